/*
 * Wraps an array of map labels and answers lookups over it by linear scan: by id, by external id,
 * by map through each label's instances, and by whether a label carries SVG data. Each query
 * builds a new result array and leaves the stored array unchanged.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.MapLabel;
import com.zentario.jmapandroidsdk.components.MapLabelInstance;

import java.util.ArrayList;

public class MapLabelCollection implements BaseCollection{

    private MapLabel[] items;

    public MapLabelCollection(MapLabel[] mapLabels){
        this.items = mapLabels;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public MapLabel[] getAll() {
        return items;
    }

    @Override
    public MapLabel[] getByExternalId(String targetId) {
        if(targetId == null || targetId.isEmpty()) return new MapLabel[0];

        ArrayList<MapLabel> mapLabels = new ArrayList<>();

        for(MapLabel mapLabel : items){
            if(mapLabel.getExternalId() != null &&
                    mapLabel.getExternalId().equalsIgnoreCase(targetId)){
                mapLabels.add(mapLabel);
            }
        }

        return mapLabels.toArray(new MapLabel[mapLabels.size()]);
    }

    @Override
    public MapLabel getById(int id) {
        for(MapLabel mapLabel : items){
            if(mapLabel.getId() == id){
                return mapLabel;
            }
        }

        return null;
    }

    /**
     * A label matches when any of its instances has a map id equal to the given map's id; labels
     * without an instance collection are passed over, and a null map gives an empty array.
     */
    public MapLabel[] getByMap(Map map){
        if(map == null){
            return new MapLabel[0];
        }

        ArrayList<MapLabel> mapLabels = new ArrayList<>();

        for(MapLabel label : items){
            if(label.getMapLabelInstances() != null){
                for(MapLabelInstance mli : label.getMapLabelInstances().getAll()){
                    if(mli.getMapId() != null && mli.getMapId() == map.getId()){
                        mapLabels.add(label);
                    }
                }
            }
        }

        return mapLabels.toArray(new MapLabel[mapLabels.size()]);
    }

    /**
     * Tests only for a null SVG, so a label whose SVG is an empty string is still returned here.
     */
    public MapLabel[] getWithImage(){
        ArrayList<MapLabel> mapLabels = new ArrayList<>();

        for(MapLabel mapLabel : items){
            if(mapLabel.getSvg() != null){
                mapLabels.add(mapLabel);
            }
        }

        return mapLabels.toArray(new MapLabel[mapLabels.size()]);
    }

    /**
     * Keeps named labels whose SVG is null or empty; a label with no name is left out even when it
     * has no SVG.
     */
    public MapLabel[] getWithoutImage(){
        ArrayList<MapLabel> mapLabels = new ArrayList<>();

        for(MapLabel mapLabel : items){
            if(mapLabel.getName() != null &&
                    (mapLabel.getSvg() == null || mapLabel.getSvg().isEmpty())){
                mapLabels.add(mapLabel);
            }
        }

        return mapLabels.toArray(new MapLabel[mapLabels.size()]);
    }
}

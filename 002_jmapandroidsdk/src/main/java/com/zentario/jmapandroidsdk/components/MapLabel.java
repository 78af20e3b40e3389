package com.zentario.jmapandroidsdk.components;

import com.zentario.jmapandroidsdk.collections.UriCollection;

/**
 * A map label with one or many instances on a map
 */
public class MapLabel extends BaseModel {

    /**
     * Name of this map label
     */
    private String name;

    /**
     * MapLabelInstanceCollection that represents the collection of instances on the map
     */
    private  MapLabelInstanceCollection mapLabelInstances;
    /**
     * UriCollection that represents the collection of URIs associated to the map label
     */
    private UriCollection uris;

    /**
     * SVG of this map label
     */
    private String svg;

    //<editor-fold desc="Getters">
    public String getName() {
        return name;
    }

    public MapLabelInstanceCollection getMapLabelInstances() {
        return mapLabelInstances;
    }

    public UriCollection getUris() {
        return uris;
    }

    public String getSvg() {
        return svg;
    }
    //</editor-fold>

    @Override
    public String toString() {
        String out = "";
        out += "id = " + id
                + ", name = " + name
                + ", svg exists = " + (this.svg!=null? "true":"false");
        out += ", mapLabelInstance = ";
        for(MapLabelInstance mapLabelInstance : mapLabelInstances.getAll())
            out += mapLabelInstance.toString();
        return out;
    }
}

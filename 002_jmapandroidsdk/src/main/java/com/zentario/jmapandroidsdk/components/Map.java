/*
 * Holds one map's SVG, transform arrays, waypoints, paths, URIs and GeoJSON data, read from JSON
 * or set later. getWidth and getHeight parse the viewBox attribute of the SVG text on every call.
 */
package com.zentario.jmapandroidsdk.components;

import com.zentario.jmapandroidsdk.collections.PathCollection;
import com.zentario.jmapandroidsdk.collections.UriCollection;
import com.zentario.jmapandroidsdk.collections.WaypointCollection;
import com.zentario.jmapandroidsdk.indoor_outdoor.jgm_mapobjects.JGMGeoJson;

import java.util.LinkedHashMap;

public class Map extends BaseModel {
    private String svg;
    private Float mmPerPixel;
    private Float[] scale;
    private Float[] skew;
    private Float[] trans;
    private Float width;
    private Float height;

    private WaypointCollection waypoints;
    private PathCollection paths;
    private UriCollection uris;

    private JGMGeoJson geojson;
    private LinkedHashMap<String,JGMGeoJson> geoJsonMapLayerList;


    //<editor-fold desc="Getters">
    public String getSvg() {
        return svg;
    }

    /**
     * Unboxes mmPerPixel, so this throws NullPointerException when the value is missing.
     */
    public float getMmPerPixel() {
        return mmPerPixel;
    }

    public Float[] getScale() {
        return scale;
    }

    public Float[] getSkew() {
        return skew;
    }

    public Float[] getTrans() {
        return trans;
    }

    /**
     * Requires svg to be non-null. Takes the text after viewBox=" up to the next quote, splits it
     * on single spaces and returns the third of exactly four parts, so viewBox="0 0 800 600" gives
     * 800. A missing viewBox, a different part count or an empty svg gives 0.
     */
    public float getWidth() {
        if(getSvg().length() > 0) {
            int index = getSvg().indexOf("viewBox=\"");
            if(index != -1) {
                String vb = "";
                // The offset of 9 skips the nine characters of viewBox=" so that copying starts at
                // the first value.
                for(int i = index + 9; i < getSvg().length(); ++i) {
                    if(getSvg().charAt(i) == '\"') {
                        break;
                    }

                    vb += String.valueOf(getSvg().charAt(i));
                }

                // Splitting on one space means double spaces or commas change the part count and
                // make the result 0; a non-numeric part makes Float.parseFloat throw.
                String[] splits = vb.split(" ");
                if(splits.length == 4) {
                    return Float.parseFloat(splits[2]);
                }
                else {
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * Parses the same way as getWidth but returns the fourth part, so viewBox="0 0 800 600" gives
     * 600.
     */
    public float getHeight() {
        if(getSvg().length() > 0) {
            int index = getSvg().indexOf("viewBox=\"");
            if(index != -1) {
                String vb = "";
                for(int i = index + 9; i < getSvg().length(); ++i) {
                    if(getSvg().charAt(i) == '\"') {
                        break;
                    }

                    vb += String.valueOf(getSvg().charAt(i));
                }

                String[] splits = vb.split(" ");
                if(splits.length == 4) {
                    return Float.parseFloat(splits[3]);
                }
                else {
                    return 0;
                }
            }
        }

        return 0;
    }

    public WaypointCollection getWaypoints() {
        return waypoints;
    }

    public PathCollection getPaths() {
        return paths;
    }

    public UriCollection getUris() {
        return uris;
    }

    public JGMGeoJson getGeojson() {return  geojson;}

    public void setGeojson(JGMGeoJson geojson) {this.geojson = geojson;}

    public void setGeoJsonMapLayerList(LinkedHashMap<String,JGMGeoJson> mapGeoJsonLayerList){
        this.geoJsonMapLayerList = mapGeoJsonLayerList;
    }

    public LinkedHashMap<String,JGMGeoJson> getGeoJsonMapLayerList(){return this.geoJsonMapLayerList;}

    //</editor-fold>
}

/*
 * Wraps the maps-utils GeoJsonLayer with a layer name; both constructors pass straight to the
 * parent, one from a parsed JSONObject and one from a raw resource id.
 */
package com.zentario.jmapandroidsdk.indoor_outdoor.jgm_mapobjects;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the GeoJsonLayer object class to allow for some extra information
 */

public class GMJGeoJsonLayer extends GeoJsonLayer{
    /**
     * Neither constructor sets it, so it stays null until setLayerName is called.
     */
    private String layerName;

    public GMJGeoJsonLayer(GoogleMap map, JSONObject geoJsonFile) {
        super(map, geoJsonFile);
    }

    public GMJGeoJsonLayer(GoogleMap map, int resourceId, Context context) throws IOException, JSONException {
        super(map, resourceId, context);
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }
}

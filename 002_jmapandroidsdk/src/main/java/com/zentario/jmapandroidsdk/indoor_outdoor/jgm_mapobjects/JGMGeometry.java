/*
 * Gson model of a GeoJSON geometry: its type name and coordinates, plus a transient properties
 * reference set in code.
 */
package com.zentario.jmapandroidsdk.indoor_outdoor.jgm_mapobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.data.Geometry;

import java.util.ArrayList;

/**
 * Geometry object parsed from json file
 */

public class JGMGeometry implements Geometry {

    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Declared as a raw ArrayList, so Gson fills it with untyped nested lists and numbers whose
     * nesting depth depends on the geometry type.
     */
    @SerializedName("coordinates")
    @Expose
    private ArrayList coordinates = null;
    /**
     * Transient, so never parsed; null until setProperties is called.
     */
    private transient JGMProperties properties;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(ArrayList coordinates) {
        this.coordinates = coordinates;
    }

    public JGMProperties getProperties() {
        return properties;
    }

    public void setProperties(JGMProperties properties) {
        this.properties = properties;
    }

    @Override
    public String getGeometryType() {
        return null;
    }

    @Override
    public Object getGeometryObject() {
        return null;
    }
}

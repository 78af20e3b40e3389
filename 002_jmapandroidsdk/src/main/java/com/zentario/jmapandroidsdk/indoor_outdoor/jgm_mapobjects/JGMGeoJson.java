/*
 * Top-level Gson model of a GeoJSON feature collection: its type, bounding box and list of
 * features, plus a transient layer name set in code.
 */
package com.zentario.jmapandroidsdk.indoor_outdoor.jgm_mapobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer object used when parsing the json file. Contains all the geoJSON features.
 */

public class JGMGeoJson {

    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Left null when the bbox key is missing.
     */
    @SerializedName("bbox")
    @Expose
    private List<Float> bbox = null;
    @SerializedName("features")
    @Expose
    private List<JGMFeature> features = null;
    private transient String layerName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Float> getBbox() {
        return bbox;
    }

    public void setBbox(List<Float> bbox) {
        this.bbox = bbox;
    }

    public List<JGMFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<JGMFeature> features) {
        this.features = features;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * Returns null when features is null, otherwise a new list of the features whose featureType
     * equals layerName ignoring case, so "room" matches "Room". Each feature needs properties with
     * a non-null featureType, or the loop throws NullPointerException.
     */
    public ArrayList<JGMFeature> getFeaturesByLayerName(String layerName) {
        if (features == null) {
            return null;
        } else {
            ArrayList<JGMFeature> featuresList = new ArrayList<>();

            for (JGMFeature feature : features) {
                if (feature.getProperties().getFeatureType().equalsIgnoreCase(layerName)) {
                    featuresList.add(feature);
                }
            }

            return featuresList;
        }
    }
}

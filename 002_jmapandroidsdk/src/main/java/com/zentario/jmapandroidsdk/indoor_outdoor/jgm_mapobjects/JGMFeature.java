/*
 * Gson model of one GeoJSON feature that also subclasses the maps-utils Feature. It keeps its own
 * typed geometry and properties fields and overrides the getters to return them, so the values
 * given to the super constructor are not what getGeometry and getProperties return. Two transient
 * fields, a sequence and the owning layer, are set in code, and SortBySequence orders features by
 * the sequence.
 */
package com.zentario.jmapandroidsdk.indoor_outdoor.jgm_mapobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Geometry;

import java.util.Comparator;
import java.util.Map;

/**
 * Main object used when parsing the json file. Contains all geoJSON information
 * as well as JCore/SDK related information.
 */

public class JGMFeature extends Feature {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("geometry")
    @Expose
    private JGMGeometry geometry;
    @SerializedName("properties")
    @Expose
    private JGMProperties properties;
    /**
     * Transient, so Gson neither reads nor writes it; null means no sequence.
     */
    private transient Integer sequence;
    private transient GMJGeoJsonLayer geoJsonLayer;

    public JGMFeature(Geometry geometry, String id, Map<String, String> properties) {
        super(geometry, id, properties);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public JGMGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(JGMGeometry geometry) {
        this.geometry = geometry;
    }

    @Override
    public JGMProperties getProperties() {
        return properties;
    }

    public void setProperties(JGMProperties properties) {
        this.properties = properties;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setGeoJsonLayer(GMJGeoJsonLayer layer){
        geoJsonLayer = layer;
    }

    public GMJGeoJsonLayer getGeoJsonLayer(){
        return geoJsonLayer;
    }

    /**
     * Sorts ascending by sequence, with null features and null sequences last, so 3, null, 1 sorts
     * to 1, 3, null. Two entries without a sequence compare equal, so a stable sort keeps their
     * order.
     */
    public static class SortBySequence implements Comparator<JGMFeature> {
        @Override
        public int compare(JGMFeature o1, JGMFeature o2) {
            // Features without a sequence go last.
            if (o1 == null || o1.sequence == null)
                return o2 == null || o2.sequence == null ? 0 : 1;
            if (o2 == null || o2.sequence == null)
                return -1;
            return o1.sequence.compareTo(o2.sequence);
        }
    }

}

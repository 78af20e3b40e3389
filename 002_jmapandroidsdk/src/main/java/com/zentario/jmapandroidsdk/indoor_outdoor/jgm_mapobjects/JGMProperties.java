/*
 * Gson model of a feature's properties: the feature type used to group features into layers,
 * venue, building, floor and map ids, elevation, floor sequence and a list of associations. Each
 * field is mapped by @SerializedName to the JSON key of the same name.
 */
package com.zentario.jmapandroidsdk.indoor_outdoor.jgm_mapobjects;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

/**
 * Properties object parsed from json file
 */

public class JGMProperties implements Iterable {

    /**
     * Null rather than empty when the key is absent.
     */
    @SerializedName("associations")
    @Expose
    private List<JGMAssociation> associations = null;
    /**
     * JGMGeoJson.getFeaturesByLayerName compares this case-insensitively, and a feature without it
     * makes that method throw.
     */
    @SerializedName("featureType")
    @Expose
    private String featureType;
    /**
     * The ids and floorSequence default to 0 when their keys are missing, so 0 cannot be told
     * apart from a real value of 0.
     */
    @SerializedName("buildingId")
    @Expose
    private long buildingId;
    @SerializedName("floorId")
    @Expose
    private long floorId;
    @SerializedName("venueId")
    @Expose
    private long venueId;
    @SerializedName("mapId")
    @Expose
    private long mapId;
    /**
     * Held as a 32-bit float.
     */
    @SerializedName("elevation")
    @Expose
    private float elevation;
    @SerializedName("floorSequence")
    @Expose
    private long floorSequence;

    public List<JGMAssociation> getAssociations() {
        return associations;
    }

    public void setAssociations(List<JGMAssociation> associations) {
        this.associations = associations;
    }

    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(long buildingId) {
        this.buildingId = buildingId;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getVenueId() {
        return venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public long getFloorSequence() {
        return floorSequence;
    }

    public void setFloorSequence(long floorSequence) {
        this.floorSequence = floorSequence;
    }

    @Override
    @NonNull
    public Iterator iterator() {
        return null;
    }
}

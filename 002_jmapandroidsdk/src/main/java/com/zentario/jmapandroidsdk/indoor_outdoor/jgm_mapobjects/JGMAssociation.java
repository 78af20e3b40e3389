/*
 * Maps one entry of a feature's associations array: lists of amenity, device, destination and zone
 * id holders plus a waypoint id, all filled by Gson through @SerializedName.
 */
package com.zentario.jmapandroidsdk.indoor_outdoor.jgm_mapobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Relationship object parsed from json file
 */

public class JGMAssociation {

    /**
     * Each list stays null, not empty, when its key is missing from the JSON, so readers must
     * check for null before iterating.
     */
    @SerializedName("amenities")
    @Expose
    private List<JGMAmenity> amenities = null;
    @SerializedName("devices")
    @Expose
    private List<JGMDevice> devices = null;
    @SerializedName("destinations")
    @Expose
    private List<JGMDestination> destinations = null;
    @SerializedName("zones")
    @Expose
    private List<JGMZone> zones = null;
    /**
     * A missing key leaves 0, which cannot be told apart from a real id of 0.
     */
    @SerializedName("waypointId")
    @Expose
    private long waypointId;

    public List<JGMAmenity> getAmenities() {
        return amenities;
    }

    public void setAmenities(List<JGMAmenity> amenities) {
        this.amenities = amenities;
    }

    public List<JGMDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<JGMDevice> devices) {
        this.devices = devices;
    }

    public List<JGMDestination> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<JGMDestination> destinations) {
        this.destinations = destinations;
    }

    public List<JGMZone> getZones() {
        return zones;
    }

    public void setZones(List<JGMZone> zones) {
        this.zones = zones;
    }

    public long getWaypointId() {
        return waypointId;
    }

    public void setWaypointId(long waypointId) {
        this.waypointId = waypointId;
    }

}

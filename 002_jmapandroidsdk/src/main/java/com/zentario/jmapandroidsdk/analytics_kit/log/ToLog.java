/*
 * Destination end of a generated route for Gson output: the map id, waypoint id, destination id
 * and destination name, stored under "map_id", "waypoint_id", "destination_id" and
 * "destination_name". The int fields default to 0 and the name to null until their setters run, so
 * an unset id still appears in the output as 0.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

public class ToLog {

    @SerializedName("map_id")
    private int mapId;
    @SerializedName("waypoint_id")
    private int waypointId;
    @SerializedName("destination_id")
    private int destinationId;
    @SerializedName("destination_name")
    private String destinationName;

    public int getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(int destinationId) {
        this.destinationId = destinationId;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public int getWaypointId() {
        return waypointId;
    }

    public void setWaypointId(int waypointId) {
        this.waypointId = waypointId;
    }
}

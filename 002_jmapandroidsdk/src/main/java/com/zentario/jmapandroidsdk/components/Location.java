/*
 * Ties a map id to waypoint ids; mapId is 0 when absent, and the waypoint ids are an empty array
 * instead of null.
 */
package com.zentario.jmapandroidsdk.components;

public class Location {
    private int mapId;
    private Integer[] waypointIds;


    public Integer getMapId() {
        return mapId;
    }

    public Integer[] getWaypointIds() {
        if(waypointIds != null)
            return waypointIds;
        else
            return new Integer[0];
    }
}

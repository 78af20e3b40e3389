/*
 * A path of a given type through a list of waypoint ids. Direction starts at 0, and getPathTypeId
 * unboxes, so a missing type id throws.
 */
package com.zentario.jmapandroidsdk.components;

public class Path extends BaseModel {
    private Integer pathTypeId;
    private String name;
    private Integer direction = 0;
    private Integer[] waypointIds;


    //<editor-fold desc="Getters">
    public int getPathTypeId() {
        return pathTypeId;
    }

    public String getName() {
        return name;
    }

    public int getDirection() {
        return direction;
    }

    public Integer[] getWaypointIds() {
        return waypointIds;
    }
    //</editor-fold>
}

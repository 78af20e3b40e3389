/*
 * One tapped item with an id, a count, a waypoint id and a list of time strings under
 * "time_logged". The count changes only through setCount and is not tied to the time list, so
 * adding a time leaves it unchanged.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TapLog {

    @SerializedName("id")
    private int id;
    @SerializedName("count")
    private int count;
    @SerializedName("waypoint_id")
    private int waypointId;
    @SerializedName("time_logged")
    private List<String> timeLogged = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getWaypointId() {
        return waypointId;
    }

    public void setWaypointId(int waypointId) {
        this.waypointId = waypointId;
    }

    public List<String> getTimeLogged() {
        return timeLogged;
    }

    /**
     * Appends in call order; duplicate time strings are kept.
     */
    public void addTimeLogged(String timeLog) {
        this.timeLogged.add(timeLog);
    }
}

/*
 * One tap on the map, with the coordinates and the logged time both kept as plain strings; no
 * format is checked here, so callers decide how to write them.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

public class MapTapLog {

    @SerializedName("coordinates")
    private String coordinates;
    @SerializedName("time_logged")
    private String timeLogged;

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getTimeLogged() {
        return timeLogged;
    }

    public void setTimeLogged(String timeLogged) {
        this.timeLogged = timeLogged;
    }

}

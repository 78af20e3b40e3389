/*
 * Holds per-map analytics for Gson: the map id, ParsingLog and ShowLog entries, and a list of taps
 * stored under "map_taps". The tap list starts empty, addMapTap appends without any limit or
 * duplicate check, and getMapTaps hands back the live list.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MapLog {

    /**
     * The value= form gives the same JSON name as the plain form used in the other log classes.
     */
    @SerializedName(value="id")
    private int id;
    @SerializedName(value="parsing")
    private ParsingLog parsing;
    @SerializedName(value="show")
    private ShowLog show;
    @SerializedName(value="map_taps")
    private List<MapTapLog> mapTaps = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ParsingLog getParsing() {
        return parsing;
    }

    public void setParsing(ParsingLog parsing) {
        this.parsing = parsing;
    }

    public ShowLog getShow() {
        return show;
    }

    public void setShow(ShowLog show) {
        this.show = show;
    }

    public List<MapTapLog> getMapTaps() {
        return mapTaps;
    }

    public void addMapTap(MapTapLog mapTap) {
        this.mapTaps.add(mapTap);
    }
}

/*
 * Holds one building's analytics as a Gson-mapped record whose JSON field names come from the
 * SerializedName values, such as "downloads" and "icons". The three lists start empty and grow
 * only through the add methods, which append in call order without checking for duplicates. The
 * getters return the live lists, so changes made through them show up in the serialized output.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BuildingLog {

    /**
     * The id defaults to 0 until setId is called, and Gson writes that 0 like any other value.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("downloads")
    private DownloadsLog downloads;
    @SerializedName("wayfindings")
    private WayfindingLog wayfindings;
    @SerializedName("icons")
    private List<IconLog> icons = new ArrayList<>();
    @SerializedName("maps")
    private List<MapLog> maps = new ArrayList<>();
    @SerializedName("shapes")
    private List<ShapeLog> shapes = new ArrayList<>();


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DownloadsLog getDownloads() {
        return downloads;
    }

    public void setDownloads(DownloadsLog downloads) {
        this.downloads = downloads;
    }

    public WayfindingLog getWayfindings() {
        return wayfindings;
    }

    public void setWayfindings(WayfindingLog wayfindings) {
        this.wayfindings = wayfindings;
    }

    public List<MapLog> getMaps() {
        return maps;
    }

    public void addMap(MapLog map) {
        this.maps.add(map);
    }

    public List<IconLog> getIcons() {
        return icons;
    }

    public void addIcon(IconLog icon) {
        this.icons.add(icon);
    }

    public List<ShapeLog> getShapes() {
        return shapes;
    }

    public void addShape(ShapeLog shape) {
        this.shapes.add(shape);
    }
}

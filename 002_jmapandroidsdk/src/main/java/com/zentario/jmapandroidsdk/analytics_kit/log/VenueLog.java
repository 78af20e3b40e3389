/*
 * Holds one venue's id, downloads and buildings for Gson output. As with the venue list in
 * CustomerLog, the building list stays null until the first addBuilding call creates it, so
 * getBuildings returns null for a venue with no buildings and Gson by default omits "buildings"
 * then.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VenueLog {

    @SerializedName("id")
    private int id;
    @SerializedName("buildings")
    private List<BuildingLog> buildings = null;
    @SerializedName("downloads")
    private DownloadsLog downloads;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<BuildingLog> getBuildings() {
        return buildings;
    }

    public void addBuilding(BuildingLog building) {
        if (this.buildings == null) buildings = new ArrayList<>();
        this.buildings.add(building);
    }

    public DownloadsLog getDownloads() {
        return downloads;
    }

    public void setDownloads(DownloadsLog downloads) {
        this.downloads = downloads;
    }
}

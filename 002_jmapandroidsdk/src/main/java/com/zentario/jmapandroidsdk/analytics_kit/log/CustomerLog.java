/*
 * Holds one customer's id, downloads and venues for Gson output. The venue list stays null until
 * the first addVenue call creates it, so getVenues returns null for a customer with no venues, and
 * Gson by default leaves the "venues" field out.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomerLog {

    @SerializedName("id")
    private int id;
    @SerializedName("downloads")
    private DownloadsLog downloads;
    @SerializedName("venues")
    private List<VenueLog> venues = null;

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

    public List<VenueLog> getVenues() {
        return venues;
    }

    public void addVenue(VenueLog venue) {
        if (this.venues == null) venues = new ArrayList<VenueLog>();
        this.venues.add(venue);
    }
}

/*
 * Holds a destination's descriptive text, URIs, tags, keywords, locations and SVG, plus the
 * waypoints that ActiveVenue.loadMapCollection resolves from its locations and passes in through
 * loadWaypoints. The getters for locations and waypoints return empty arrays instead of null.
 */
package com.zentario.jmapandroidsdk.components;

import com.zentario.jmapandroidsdk.collections.UriCollection;

import java.util.HashMap;

public class Destination extends BaseModel {
    private String name;
    private String description;
    private String unitNumber;
    private Integer primaryUriId;
    private UriCollection uris;
    private String[] tags;
    private String[] keywords;
    private Location[] locations;
    private String svg;
    private int displayMode;

    //<editor-fold desc="Getters">
    private HashMap<String, Object> extensors = new HashMap<String, Object>();

    public HashMap<String, Object> getExtensors() { return this.extensors; }
    public void setExtensors(HashMap<String, Object> extensors) { this.extensors = extensors; }

    public String getUnitNumber() {
        return unitNumber;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Unboxes primaryUriId, so this throws NullPointerException when the JSON has no primary URI
     * id.
     */
    public int getPrimaryUriId() {
        return primaryUriId;
    }

    public UriCollection getUris() {
        return uris;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * Returns a fresh empty array on each call when locations is absent, without storing it.
     */
    public Location[] getLocations() {
        if(locations != null)
            return locations;
        else
            return new Location[0];
    }

    /**
     * Stays null until loadWaypoints runs; getWaypoints replaces a null value with an empty array
     * and keeps that array.
     */
    private Waypoint[] waypoints;
    public Waypoint[] getWaypoints() {
        if(waypoints == null) {
            waypoints = new Waypoint[0];
        }
        return waypoints;
    }

    public void loadWaypoints(Waypoint[] waypoints) {
        this.waypoints = waypoints;
    }

    public String getSvg() {
        return svg;
    }
    public int getDisplayMode() { return displayMode;}
    //</editor-fold>

    @Override
    public String toString() {
        String out = "";
        out += "id = " + id
                + ", name = " + name
                + ", description = " + description
                + ", unitNumber = " + unitNumber
                + ", displayMode = " + displayMode
                + ", svg exists = " + (this.svg!=null? "true":"false");
        // Each keyword and tag is followed by ", ", so keywords a and b give ", keyword = a, b, ,
        // tag = ".
        out += ", keyword = ";
        if (keywords != null)
            for(String key : keywords)
                out += key + ", ";

        out += ", tag = ";
        if (tags != null)
            for(String t : tags)
                out += t + ", ";

        return out;
    }
}

/*
 * Holds an amenity's name, keywords, locations, icon SVG and waypoints. The getters for the array
 * fields replace a null field with an empty array and keep it, so callers can loop without null
 * checks.
 */
package com.zentario.jmapandroidsdk.components;

/**
 * Amenity details from JSON. Waypoints are attached when the building's maps are loaded.
 */
public class Amenity extends BaseModel {
    private String name;
    private String[] keywords;
    private Location[] locations;
    private Waypoint[] waypoints;
    private String svg;

    //<editor-fold desc="Getters">
    public String getName() {
        return name;
    }

    public String[] getKeywords() {
        if (keywords == null) {
            keywords = new String[0];
        }
        return keywords;
    }

    public Location[] getLocations() {
        if (locations == null) {
            locations = new Location[0];
        }
        return locations;
    }

    public Waypoint[] getWaypoints() {
        if (waypoints == null) {
            waypoints = new Waypoint[0];
        }
        return waypoints;
    }

    /**
     * Stores the given reference as is; after a null, the next getWaypoints call returns an empty
     * array.
     */
    public void loadWaypoints(Waypoint[] waypoints) {
        this.waypoints = waypoints;
    }

    public String getSvg() {
        return svg;
    }
    //</editor-fold>
}

/*
 * Describes a kind of path, with routing figures such as accessibility, weights and max floors,
 * plus SVG icons and the waypoints of its locations. The waypoints come from
 * ActiveVenue.loadMapCollection through loadWaypoints. The styled SVG and the styled flag are set
 * from outside after loading.
 */
package com.zentario.jmapandroidsdk.components;

import com.zentario.jmapandroidsdk.collections.UriCollection;

public class PathType extends BaseModel {
    /**
     * Named constants for path type ids 1 to 5.
     */
    public static final int PATH_TYPE_NORMAL_PATH = 1;
    public static final int PATH_TYPE_ELEVATOR = 2;
    public static final int PATH_TYPE_ESCALATOR = 3;
    public static final int PATH_TYPE_STAIR_CASE = 4;
    public static final int PATH_TYPE_MOVING_WALKWAY = 5;

    private String name;
    private String description;
    private Integer accessibility;
    private Integer verticalWeight;
    private Integer maxFloors;
    private Integer weight;
    private Integer direction;
    private UriCollection uris;
    private Location[] locations;
    private Waypoint[] waypoints;
    private String svg;
    private String styledSvg;
    private boolean isStyled;

    //<editor-fold desc="Getters">
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This getter and the next four int getters unbox their Integer fields, so each one throws
     * NullPointerException when its value is missing from the JSON.
     */
    public int getAccessibility() {
        return accessibility;
    }

    public int getVerticalWeight() {
        return verticalWeight;
    }

    public int getMaxFloors() {
        return maxFloors;
    }

    public int getWeight() {
        return weight;
    }

    public int getDirection() {
        return direction;
    }

    public UriCollection getUris() {
        return uris;
    }

    public String getSvg() {
        return svg;
    }

    public void setStyledSvg(String styledSvg) {
        this.styledSvg = styledSvg;
    }

    public String getStyledSvg() {
        return this.styledSvg;
    }

    public boolean isStyled() {
        return this.isStyled;
    }

    public void setIsStyled(boolean mode) {
        this.isStyled = mode;
    }

    public Location[] getLocations() {
        // A missing locations array is replaced by an empty one and kept, so later calls return
        // the same array.
        if(locations == null) {
            locations = new Location[0];
        }
        return locations;
    }

    public Waypoint[] getWaypoints() {
        if(waypoints == null) {
            waypoints = new Waypoint[0];
        }
        return waypoints;
    }

    public void loadWaypoints(Waypoint[] waypoints) {
        this.waypoints = waypoints;
    }

    //</editor-fold>

    @Override
    public String toString() {
        String out = "";
        // Accessibility and verticalWeight appear only when set, while weight is always printed,
        // as null when it is missing.
        out += "id = " + id
                + ", name = " + name
                + ", description = " + description
                + (accessibility != null ? ", accessibility = " + accessibility : "")
                + (verticalWeight != null ? ", verticalWeight = " + verticalWeight : "")
                + ", weight = " + weight;
        return out;
    }
}

/*
 * Selectable, highlightable map element that holds destination and waypoint IDs together with the
 * matching object arrays supplied by callers. The accessors store and return the array references
 * as given, without checking them or keeping IDs and objects in step.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import com.zentario.jmapandroidsdk.components.Destination;
import com.zentario.jmapandroidsdk.components.Waypoint;

public class Unit extends ElementMap implements IPreProcessedElem {
    /**
     * The ID arrays and object arrays are separate fields, so setting one leaves the other
     * unchanged.
     */
    private int[] destinationIDs;
    private int[] waypointIDs;

    private Destination[] destinations;
    private Waypoint[] waypoints;

    public Unit() {
        // Manipulation Flags
        setSelectable(true);
        setHighlightable(true);

        setUpdateInterval(0);
    }

    @Override
    public int[] getDestinationIDs() {
        return destinationIDs;
    }

    @Override
    public void setDestinationIDs(int[] destinationIDs) {
        this.destinationIDs = destinationIDs;
    }

    @Override
    public int[] getWaypointIDs() {
        return waypointIDs;
    }

    @Override
    public void setWaypointIDs(int[] waypointIDs) {
        this.waypointIDs = waypointIDs;
    }

    @Override
    public Destination[] getDestinations() {
        return destinations;
    }

    @Override
    public void setDestinations(Destination[] destinations) {
        this.destinations = destinations;
    }

    @Override
    public Waypoint[] getWaypoints() {
        return waypoints;
    }

    @Override
    public void setWaypoints(Waypoint[] waypoints) {
        this.waypoints = waypoints;
    }

}

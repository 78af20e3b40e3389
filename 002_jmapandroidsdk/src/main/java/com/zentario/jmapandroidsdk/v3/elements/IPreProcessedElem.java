/*
 * Contract for elements that carry destination and waypoint IDs alongside the matching Destination
 * and Waypoint objects, each array with its own getter and setter.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import com.zentario.jmapandroidsdk.components.Destination;
import com.zentario.jmapandroidsdk.components.Waypoint;

public interface IPreProcessedElem {

    int[] getDestinationIDs();
    void setDestinationIDs(int[] ids);
    int[] getWaypointIDs();
    void setWaypointIDs(int[] ids);

    Destination[] getDestinations();
    void setDestinations(Destination[] components);
    Waypoint[] getWaypoints();
    void setWaypoints(Waypoint[] components);

}

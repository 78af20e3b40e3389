package com.zentario.jmapandroidsdk.v3.astar;

import com.zentario.jmapandroidsdk.components.Waypoint;

/**
 * Cost, accessibility and edgeTypeId are what the search reads. Cost is supplied separately from
 * distance, so the two can differ.
 */
public class Neighbor {
    public int id;
    public float cost;
    public int accessibility;
    public int edgeId;
    public int edgeTypeId;
    public float distance;
    public double x;
    public double y;
    public float z;

    /**
     * Constructor for this class
     *
     * @param currentWP     The waypoint this neighbor refers to
     * @param currentEdge   The edge leading to the waypoint
     * @param totalCost     The cost of travelling along the edge
     * @param distance      The distance to the waypoint
     * @param z             The z value of the waypoint
     */

    public Neighbor(Waypoint currentWP, ASEdge currentEdge, float totalCost, float distance, float z) {
        this.id = currentWP.id;
        this.cost = totalCost;
        this.accessibility = currentEdge.accessibility;
        this.edgeId = currentEdge.id;
        this.edgeTypeId = currentEdge.type;
        this.distance = distance;
        // Coordinates pass through float before being stored as double, so they keep only float
        // precision.
        this.x = currentWP.getCoordinates()[0].floatValue();
        this.y = currentWP.getCoordinates()[1].floatValue();
        this.z = z;
    }


}

/*
 * Stores one precomputed move from a node to another waypoint, built in ASGrid.getNeighbors;
 * ASSearch reads id, cost, accessibility and edgeTypeId, and the position fields copy the target's
 * coordinates and scaled height.
 */
package com.zentario.jmapandroidsdk.astar;

import com.zentario.jmapandroidsdk.components.Waypoint;

public class Neighbor {

    public int id;
    public float cost;
    public int accessibility;
    public int edgeId;
    public int edgeTypeId;
    public float distance; //--  3D distance between two nodes, 1 for edges not weighted by length
    public double x;
    public double y;
    public float z;

    public Neighbor(Waypoint waypoint, ASEdge rawEdge, float cost, float distance, float z) {
        this.id = waypoint.id;
        this.cost = cost;
        this.accessibility = rawEdge.accessibility;
        this.edgeId = rawEdge.id;
        this.edgeTypeId = rawEdge.type;
        this.distance = distance;
        this.x = waypoint.getCoordinates()[0];
        this.y = waypoint.getCoordinates()[1];
        this.z = z;
    }
}

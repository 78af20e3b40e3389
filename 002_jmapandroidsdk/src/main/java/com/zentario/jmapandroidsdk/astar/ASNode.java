/*
 * Represents one waypoint in the A* graph: a fixed position, map, and precomputed edges and
 * neighbors, plus the mutable search state (f, g, h, visited, closed, parent, usedEdgeTypeId) that
 * ASSearch writes and reset clears.
 */
package com.zentario.jmapandroidsdk.astar;

import android.graphics.PointF;

public class ASNode {

    public int id;
    public double x;
    public double y;
    public double z;
    public int mapId;
    public ASEdge[] edges;
    public Neighbor[] neighbors;
    public float f;
    public float g;
    public float h;
    public boolean visited;
    public boolean closed;
    public ASNode parent;
    /**
     * Type id of the edge used to reach this node in the current search; -1 means none, as on the
     * start node.
     */
    public int usedEdgeTypeId;

    public ASNode(int id, double x, double y, double z, int mapId, ASEdge[] edges, Neighbor[] neighbors) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.mapId = mapId;
        this.edges = edges;
        this.neighbors = neighbors;
        this.resetState();
    }

    public PointF asPointF() {
        return new PointF((float) this.x, (float) this.y);
    }

    private void resetState() {
        this.f = 0;
        this.g = 0;
        this.h = 0;
        this.visited = false;
        this.closed = false;
        this.parent = null;
        this.usedEdgeTypeId = -1;
    }

    public void reset() {
        this.resetState();
    }

    @Override
    public ASNode clone() {
        // Array clone copies only references, and parent still points into the live graph, so a
        // later reset changes what a clone's parent holds.
        ASNode clonedNode = new ASNode(this.id, this.x, this.y, this.z, this.mapId, this.edges.clone(), this.neighbors.clone());
        clonedNode.f = this.f;
        clonedNode.g = this.g;
        clonedNode.h = this.h;
        clonedNode.visited = this.visited;
        clonedNode.closed = this.closed;
        clonedNode.parent = this.parent;
        clonedNode.usedEdgeTypeId = this.usedEdgeTypeId;
        return clonedNode;
    }
}

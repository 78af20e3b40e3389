/*
 * Carries one path as a graph edge: its id, the waypoint ids it joins, its type id, the cost,
 * accessibility and speed that ASGrid copies from its path type, and the path's direction.
 */
package com.zentario.jmapandroidsdk.astar;

public class ASEdge {

    public int id;
    public Integer[] nodes;
    public int type;
    public float cost;
    public int accessibility;
    public float speed;
    public int direction;

    public ASEdge(int id, Integer[] nodes, int type, float cost, int accessibility, float speed, int direction) {
        this.id = id;
        this.nodes = nodes;
        this.type = type;
        this.cost = cost;
        this.accessibility = accessibility;
        this.speed = speed;
        this.direction = direction;
    }
}

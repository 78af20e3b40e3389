package com.zentario.jmapandroidsdk.v3.astar;

/**
 * Edge object to be used in the A* algorithm for graph management
 */
public class ASEdge {
    public int id;
    /**
     * Waypoint ids of the path. ASGrid makes every id here other than the source waypoint a
     * neighbor, not only the adjacent ones.
     */
    public Integer[] nodes;
    public int type; //Edge Type (path type id)
    public float cost; //Cost, derived from edge type weight
    public int accessibility;
    public float speed;
    public int direction; //0 - Both, 1 - Up, 2 - Down

    public ASEdge(int id, Integer[] pathNodes, int type, float cost, int accessibility, float speed, int direction) {
        this.id = id;
        nodes = pathNodes;
        this.type = type;
        this.cost = cost;
        this.accessibility = accessibility;
        this.speed = speed;
        this.direction = direction;
    }
}

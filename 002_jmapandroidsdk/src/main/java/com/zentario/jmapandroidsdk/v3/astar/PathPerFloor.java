/*
 * One floor's slice of a found route: its cloned nodes, map, floor index and cost.
 */
package com.zentario.jmapandroidsdk.v3.astar;

import com.zentario.jmapandroidsdk.components.PathType;

public class PathPerFloor {
    public float cost;
    public ASNode[] points;
    public int seq;
    public int mapId;
    public PathType pathType;
}

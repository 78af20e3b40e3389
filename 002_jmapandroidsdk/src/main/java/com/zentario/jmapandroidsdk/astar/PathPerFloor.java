/*
 * Holds one map's run of a found route, built by ASSearch.buildPathPerFloor.
 */
package com.zentario.jmapandroidsdk.astar;

import com.zentario.jmapandroidsdk.components.PathType;

public class PathPerFloor {
    public int mapId;
    public int seq;
    public PathType pathType;
    public ASNode[] points;
    public float cost;
}

package com.zentario.jmapandroidsdk.v3.astar;

/**
 * A waypoint position in the v3 search grid; z comes from the floor level.
 */
public class Point {
    public double x;
    public double y;
    public double z;

    public Point(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

package com.zentario.jmapandroidsdk.astar;

/**
 * A waypoint position in the search grid; z is the floor height.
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

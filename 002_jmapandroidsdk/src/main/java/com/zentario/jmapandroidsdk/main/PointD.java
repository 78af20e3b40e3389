/*
 * Double-precision coordinate pair that is mutable in place through set or its public fields.
 */
package com.zentario.jmapandroidsdk.main;

/**
 * A point with double precision coordinates.
 */
public class PointD {
    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }
}

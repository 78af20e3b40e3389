/*
 * A mutable 2D float vector whose setters and add methods change it in place; cln gives an
 * independent copy.
 */
package com.zentario.jmapandroidsdk.v3.math;

/**
 * A mutable two-component float vector.
 */
public class Vec {
    /**
     * One shared instance. Since Vec is mutable, any change made to it is seen by every user of
     * ZERO.
     */
    public static final Vec ZERO = new Vec(0f, 0f);

    private float x;
    private float y;

    public Vec(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Vec v) {
        setXY(v.x, v.y);
    }

    /**
     * Adds v to this vector in place.
     */
    public void add(Vec v) {
        x += v.x;
        y += v.y;
    }

    public void addX(float x) {
        this.x += x;
    }

    public void addY(float y) {
        this.y += y;
    }

    /**
     * Exact float comparison, with no tolerance.
     */
    public boolean isEqual(Vec v) {
        return x == v.x && y == v.y;
    }

    /**
     * A copy of this vector.
     */
    public Vec cln() {
        return new Vec(x, y);
    }
}

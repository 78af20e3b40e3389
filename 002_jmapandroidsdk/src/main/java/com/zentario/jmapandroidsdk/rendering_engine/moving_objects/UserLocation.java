/*
 * Keeps one shared MovingObject, created eagerly at (0,0) and returned by getInstance; the private
 * constructor stops other instances, and a tracking flag is stored beside it.
 */
package com.zentario.jmapandroidsdk.rendering_engine.moving_objects;

public class UserLocation extends MovingObject {
    private static UserLocation instance = new UserLocation(0,0);

    public static UserLocation getInstance() {
        return instance;
    }

    private boolean tracking;

    private UserLocation(float x, float y) {
        super(x, y);
        setCounterScale(true);
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }
}

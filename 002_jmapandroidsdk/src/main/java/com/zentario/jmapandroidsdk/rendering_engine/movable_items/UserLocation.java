package com.zentario.jmapandroidsdk.rendering_engine.movable_items;

/**
 * This class acts as the user dot that is used in the application.
 * It is a singleton class so that we always have the same object
 * for the dot.
 *
 */
public class UserLocation extends MovingObject {

    /**
     * Whether the user is being tracked by the application or not.
     */
    private boolean tracking;


    // Make it a singleton
    private static UserLocation ourInstance = new UserLocation(0,0);
    /**
     * The instance is created eagerly at (0, 0) when the class loads, and every call returns that
     * same object.
     */
    public static UserLocation getInstance() {
        return ourInstance;
    }

    /**
     * The constructor is private so no second user dot can be created.
     */
    private UserLocation(float x, float y) {
        super(x, y);
    }


    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

}

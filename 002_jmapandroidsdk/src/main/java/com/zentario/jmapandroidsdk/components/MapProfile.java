package com.zentario.jmapandroidsdk.components;

/**
 * Named map profile with a color string as given in JSON.
 */
public class MapProfile extends BaseModel {

    /**
     * Name of this map profile
     */
    private String name;

    /**
     * Color of this map profile
     */
    private String color;


    //<editor-fold desc="Getters">
    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
    //</editor-fold>
}

package com.zentario.jmapandroidsdk.components;

/**
 * Named zone of a venue.
 */
public class Zone extends BaseModel {
    private String name;

    public String getName() {
        return name;
    }
}

package com.zentario.jmapandroidsdk.rendering_engine;

/**
 * MapViewOptions Class to pass the background image to the library.
 */
public class MapViewOptions {
    /**
     * Stays null until it is set. The string is passed through without checks.
     */
    private String backgroundImage;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}

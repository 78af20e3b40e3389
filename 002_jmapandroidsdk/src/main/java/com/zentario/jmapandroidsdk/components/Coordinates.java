package com.zentario.jmapandroidsdk.components;

/**
 * Bounding box given by its top-left and bottom-right corners, each a number array from JSON.
 */
public class Coordinates {
    private Double[] topLeft;
    private Double[] bottomRight;

    //<editor-fold desc="Getters">
    public Double[] getTopLeft() {
        return topLeft;
    }

    public Double[] getBottomRight() {
        return bottomRight;
    }
    //</editor-fold>

    /**
     * Valid when both corners hold an x and a y.
     */
    public boolean isValid() {
        return topLeft != null && topLeft.length == 2 && bottomRight != null && bottomRight.length == 2;
    }
}

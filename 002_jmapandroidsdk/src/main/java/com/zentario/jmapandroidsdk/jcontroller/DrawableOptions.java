package com.zentario.jmapandroidsdk.jcontroller;

public class DrawableOptions {
    //region Variables
    //Binding flags
    private Boolean rotateWithMap = null;
    private Boolean scaleWithMap = null;
    private Boolean flipWithRotation = null;
    private Float scale = null;
    private Boolean visible = null;

    /**
     * Default constructor. Initialize with flags set to {@code null}.
     */
    public DrawableOptions() {

    }

    /**
     * Explicitly specify the visibility of the associated drawable.
     *
     * @param visible
     */
    DrawableOptions(boolean visible) {
        this.visible = visible;
    }
    //endregion

    /**
     * Fills in unset rotateWithMap and flipWithRotation flags from each other.
     * Enabling flipWithRotation enables an unset rotateWithMap; enabling rotateWithMap
     * disables an unset flipWithRotation.
     */
    void syncRotateAndFlip() {
        // Only null flags are filled in; an explicit value is never overwritten. For example,
        // flip=true and rotate=null gives rotate=true, while rotate=true and flip=null gives
        // flip=false.
        if (flipWithRotation != null && flipWithRotation && rotateWithMap == null) {
            rotateWithMap = true;
        }
        if (rotateWithMap != null && rotateWithMap && flipWithRotation == null) {
            flipWithRotation = false;
        }
    }

    /**
     * Null when visibility was never set.
     */
    Boolean getVisible() {
        return this.visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Boolean shouldRotateWithMap() {
        return rotateWithMap;
    }

    public void setRotateWithMap(boolean rotateWithMap) {
        this.rotateWithMap = rotateWithMap;
    }

    public Boolean shouldScaleWithMap() {
        return scaleWithMap;
    }

    public void setScaleWithMap(boolean scaleWithMap) {
        this.scaleWithMap = scaleWithMap;
    }

    public Boolean shouldFlipWithRotation() {
        return flipWithRotation;
    }

    public void setFlipWithRotation(boolean flipWithRotation) {
        this.flipWithRotation = flipWithRotation;
    }

    public Float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}

/*
 * Holds a map transform as a scale, a translation point and a rotation, each read and replaced
 * through plain getters and setters.
 */
package com.zentario.jmapandroidsdk.rendering_engine;

import android.graphics.PointF;

/**
 * The current map transform
 */
public class Transform {
    private float scale;
    private PointF translate;
    private float rotate;

    /**
     * Leaves translate null and scale zero, so a translation must be set before its coordinates
     * are read.
     */
    public Transform(){
        scale = 0;
        rotate = 0;
    }

    public Transform(float scale, PointF translate, float rotate){
        this.scale = scale;
        this.translate = translate;
        this.rotate = rotate;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public PointF getTranslate() {
        return translate;
    }

    /**
     * Stores the given point itself, so later changes to it show through getTranslate.
     */
    public void setTranslate(PointF translate) {
        this.translate = translate;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}

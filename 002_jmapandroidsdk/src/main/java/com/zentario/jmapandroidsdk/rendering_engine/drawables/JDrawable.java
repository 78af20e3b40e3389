package com.zentario.jmapandroidsdk.rendering_engine.drawables;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * Base of everything drawn on a map: its place, size, rotation and scale, how it follows the map's
 * scale and rotation, its hit bounds and the metadata the parser attaches to it. The bounds are
 * kept by reference, so callers that map them in place change the drawable's bounds.
 */
public class JDrawable {
    private int id;
    private float x, y;
    private float width, height;
    private float rotation;
    private float scale = 1f;
    private String className;
    private RectF bounds = new RectF();
    private boolean visible = true;
    private boolean clipped;
    private boolean counterScale;
    private boolean headsUp;
    private boolean flipHeadsUp;
    private HashMap<String, Object[]> metaData = new HashMap<>();

    /**
     * Draws onto the canvas; the base drawable has nothing to draw.
     */
    public void draw(Canvas canvas) {
    }

    /**
     * Draws at the map's current scale and frame rate, for drawables that animate.
     */
    public void draw(Canvas canvas, float scale, long fps) {
        draw(canvas);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * True while the drawable lies outside the viewport and is left out of drawing.
     */
    public boolean isClipped() {
        return clipped;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    /**
     * A counter-scaled drawable keeps its size on screen whatever the map's scale.
     */
    public boolean isCounterScaling() {
        return counterScale;
    }

    public void setCounterScale(boolean counterScale) {
        this.counterScale = counterScale;
    }

    /**
     * A heads-up drawable stays upright on screen whatever the map's rotation.
     */
    public boolean isHeadsUp() {
        return headsUp;
    }

    public void setHeadsUp(boolean headsUp) {
        this.headsUp = headsUp;
    }

    /**
     * A flip-heads-up drawable turns with the map but flips by 180 degrees when it would be
     * upside down.
     */
    public boolean isFlipHeadsUp() {
        return flipHeadsUp;
    }

    public void setFlipHeadsUp(boolean flipHeadsUp) {
        this.flipHeadsUp = flipHeadsUp;
    }

    /**
     * Null when nothing is stored under the key.
     */
    public Object[] getMetaData(String key) {
        return metaData.get(key);
    }

    public void setMetaData(String key, Object[] data) {
        metaData.put(key, data);
    }
}

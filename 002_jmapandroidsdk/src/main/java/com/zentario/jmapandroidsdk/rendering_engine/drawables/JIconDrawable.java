/*
 * Groups several shape drawables into one icon, drawing them in insertion order and passing
 * visibility and class-based styles down to each. Shapes should be added before setIconStyle or
 * setVisible, since both only reach shapes already in the list.
 */
package com.zentario.jmapandroidsdk.rendering_engine.drawables;

import android.graphics.Canvas;

import com.zentario.jmapandroidsdk.styles.JIconStyle;

import java.util.ArrayList;

/**
 * JDrawable for an icon. An icon consists of multiple {@link JShapeDrawable}
 */
public class JIconDrawable extends JDrawable {

    //Styles
    private JIconStyle iconStyle;

    private ArrayList<JShapeDrawable> shapeDrawables;
    private int waypointId;

    public JIconDrawable() {
        initialize();
    }

    /**
     * Initializes object with needed settings and variables
     */
    private void initialize() {
        // Created before setVisible below, because the overridden setVisible iterates this list.
        shapeDrawables = new ArrayList<>();
        setScale(1f);
        setVisible(true);
        setHeadsUp(true);
        setCounterScale(true);
    }

    public void addShapeDrawable(JShapeDrawable drawable) {
        shapeDrawables.add(drawable);
    }

    public ArrayList<JShapeDrawable> getShapeDrawables() {
        return shapeDrawables;
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        for (JShapeDrawable shapeDrawable : shapeDrawables) {
            shapeDrawable.setVisible(isVisible);
        }
    }

    /**
     * Draws onto provided canvas
     * @param canvas drawing canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // Later-added shapes are painted over earlier ones.
        for (JShapeDrawable shapeDrawable : shapeDrawables) {
            shapeDrawable.draw(canvas);
        }
    }

    public JIconStyle getIconStyle() {
        return iconStyle;
    }

    /**
     * Applies provided style to children JShapeDrawable
     * @param iconStyle style to apply
     */
    public void setIconStyle(JIconStyle iconStyle) {
        // A null iconStyle is only tolerated when no shape has a class name, as getStyle is called
        // on it below.
        this.iconStyle = iconStyle;
        for (JShapeDrawable shapeDrawable : shapeDrawables) {
            // Shapes without a class name, or whose class has no style in iconStyle, keep their
            // current style.
            if (shapeDrawable.getClassName() != null) {
                if (iconStyle.getStyle(shapeDrawable.getClassName()) != null) {
                    shapeDrawable.setStyle(iconStyle.getStyle(shapeDrawable.getClassName()));
                }
            }
        }
    }

    public int getWaypointId() {
        return waypointId;
    }

    public void setWaypointId(int id) {
        waypointId = id;
    }
}

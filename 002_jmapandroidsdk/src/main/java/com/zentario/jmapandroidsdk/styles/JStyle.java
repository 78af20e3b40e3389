/*
 * Extends Paint with a second, anti-aliased stroke-style Paint that starts transparent. Text size,
 * stroke width and a typeface set through setTypeFace are copied to it; color is not. A caller can
 * then draw the fill with this object and the outline with getStrokePaint using matching geometry.
 */
package com.zentario.jmapandroidsdk.styles;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Paint that carries a companion stroke paint.
 */

public class JStyle extends Paint {
    private Paint strokePaint;

    public JStyle(int color) {
        setAntiAlias(true);
        initStrokePaint();
        setColor(color);
    }

    public JStyle() {
        setAntiAlias(true);
        initStrokePaint();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
    }


    @Override
    public void setTextSize(float textsize) {
        super.setTextSize(textsize);
        strokePaint.setTextSize(textsize);
    }

    /**
     * Paint's own setTypeface is not overridden, so only this method keeps the two paints in step.
     */
    public void setTypeFace(Typeface typeFace){
        super.setTypeface(typeFace);
        strokePaint.setTypeface(typeFace);
    }

    /**
     * Reads from the stroke paint, so it matches the fill only when the typeface was set through
     * setTypeFace.
     */
    @Override
    public Typeface getTypeface(){
        return strokePaint.getTypeface();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public Paint getStrokePaint() {
        return this.strokePaint;
    }

    private void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.TRANSPARENT);
    }
}

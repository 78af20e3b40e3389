/*
 * Draws one string with its baseline starting at the local origin and keeps a bounding box
 * measured with the paint last used to draw it. Before onDraw has seen a paint, calc does nothing.
 * After that, a different paint object or a new string from setTextString measures the box again.
 */
package com.zentario.jmapandroidsdk.v3.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Text extends Shape implements IShapeText {
    protected String textString = "Text";
    private Paint lastPaint;

    // PUBLIC ==========
    public Text() {
        this(null);
    }

    public Text(String text) {
        super();

        if (text != null) {
            textString = text;
        }
    }

    private void calc() {
        if (lastPaint != null) {
            final Rect r = new Rect();
            lastPaint.getTextBounds(textString, 0, textString.length(), r);
            final RectF bbox = new RectF(r);

            // align
            final Paint.Align align = lastPaint.getTextAlign();
            // Moves the measured box to where drawText puts the text for the paint's alignment.
            // CENTER moves the box's centre to x 0, RIGHT moves it left by its width, and LEFT
            // leaves it as it is.
            switch (align) {
                case CENTER:
                    bbox.offset(-bbox.centerX(), 0);
                    break;
                case RIGHT:
                    bbox.offset(-bbox.width(), 0);
                    break;
                default:
                    break;
            }

            setBBox(bbox);
        }
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {

        // Paints are compared by identity, so changing the size of the same Paint object does not
        // measure the box again.
        final boolean changed = (lastPaint != paint);

        if (changed) {
            lastPaint = paint;
            calc();
        }

        canvas.drawText(textString, 0, 0, paint);
    }

    // PROPERTIES ==========

    @Override
    public String getTextString() {
        return textString;
    }

    @Override
    public synchronized void setTextString(String textString) {
        this.textString = textString;

        calc();
    }
}

/*
 * Draws a fixed marker for the local axes: a blue circle of radius 5, plus a red line along
 * positive x and a green line along positive y, each 5 units long. All instances share the static
 * paints, and the paint given to onDraw is unused. The bbox from -5 to 5 covers the circle.
 */
package com.zentario.jmapandroidsdk.v3.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class TwoDent extends Shape {

    private static final Paint pR = new Paint();

    static {
        pR.setStyle(Paint.Style.STROKE);
        pR.setColor(Color.RED);
        pR.setStrokeWidth(1);
    }

    private static final Paint pG = new Paint();

    static {
        pG.setStyle(Paint.Style.STROKE);
        pG.setColor(Color.GREEN);
        pG.setStrokeWidth(1);
    }

    private static final Paint pB = new Paint();

    static {
        pB.setStyle(Paint.Style.STROKE);
        pB.setColor(Color.BLUE);
        pB.setStrokeWidth(1);
    }

    public TwoDent() {
        super();

        final RectF bbox = new RectF(-5, -5, 5, 5);
        setBBox(bbox);
    }

    @Override
    public void onDraw(Canvas gl2D, Paint paint) {

        // X is RED
        // Y is GREEN
        // circle is BLUE

        gl2D.drawCircle(0, 0, 5, pB);
        gl2D.drawLine(0, 0, 0, 5, pG);
        gl2D.drawLine(0, 0, 5, 0, pR);
    }
}

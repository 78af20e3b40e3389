/*
 * Builds a closed star outline as an Android Path and draws it centred at the local origin. The
 * path's points alternate between an outer and an inner radius. The constructor and each
 * synchronized setter first store a value and then call calc. calc rebuilds the path and passes
 * its bounds to setBBox, so the path and the bbox follow the three fields after every change.
 */
package com.zentario.jmapandroidsdk.v3.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zentario.jmapandroidsdk.v3.math.Vec;

public class Star extends Shape {
    private final Path path = new Path();

    // radius outter
    private float radius;

    // radius inner
    private float radiusInner;

    // number of points (rays)
    private int rays;

    // PUBLIC ==========
    public Star() {
        this(10, 6, 5);
    }

    public Star(float radius, float radiusInner, int rays) {
        super();
        this.radius = radius;
        this.radiusInner = radiusInner;
        this.rays = rays;
        calc();
    }

    private void calc() {

        // re-calc path
        path.reset();
        final Vec vec = new Vec();

        // Angle between consecutive outer points; stepH puts each inner point halfway between
        // them. With 5 rays, step is about 1.257 rad (72 degrees) and stepH is 36 degrees. The
        // path starts at the inner point at -36 degrees, goes out at 0, in at 36 and out at 72,
        // giving 10 vertices in all.
        final float step = (float) (2 * Math.PI) / rays;
        final float stepH = step / 2;
        vec.setFromPolar(-stepH, radiusInner);
        path.moveTo(vec.getX(), vec.getY());

        for (int i = 0; i < rays; i++) {
            vec.setFromPolar(step * i, radius);
            path.lineTo(vec.getX(), vec.getY());

            vec.setFromPolar(step * i + stepH, radiusInner);
            path.lineTo(vec.getX(), vec.getY());
        }

        path.close();

        RectF bbox = new RectF();
        path.computeBounds(bbox, true);
        setBBox(bbox);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }

    // PROPERTIES ==========
    public synchronized float getRadius() {
        return radius;
    }

    public synchronized void setRadius(float radius) {
        this.radius = radius;
        calc();
    }

    public synchronized float getRadiusInner() {
        return radiusInner;
    }

    public synchronized void setRadiusInner(float radiusInner) {
        this.radiusInner = radiusInner;
        calc();
    }

    public synchronized int getRays() {
        return rays;
    }

    public synchronized void setRays(int rays) {
        this.rays = rays;
        calc();
    }
}

package com.zentario.jmapandroidsdk.rendering_engine.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.zentario.jmapandroidsdk.styles.JStyle;

public class JWayfindDrawable extends JDrawable {
    @Deprecated
    public JStyle style;
    private PointF[] points;
    private Path path;
    // The widened copy of the style's outline paint, so a shared style is never widened again.
    private Paint outline;

    public JWayfindDrawable(@NonNull PointF[] points) {
        // A null style selects the default red, 5-wide, round-capped line.
        this(points, null);
    }

    /**
     * Constructs a JWayfindDrawable object.
     * @param points    The points used for the polyline. No path is built when empty.
     * @param style     A style object that defines the line style.
     */
    public JWayfindDrawable(@NonNull PointF[] points, JStyle style) {
        this.setVisible(true);

        this.points = points;

        if (style == null) {
            this.style = new JStyle();
            this.style.setStrokeWidth(5);
            this.style.setColor(Color.RED);
            this.style.setDither(true);
            this.style.setAntiAlias(true);
            this.style.setStrokeCap(Paint.Cap.ROUND);
            this.style.setStrokeJoin(Paint.Join.ROUND);
        }
        else {
            this.style = style;
        }

        // The style is forced to STROKE whatever was passed, because filling the polyline would
        // fill the area it encloses.
        this.style.setStyle(Paint.Style.STROKE);
        // The outline is drawn at twice its own width plus the line width, so it shows its full
        // width on each side. For example, line 5 and outline 2 give 2*2+5 = 9.
        this.outline = new Paint(this.style.getStrokePaint());
        this.outline.setStrokeWidth(2 * this.outline.getStrokeWidth() + this.style.getStrokeWidth());

        // With no points, path stays null and draw() returns without painting.
        if (this.points.length > 0) {
            path = new Path();
            path.moveTo(this.points[0].x, this.points[0].y);

            for (int i = 1; i < this.points.length; i++) {
                path.lineTo(this.points[i].x, this.points[i].y);
            }

            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            this.setBounds(bounds);
        }
    }

    public JStyle getStyle() {
        return style;
    }

    public void setStyle(JStyle style) {
        this.style = style;
        this.style.setStyle(Paint.Style.STROKE);
        if (this.style.getStrokePaint() != null) {
            this.outline = new Paint(this.style.getStrokePaint());
            this.outline.setStrokeWidth(2 * this.outline.getStrokeWidth() + this.style.getStrokeWidth());
        }
    }

    /**
     * Draws object onto provided canvas
     * @param canvas drawing canvas
     */
    public void draw(Canvas canvas) {
        if (this.points == null || this.path == null) {
            return;
        }

        // The outline is drawn under the line, and is skipped when its colour is 0.
        if (this.outline.getColor() != 0) {
            canvas.drawPath(path, this.outline);
        }
        canvas.drawPath(path, this.style);
    }

    public PointF[] getPoints() {
        return this.points;
    }

}

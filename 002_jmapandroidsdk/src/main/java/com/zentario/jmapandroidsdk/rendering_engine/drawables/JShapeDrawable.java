package com.zentario.jmapandroidsdk.rendering_engine.drawables;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.NonNull;

import com.zentario.jmapandroidsdk.main.Utilities;
import com.zentario.jmapandroidsdk.styles.JStyle;

import java.util.ArrayList;

/**
 * This class defines a shape to draw onto provided canvas
 */
public class JShapeDrawable extends JDrawable {

    private JStyle style;
    private Path path;
    private Region pathRegion;
    private ArrayList<PointF> pathPoints;
    private ArrayList<ArrayList<PointF>> segments;
    private boolean closePath;
    /**
     * Paint alpha runs 0 to 255, so 255 starts the shape fully opaque.
     */
    private int alpha = 255;

    /**
     * Constructs object with given path
     * @param path to be drawn
     */
    public JShapeDrawable(@NonNull Path path) {
        this.path = path;
        initialize();
    }

    /**
     * Constructs object with given path and a LIST of points for the path
     * @param path to be drawn
     * @param pathPoints a LIST containing the xy points of the path
     */
    public JShapeDrawable(@NonNull Path path, ArrayList<PointF> pathPoints) {
        this.path = path;
        this.pathPoints = pathPoints;
        initialize();
    }

    /**
     * Initializes object with values and settings
     */
    private void initialize() {
        // The region is clipped to the path's bounds cast to ints, which truncates, e.g. 10.7
        // becomes 10; the drawable's bounds then come from that integer region.
        pathRegion = new Region();
        //Clip the region to the path's bounds: Left, Top, Right, Bottom
        RectF bounds = new RectF();
        this.path.computeBounds(bounds, true);
        getPathRegion().setPath(this.path, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));
        this.setBounds(new RectF(getPathRegion().getBounds()));

        this.style = new JStyle();
        this.style.setAntiAlias(true);
        this.style.setStyle(Paint.Style.FILL);
        // The one-argument constructor leaves pathPoints null; an empty list makes getSegments and
        // isWithinBounds yield nothing instead of failing.
        if (pathPoints == null)
            pathPoints = new ArrayList<>();
        setVisible(true);
        setCounterScale(false);
    }

    /**
     * Draws object onto provided canvas
     * @param canvas drawing canvas
     */
    public void draw(Canvas canvas) {
        // The outline goes first so the fill covers its inner half; a stroke colour of 0 (fully
        // transparent) skips it.
        if (style.getStrokeColor() != 0) {
            canvas.drawPath(path, style.getStrokePaint());
        }
        // Alpha is written into the style paint on every draw, so a style shared by several shapes
        // carries the last drawn shape's alpha; the stroke paint is left unchanged.
        this.style.setAlpha(alpha);
        canvas.drawPath(path, this.style);
    }

    public JStyle getStyle() {
        return style;
    }

    public void setStyle(JStyle style) {
        this.style = style;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public boolean getClosePath(){
        return closePath;
    }

    public void setClosePath(boolean closePath) {
        this.closePath = closePath;
    }

    public Region getPathRegion() {
        return pathRegion;
    }

    public void setPathRegion(Region pathRegion) {
        this.pathRegion = pathRegion;
    }

    /**
     * Creates and returns a LIST of segments using the path points
     * @return a LIST of segments (segment = LIST[initialPoint, finalPoint])
     */
    public ArrayList<ArrayList<PointF>> getSegments() {
        // Segments are built once from pathPoints and then reused on later calls.
        if (segments != null)
            return segments;

        ArrayList<ArrayList<PointF>> segments = new ArrayList<>();
        ArrayList<PointF> points = pathPoints;
        // Create segments made up of each point and the point after it,
        // closing the shape by joining the last point to the first.
        for (int i = 0; i < points.size(); i++) {
            PointF prevPoint = points.get(i);
            // Wrapping to the first point closes the shape: points A, B, C give AB, BC, CA. One
            // point gives one segment from itself to itself; no points give none.
            PointF nextPoint = i == points.size() - 1 // If it is the last in points.
                    ? points.get(0) // Use the first point in points.
                    : points.get(i + 1); // Otherwise, use the next point.

            // Build segment.
            ArrayList<PointF> segment = new ArrayList<>();
            segment.add(prevPoint);
            segment.add(nextPoint);
            //Save segment
            segments.add(segment);
        }
        this.segments = segments;
        return segments;
    }

    /**
     * Checks if this shape is within provided bounds
     * @param bounds bounds to check for
     * @return true if there is one or more point within provided bounds
     */
    public boolean isWithinBounds(RectF bounds) {
        // Only vertices are tested, so a shape that crosses the bounds with no vertex inside
        // returns false. RectF.contains excludes the right and bottom edges.
        for (PointF point : pathPoints) {
            if (bounds.contains(point.x, point.y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns all segments that intersect provided segment
     * @param segment line to test against, as [initialPoint, finalPoint]
     * @return the path segments that intersect the provided line
     */
    public ArrayList<PointF[]> getIntersectingSegments(PointF[] segment) {
        ArrayList<ArrayList<PointF>> pathSegments = getSegments();
        ArrayList<PointF[]> intersectingSegments = new ArrayList<>();

        for (ArrayList<PointF> pathSegment : pathSegments) {
            // Each result is a new array, but it holds the same PointF objects as pathPoints.
            PointF[] convertedSegment = new PointF[]{pathSegment.get(0), pathSegment.get(1)};
            if (Utilities.doLinesIntersect(convertedSegment, segment)) {
                intersectingSegments.add(convertedSegment);
            }
        }

        return intersectingSegments;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public ArrayList<PointF> getPathPoints() {
        return pathPoints;
    }

    public void setPathPoints(ArrayList<PointF> pathPoints) {
        this.pathPoints = pathPoints;
        this.segments = null;
    }

}

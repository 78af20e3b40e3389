/*
 * Represents a map label whose content is either text fitted into a box or a bitmap, and which
 * also carries the destinations and waypoints it belongs to through the IPreProcessedElem
 * accessors. The constructor starts it as a black, anti-aliased text shape. setText and setImage
 * switch the active shape between two shapes that are created once and kept for the object's
 * lifetime. setWidth and setHeight size both shapes, so either one can be shown without resizing
 * it again. During onCreate the four corners in lBox become a closed outline of line segments
 * expressed relative to the element's own transform.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zentario.jmapandroidsdk.components.Destination;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.v3.astar.Point;
import com.zentario.jmapandroidsdk.v3.main.Camera;
import com.zentario.jmapandroidsdk.v3.shapes.IShapeTextBox;
import com.zentario.jmapandroidsdk.v3.shapes.TextFit;
import com.zentario.jmapandroidsdk.v3.styles.Style;

public class UnitLabelFit
        extends ElementMap
        implements IPreProcessedElem {

    /**
     * Counts the instances constructed across the class; each constructor call adds one, and
     * nothing here lowers it.
     */
    public static int unitLabelsID = 0;

    // region properties
    public Point[] lBox = new Point[4];
    /**
     * Holds four segments of four floats each (start x, start y, end x, end y), in the layout that
     * Canvas.drawLines accepts. They trace lBox corner 0 to 1, 1 to 2, 2 to 3 and back to 0.
     */
    public final float[] lBoxLines = new float[16];
    public Matrix lBoxMatrix;
    // endregion properties

    // region fields

    // region property backing fields

    protected String textString = "";
    protected Destination[] Destinations;
    protected Waypoint[] waypoints;
    protected int[] destinationIDs;
    protected int[] waypointIDs;
    protected float width;
    protected float height;
    // endregion property backing fields

    private final IShapeTextBox textFit;
    private final com.zentario.jmapandroidsdk.v3.shapes.Image imageShape;

    // endregion fields

    // region constructors
    public UnitLabelFit() {
        unitLabelsID++;


        textFit = new TextFit();
        imageShape = new com.zentario.jmapandroidsdk.v3.shapes.Image();

        // Text is the active shape until setImage is called.
        setShape(textFit);

        styleIdle = new Style(Paint.Style.FILL);
        styleIdle.paintFill.setColor(Color.BLACK);
        styleIdle.paintFill.setAntiAlias(true);

        setHeadsUpFlip(true);
    }
    // endregion constructors

    // region overrides
    @Override
    public void onCreate(Context context,
                         JController jController,
                         long timeElapsed,
                         long timeTotal,
                         Camera camera) {
        // lBox must hold four non-null points before this runs, because every corner is read
        // below.
        super.onCreate(context, jController, timeElapsed, timeTotal, camera);

        // Pre-calculate the box outline in the element's local space
        {
            lBoxLines[0] = (float) lBox[0].x;
            lBoxLines[1] = (float) lBox[0].y;
            lBoxLines[2] = (float) lBox[1].x;
            lBoxLines[3] = (float) lBox[1].y;

            lBoxLines[4] = (float) lBox[1].x;
            lBoxLines[5] = (float) lBox[1].y;
            lBoxLines[6] = (float) lBox[2].x;
            lBoxLines[7] = (float) lBox[2].y;

            lBoxLines[8] = (float) lBox[2].x;
            lBoxLines[9] = (float) lBox[2].y;
            lBoxLines[10] = (float) lBox[3].x;
            lBoxLines[11] = (float) lBox[3].y;

            lBoxLines[12] = (float) lBox[3].x;
            lBoxLines[13] = (float) lBox[3].y;
            lBoxLines[14] = (float) lBox[0].x;
            lBoxLines[15] = (float) lBox[0].y;

            // The global matrix is copied before it is inverted. Its inverse reads lBox as global
            // coordinates and carries it into the element's frame, so a corner at the element's
            // global origin lands on local (0, 0).
            Matrix globalMatrix = new Matrix(this.getTransform().getGlobalMatrix());
            Matrix inverse = new Matrix();
            globalMatrix.invert(inverse);
            inverse.mapPoints(lBoxLines);
        }
    }
    // endregion overrides

    // region interface methods
    @Override
    public int[] getDestinationIDs() {
        return destinationIDs;
    }

    @Override
    public void setDestinationIDs(int[] destinationIDs) {
        this.destinationIDs = destinationIDs;
    }

    @Override
    public int[] getWaypointIDs() {
        return waypointIDs;
    }

    @Override
    public void setWaypointIDs(int[] waypointIDs) {
        this.waypointIDs = waypointIDs;
    }

    @Override
    public Destination[] getDestinations() {
        return Destinations;
    }

    @Override
    public void setDestinations(Destination[] destinations) {
        Destinations = destinations;
    }

    @Override
    public Waypoint[] getWaypoints() {
        return waypoints;
    }

    @Override
    public void setWaypoints(Waypoint[] waypoints) {
        this.waypoints = waypoints;
    }
    // endregion interface methods

    // region self defined methods
    public String getText() {
        return textString;
    }

    /**
     * Keeps the string in two places: textString for getText and the text shape for drawing.
     * Reselecting textFit also undoes an earlier setImage.
     */
    public void setText(String text) {
        textString = text;
        textFit.setTextString(text);
        setShape(textFit);
    }

    /**
     * The text shape keeps its string and size, so a later setText switches back without resetting
     * anything.
     */
    public void setImage(Bitmap bm) {
        imageShape.setBitmap(bm);
        setShape(imageShape);
    }

    public float getWidth() {
        return width;
    }

    /**
     * The image shape takes whole pixels, so a width of 12.7 becomes 12 there, while textFit and
     * getWidth keep 12.7.
     */
    public void setWidth(float width) {
        this.width = width;
        textFit.setWidth(width);
        imageShape.setWidth((int) width);
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
        textFit.setHeight(height);
        imageShape.setHeight((int) height);
    }
    // endregion self defined methods
}

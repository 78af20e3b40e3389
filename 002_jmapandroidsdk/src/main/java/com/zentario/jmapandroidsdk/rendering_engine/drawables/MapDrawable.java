/*
 * Renders a map's layers onto an Android Canvas in layer order, drawing an optional background
 * first and then, for each visible layer, its filtered drawables, wayfinding drawables, attached
 * Views, moving objects and custom drawables. The draw method replaces the stored layer list with
 * the keys of the filtered map it is given, so layer order and membership come from the caller on
 * every frame. Each drawable type gets its own canvas save, scale, rotate, draw and restore
 * sequence, with counter-scaling and heads-up rules so icons and labels keep size and stay
 * readable as the map zooms and rotates. A cached bitmap of the "Units" layer shapes, built by
 * renderUnitBitmap, can stand in for that layer at low zoom. Several instance fields are scratch
 * values reused across drawables within one draw call, and synchronized accessors share the same
 * lock as draw.
 */
package com.zentario.jmapandroidsdk.rendering_engine.drawables;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.zentario.jmapandroidsdk.jcore.JMemoryManager;
import com.zentario.jmapandroidsdk.rendering_engine.MapLayer;
import com.zentario.jmapandroidsdk.rendering_engine.MatrixUtils;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.MovingObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapDrawable {

    /**
     * Static label mode shared by all instances; in draw, 0 selects box-fitted labels with
     * wrapping, and any other value positions labels by their own bounds.
     */
    public static int labelType;

    /**
     * Static flag set to true by draw when any visible moving object is drawn; nothing in this
     * class sets it back to false.
     */
    public static boolean isMovingObjectPresent = false;
    public static boolean isClustering = false;

    /**
     * Static counter bumped once per draw call across all instances.
     */
    public static int renderCount = 0;
    private boolean active;
    /* List of MapLayers that are implicitly added to MapDrawable instance. */
    private CopyOnWriteArrayList<MapLayer> mapLayers = new CopyOnWriteArrayList<>();
    /**
     * Pre-rendered image of the visible "Units" shapes, drawn at unitOrigin instead of those
     * shapes when the map scale is below 2.3; null when the bounds given to renderUnitBitmap had
     * zero width or height.
     */
    private Bitmap unitBitmap;
    private PointF unitOrigin;
    /**
     * Optional background plus its source and destination rects, which setBackgroundImage computes
     * together.
     */
    private Bitmap backgroundBitmap;
    private Rect backgroundSrcRect;
    private Rect backgroundDstRect;

    /* Reused to avoid allocations while drawing */
    private PointF labelCorner = new PointF();

    /* Metrics */
    private float anchorX, anchorY;
    /**
     * Drawable size in the map's units, used as the destination size of the background image.
     */
    private float width, height;
    private int drawableId;
    private int mapLevel;

    /**
     * Scratch values for bitmap drawables, recomputed per drawable in draw.
     */
    private float scaledSize;
    private float scaledBitmapSize;

    private float iconScale;

    /* Max Icon size */
    private float maxIconSize = 175;

    /**
     * Scratch pixel sizes for the label box and its text, recomputed for each label in draw.
     */
    private float boxHeightPx, boxWidthPx;

    private float textHeightPx, textWidthPx;

    /**
     * Width and height are fixed here; setBackgroundImage later uses them to size the background
     * destination rect.
     */
    public MapDrawable(float width, float height, boolean active) {
        this.width = width;
        this.height = height;
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * The id and level accessors share the instance lock with draw, so they wait while a frame is
     * being drawn.
     */
    public synchronized int getId() {
        return drawableId;
    }

    public synchronized void setId(int drawableId) {
        this.drawableId = drawableId;
    }

    public synchronized int getLevel() {
        return mapLevel;
    }

    public synchronized void setLevel(int levelNumber) {
        this.mapLevel = levelNumber;
    }

    /**
     * Appends without sorting; draw replaces the whole list with the filtered layer keys, so an
     * added layer stays in the list only until the next draw call.
     */
    public synchronized void addMapLayer(MapLayer layer) {
        mapLayers.add(layer);
    }

    /**
     * Returns the stored list instance itself, not a copy, so callers see later additions, sorts
     * and the replacement made by draw only if they read the field again.
     */
    public synchronized CopyOnWriteArrayList<MapLayer> getAllMapLayers() {
        return mapLayers;
    }

    /**
     * Returns the first layer whose name matches ignoring case, skips layers with a null name, and
     * returns null when none match.
     */
    public synchronized MapLayer getMapLayer(String layerName) {
        for (MapLayer layer : mapLayers) {
            if (layer.getLayerName() != null && layer.getLayerName().equalsIgnoreCase(layerName)) {
                return layer;
            }
        }

        return null;
    }

    /**
     * Responsible for drawing all JDrawables using the provided Matrix and Canvas (Tread Safe)
     * Note : Order is important here
     *
     * @param canvas
     * @param dm
     * @param scale
     * @param rotateAngle
     * @param minScale
     * @param fps
     */
    public synchronized void draw(Canvas canvas, DisplayMetrics dm, float scale, float rotateAngle, float minScale, LinkedHashMap<MapLayer, ArrayList<JDrawable>> filteredDrawables, long fps) {
        /* Increment count to track number of draw calls */
        renderCount++;

        /* If background exist draw it first */
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, backgroundDstRect, null);
        }

        /*
            Draw Scene
         */

        mapLayers = new CopyOnWriteArrayList<>(filteredDrawables.keySet());
        // Scratch matrix; the label branches overwrite it with the label box's "transform"
        // metadata to read the box rotation.
        Matrix mat = new Matrix();

        /* Begin drawing each layer */
        for (MapLayer layer : mapLayers) {

            // Layers are taken in the key order of filteredDrawables, so earlier layers are
            // painted beneath later ones.
            if (layer.isVisible()) {
                /*
                 *   Units-Bitmap
                 *   If the units bitmap is not null and the scale is below the trigger value.
                 */
                if (unitBitmap != null && scale < 2.3 && layer.getLayerName().equalsIgnoreCase("Units")) {
                    canvas.drawBitmap(unitBitmap, unitOrigin.x, unitOrigin.y, null);
                } else {
                    /* For each visible drawable in each visible MapLayer */
                    for (JDrawable drawable : filteredDrawables.get(layer)) {
                        if (drawable instanceof JShapeDrawable) {
                            /*
                             * If the drawable is JShapeDrawable and we are counterScaling
                             * Use a scale of 2/originalScale to scale the drawable
                             **/
                            if (drawable.isCounterScaling()) {
                                canvas.save();
                                // Counter-scaling shrinks or grows the canvas by 2/scale around
                                // the shape's bounds center, for example a factor of 0.5 at scale
                                // 4 and 2 at scale 1.
                                canvas.scale(2f / scale, 2f / scale, drawable.getBounds().centerX(), drawable.getBounds().centerY());
                                drawable.draw(canvas);
                                canvas.restore();
                            } else {
                                drawable.draw(canvas);
                            }
                        } else if (drawable instanceof JTextDrawable) {
                            if (layer.getLayerName().equalsIgnoreCase("Text-Unit-Labels")) {


                                // Label mode 0 fits each label to the shape stored under the
                                // "lbox-shape" metadata key; labels without such a shape are
                                // skipped.
                                if (labelType == 0) {
                                    /*
                                     *   Labels with the wrapping functionality
                                     */

                                    JShapeDrawable labelBox = (JShapeDrawable) drawable.getMetaData("lbox-shape")[0];

                                    if (labelBox == null) {
                                        continue;
                                    }


                                    // Tall boxes, with height greater than width, are handled
                                    // here: text is either wrapped upright or turned 90 degrees so
                                    // it runs along the long side.
                                    if (labelBox.getHeight() > labelBox.getWidth()) {
                                        // DIP conversion multiplies by the display density; with
                                        // density 2 a 30 by 5 text bound becomes 60 by 10 pixels.
                                        textHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((JTextDrawable) drawable).getTextBounds().height(), dm);
                                        textWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((JTextDrawable) drawable).getTextBounds().width(), dm);

                                        boxHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelBox.getHeight(), dm);
                                        boxWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelBox.getWidth(), dm);

                                        /*
                                         * If the text drawable has word wrap enabled. Draw the text on multiple lines if necessary
                                         */
                                        if (((JTextDrawable) drawable).isWordWrap()) {

                                            // The anchor is the midpoint of the box, computed from
                                            // its top-left and bottom-right corners.
                                            labelCorner.set(labelBox.getX() + labelBox.getWidth(), labelBox.getY() + labelBox.getHeight());

                                            anchorX = (labelBox.getX() + labelCorner.x) / 2;
                                            anchorY = (labelBox.getY() + labelCorner.y) / 2;

                                            canvas.save();

                                            /* Keep text upright */
                                            if (rotateAngle >= -90 && rotateAngle <= 90)
                                                canvas.rotate(0, anchorX, anchorY);
                                            else canvas.rotate(180, anchorX, anchorY);

                                            /* Word wrap text if text is wider then box */
                                            if (((JTextDrawable) drawable).getTextBounds().width() > boxWidthPx && ((JTextDrawable) drawable).getText().split(" ").length > 0) {
                                                // Lines are centered on the anchor: with 3 words, a
                                                // line height of 10 and anchorY 100, the start is 85
                                                // and the baselines land at 95, 105 and 115, because
                                                // the height is added before each word is drawn.
                                                float startingTextY = (anchorY - ((((JTextDrawable) drawable).getText().split(" ").length * ((JTextDrawable) drawable).getTextBounds().height()) / 2));

                                                for (String text : ((JTextDrawable) drawable).getText().split(" ")) {
                                                    startingTextY += ((JTextDrawable) drawable).getTextBounds().height();
                                                    canvas.drawText(text, anchorX, startingTextY, ((JTextDrawable) drawable).getStyle());
                                                }
                                            }

                                            /* Word size can fit in box */
                                            else {
                                                // Text that fits is drawn in one piece with its
                                                // position moved to the box center.
                                                drawable.setX(anchorX);
                                                drawable.setY(anchorY);

                                                drawable.draw(canvas);
                                            }

                                            canvas.restore();

                                            /* Text that fits inside the label box */
                                        } else if (textHeightPx / scale < boxWidthPx && textWidthPx / scale < boxHeightPx) {
                                            labelCorner.set(labelBox.getX() + labelBox.getWidth(), labelBox.getY() + labelBox.getHeight());

                                            float shapeRotation = 0;
                                            // The box rotation comes from the Matrix stored as its
                                            // "transform" metadata, if any; otherwise it stays 0.
                                            if (labelBox.getMetaData("transform") != null) {
                                                mat = (Matrix) labelBox.getMetaData("transform")[0];
                                                shapeRotation = MatrixUtils.getRotDgrs(mat);
                                            }

                                            anchorX = (labelBox.getX() + labelCorner.x) / 2;
                                            anchorY = (labelBox.getY() + labelCorner.y) / 2;

                                            canvas.save();

                                            // Scaling by 1/scale around the anchor keeps label
                                            // text at a steady screen size regardless of zoom.
                                            canvas.scale(1f / scale, 1f / scale, anchorX, anchorY);

                                            float normalizedAngle = normalizeAngle(shapeRotation + rotateAngle);

                                            // The combined angle picks the reading direction: with
                                            // a box rotation of 30 and a map rotation of 200, the
                                            // normalized 230 falls in the second range, so the
                                            // anchor shifts left by half the text height and the
                                            // canvas turns by 120.
                                            if (normalizedAngle >= 0 && normalizedAngle <= 180)
                                                canvas.rotate(shapeRotation - 90, anchorX, anchorY);
                                            else if (normalizedAngle > 180 && normalizedAngle < 360) {
                                                anchorX = anchorX - (((JTextDrawable) drawable).getTextBounds().height() / 2f);
                                                canvas.rotate(shapeRotation + 90, anchorX, anchorY);
                                            }

                                            drawable.setX(anchorX);
                                            drawable.setY(anchorY);

                                            drawable.draw(canvas);

                                            canvas.restore();
                                        }

                                        // Ends this label whether or not it was drawn, so the
                                        // wide-box handling below applies only when the box is not
                                        // taller than wide.
                                        continue;
                                    }

                                    // Wide or square boxes: the same wrap-or-fit choice, but the
                                    // text stays along the box's width.
                                    textHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((JTextDrawable) drawable).getTextBounds().height(), dm);
                                    textWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((JTextDrawable) drawable).getTextBounds().width(), dm);

                                    boxHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelBox.getHeight(), dm);
                                    boxWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelBox.getWidth(), dm);

                                    /*
                                     * If the text drawable has word wrap enabled. Draw the text on multiple lines if necessary
                                     */
                                    if (((JTextDrawable) drawable).isWordWrap()) {

                                        labelCorner.set(labelBox.getX() + labelBox.getWidth(), labelBox.getY() + labelBox.getHeight());

                                        anchorX = (labelBox.getX() + labelCorner.x) / 2;
                                        anchorY = (labelBox.getY() + labelCorner.y) / 2;

                                        canvas.save();


                                        /* Keep text upright */
                                        if (rotateAngle >= -90 && rotateAngle <= 90)
                                            canvas.rotate(0, anchorX, anchorY - (((((JTextDrawable) drawable).getTextBounds().height() * (1f / scale)) / 2)));
                                        else
                                            canvas.rotate(180, anchorX, anchorY - (((((JTextDrawable) drawable).getTextBounds().height() * (1f / scale)) / 2)));

                                        /* Word wrap text if text is wider then box */
                                        if (((JTextDrawable) drawable).getTextBounds().width() > boxWidthPx && ((JTextDrawable) drawable).getText().split(" ").length > 0) {
                                            // Same line-centering arithmetic as the tall-box wrap
                                            // above.
                                            float startingTextY = (anchorY - ((((JTextDrawable) drawable).getText().split(" ").length * ((JTextDrawable) drawable).getTextBounds().height()) / 2));

                                            for (String text : ((JTextDrawable) drawable).getText().split(" ")) {
                                                startingTextY += ((JTextDrawable) drawable).getTextBounds().height();
                                                canvas.drawText(text, anchorX, startingTextY, ((JTextDrawable) drawable).getStyle());
                                            }
                                        } else {
                                            drawable.setX(anchorX);
                                            drawable.setY(anchorY);

                                            drawable.draw(canvas);
                                        }

                                        canvas.restore();

                                        continue;

                                        /* Text that fits inside the label box */
                                    } else if (textHeightPx / scale < boxHeightPx && textWidthPx / scale < boxWidthPx) {
                                        labelCorner.set(labelBox.getX() + labelBox.getWidth(), labelBox.getY() + labelBox.getHeight());

                                        float shapeRotation = 0;
                                        if (labelBox.getMetaData("transform") != null) {
                                            mat = (Matrix) labelBox.getMetaData("transform")[0];
                                            shapeRotation = MatrixUtils.getRotDgrs(mat);
                                        }

                                        anchorX = (labelBox.getX() + labelCorner.x) / 2;
                                        anchorY = (labelBox.getY() + labelCorner.y) / 2;

                                        canvas.save();

                                        canvas.scale(1f / scale, 1f / scale, anchorX, anchorY);

                                        float normalizedAngle = normalizeAngle(shapeRotation + rotateAngle);

                                        // Adds 180 degrees when the combined angle lies in 90..270
                                        // so text never reads upside down; for example a box
                                        // rotation of 10 and map rotation of 100 give 110, so the
                                        // canvas turns by 190.
                                        canvas.rotate(shapeRotation + ((normalizedAngle >= 90 && normalizedAngle <= 270) ? 180 : 0), anchorX, anchorY - (((JTextDrawable) drawable).getTextBounds().height() / 2f));

                                        drawable.setX(anchorX);
                                        drawable.setY(anchorY);

                                        drawable.draw(canvas);

                                        canvas.restore();
                                    }

                                    /*
                                     Labels positioned by their own bounds
                                     **/
                                } else {

                                    // Other label modes center the text on the drawable's own
                                    // bounds instead of a label box.
                                    labelCorner.set(drawable.getX() + drawable.getWidth(), drawable.getY() + drawable.getHeight());

                                    anchorX = (drawable.getX() + labelCorner.x) / 2;
                                    anchorY = (drawable.getY() + labelCorner.y) / 2;

                                    canvas.save();
                                    /*Rotate the canvas to our desired rotation */

                                    canvas.scale(1f / scale, 1f / scale, anchorX, anchorY);

                                    float rotationPlusAngle = rotateAngle;
                                    rotationPlusAngle += drawable.getRotation();
                                    // The expression reduces to minus the combined angle, for
                                    // example a map rotation of 20 plus a drawable rotation of 15
                                    // gives a turn of -35; the pivot uses the position before setX
                                    // and setY move it to the center.
                                    canvas.rotate((rotationPlusAngle) - 2 * rotationPlusAngle, drawable.getX(), drawable.getY());

                                    drawable.setX(anchorX);
                                    drawable.setY(anchorY);

                                    Paint testPaint = new Paint();
                                    testPaint.getTextBounds(((JTextDrawable) drawable).getText(), 0, ((JTextDrawable) drawable).getText().length(), ((JTextDrawable) drawable).getTextBounds());
                                    float midPointNum = testPaint.measureText(((JTextDrawable) drawable).getText()) / 2;
                                    float midPointHeight = ((JTextDrawable) drawable).getTextBounds().height();

                                    drawable.draw(canvas);

                                    canvas.restore();


                                }
                            } else {

                                // Text on other layers follows the shared pattern: optional
                                // 2/scale counter-scale, then one of heads-up, flip heads-up or
                                // plain rotation, all pivoting on the drawable's x and y.
                                int flip = 0;

                                float normalizedAngle = normalizeAngle(rotateAngle + drawable.getRotation());

                                canvas.save();

                                if (drawable.isCounterScaling())
                                    canvas.scale(2 / scale, 2 / scale, drawable.getX(), drawable.getY());

                                if (drawable.isHeadsUp())
                                    canvas.rotate(rotateAngle * -1, drawable.getX(), drawable.getY());
                                else if (drawable.isFlipHeadsUp()) {
                                    // Flip heads-up keeps the drawable's own rotation but adds 180
                                    // when the combined angle lies in 90..270.
                                    flip = (normalizedAngle >= 90 && normalizedAngle <= 270) ? 180 : 0;

                                    canvas.rotate(drawable.getRotation() + flip, drawable.getX(), drawable.getY());
                                } else if (drawable.getRotation() != 0)
                                    canvas.rotate(drawable.getRotation(), drawable.getX(), drawable.getY());

                                drawable.draw(canvas);

                                canvas.restore();
                            }

                        }
                        /* Image */
                        else if (drawable instanceof JBitmapDrawable) {

                            // Image labels are drawn only when the sized bitmap fits inside the
                            // label box in both directions.
                            if (layer.getLayerName().equalsIgnoreCase("Image-Unit-Labels")) {
                                JShapeDrawable labelBox = (JShapeDrawable) drawable.getMetaData("lbox-shape")[0];
                                // Size in dp is quality factor times drawable scale times
                                // 0.5/scale times the bitmap width; with factor 1, drawable scale
                                // 1, map scale 2 and width 100 this is 25, or 50 pixels at density
                                // 2, which fits a 40 by 30 dp box shown as 80 by 60 pixels.
                                scaledSize = ((JMemoryManager.getInstance().getQualityFactor()) * (drawable.getScale()) * (.5f / scale)) * ((JBitmapDrawable) drawable).getBitmap().getWidth();
                                scaledBitmapSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scaledSize, dm);

                                boxHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelBox.getHeight(), dm);
                                boxWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelBox.getWidth(), dm);

                                if (scaledBitmapSize < boxWidthPx && scaledBitmapSize < boxHeightPx) {

                                    // Here labelCorner holds the box center, the pivot for the
                                    // counter-scale below.
                                    labelCorner.set(labelBox.getX() + (labelBox.getWidth() / 2), labelBox.getY() + (labelBox.getHeight() / 2));

                                    canvas.save();

                                    if (drawable.isCounterScaling())
                                        canvas.scale((JMemoryManager.getInstance().getQualityFactor()) * (.5f / scale), (JMemoryManager.getInstance().getQualityFactor()) * (.5f / scale), labelCorner.x, labelCorner.y);

                                    drawable.draw(canvas);
                                    canvas.restore();
                                }

                            } else {
                                // The icon scale factor combines quality factor and drawable
                                // scale, multiplied by 2/scale when counter-scaling, and is capped
                                // at maxIconSize.
                                scaledSize = (JMemoryManager.getInstance().getQualityFactor()) * drawable.getScale() * (drawable.isCounterScaling() ? (2f / scale) : 1);

                                if (scaledSize > maxIconSize)
                                    scaledSize = maxIconSize;

                                canvas.save();

                                // Counter-scaled bitmaps are scaled by the capped factor and their
                                // bounds reset to the bitmap's pixel size centered on x and y;
                                // others are stretched to the drawable's width and height, with
                                // bounds of that size centered on x and y.
                                if (drawable.isCounterScaling()) {
                                    canvas.scale(scaledSize, scaledSize, drawable.getX() + scaledSize / 2, drawable.getY() + scaledSize / 2);
                                    drawable.setBounds(new RectF(drawable.getX() - ((JBitmapDrawable) drawable).getBitmap().getWidth() / 2, drawable.getY() - ((JBitmapDrawable) drawable).getBitmap().getHeight() / 2,
                                            drawable.getX() + ((JBitmapDrawable) drawable).getBitmap().getWidth() / 2, drawable.getY() + ((JBitmapDrawable) drawable).getBitmap().getHeight() / 2));
                                } else {
                                    canvas.scale(drawable.getWidth() / ((JBitmapDrawable) drawable).getBitmap().getWidth(), drawable.getHeight() / ((JBitmapDrawable) drawable).getBitmap().getHeight(), drawable.getX() + scaledSize / 2, drawable.getY() + scaledSize / 2);
                                    drawable.setBounds(new RectF(drawable.getX() - drawable.getWidth() / 2, drawable.getY() - drawable.getHeight() / 2,
                                            drawable.getX() + drawable.getWidth() / 2, drawable.getY() + drawable.getHeight() / 2));
                                }

                                if (drawable.isHeadsUp())

                                    canvas.rotate(rotateAngle * -1, drawable.getX() + scaledSize / 2, drawable.getY() + scaledSize / 2);
                                else if (drawable.isFlipHeadsUp()) {
                                    // The flip test for bitmaps uses only the map rotation, not
                                    // the drawable's own rotation.
                                    float normalizedAngle = normalizeAngle(rotateAngle);

                                    int flip = (normalizedAngle >= 90 && normalizedAngle <= 270) ? 180 : 0;

                                    canvas.rotate(drawable.getRotation() + flip, drawable.getX(), drawable.getY());
                                } else if (drawable.getRotation() != 0) {
                                    canvas.rotate(drawable.getRotation(), drawable.getX() + scaledSize / 2, drawable.getY() + scaledSize / 2);
                                }

                                drawable.draw(canvas);

                                canvas.restore();
                            }
                        }
                        else if (drawable instanceof JIconDrawable) {
                            canvas.save();

                            // Icons scale around their center by their own scale, multiplied by
                            // 2/scale when counter-scaling.
                            iconScale = drawable.getScale() * (drawable.isCounterScaling() ? (2f / scale) : 1);
                            canvas.scale(iconScale, iconScale, drawable.getX() + drawable.getWidth() / 2, drawable.getY() + drawable.getHeight() / 2);
                            if (drawable.isHeadsUp()) {
                                canvas.rotate(rotateAngle * -1, drawable.getX() + drawable.getWidth() / 2, drawable.getY() + drawable.getHeight() / 2);
                            } else if (drawable.isFlipHeadsUp()) {

                                // The flip test for icons reads the raw map rotation, so only
                                // values within -90..90 keep the plain rotation.
                                if (rotateAngle >= -90 && rotateAngle <= 90)
                                    canvas.rotate(drawable.getRotation(), drawable.getX() + drawable.getWidth() / 2, drawable.getY() + drawable.getHeight() / 2);
                                else
                                    canvas.rotate(drawable.getRotation() + 180, drawable.getX() + drawable.getWidth() / 2, drawable.getY() + drawable.getHeight() / 2);


                            } else if (drawable.getRotation() != 0)
                                canvas.rotate(drawable.getRotation(), drawable.getX() + drawable.getWidth() / 2, drawable.getY() + drawable.getHeight() / 2);

                            drawable.draw(canvas);

                            canvas.restore();
                        } else if (drawable.isVisible()) {
                            iconScale = 2f / scale;
                            canvas.save();

                            if (drawable.isCounterScaling())
                                canvas.scale(iconScale, iconScale, drawable.getX(), drawable.getY());
                            if (drawable.isHeadsUp())
                                canvas.rotate(rotateAngle * -1, drawable.getX(), drawable.getY());
                            else if (drawable.getRotation() != 0)
                                canvas.rotate(drawable.getRotation(), drawable.getX(), drawable.getY());

                            drawable.draw(canvas);

                            canvas.restore();
                        }
                    }
                }

                /*
                 * Way finding Drawables.
                 */
                for (JWayfindDrawable drawable : layer.getWayfindDrawables()) {
                    if (drawable.isVisible()) {
                        drawable.draw(canvas);
                    }
                }


                // Each View is drawn at its left and top position, so it paints in its own
                // coordinates.
                for (View view : layer.getViews()) {
                    canvas.save();

                    canvas.translate(view.getLeft(), view.getTop());

                    if (view.getRotation() != 0) {
                        // Rotation pivots at the horizontal middle of the view's bottom edge.
                        canvas.rotate(view.getRotation(), view.getMeasuredWidth() / 2, view.getMeasuredHeight());
                        view.draw(canvas);
                    } else {
                        view.draw(canvas);
                    }

                    canvas.restore();
                }


                /*
                 * Moving Drawables
                 */
                for (MovingObject movingObject : layer.getMovingObjects()) {
                    if (movingObject.isVisible()) {
                        isMovingObjectPresent = true;
                        labelCorner.set(movingObject.getX(), movingObject.getY());

                        canvas.save();

                        if (movingObject.isHeadsUp()) {
                            /*Rotate the canvas to our desired rotation. */
                            canvas.rotate(rotateAngle * -1, labelCorner.x + movingObject.getWidth() / 2, labelCorner.y + movingObject.getHeight() / 2);
                        } else if (movingObject.getRotation() != 0) {
                            canvas.rotate(movingObject.getRotation(), labelCorner.x + movingObject.getWidth() / 2, labelCorner.y + movingObject.getHeight() / 2);
                        }

                        movingObject.draw(canvas, scale, fps);

                        canvas.restore();
                    }
                }

                /*
                 * Custom drawables
                 */
                for (JDrawable drawable : layer.getCustomDrawables()) {
                    if (drawable.isVisible()) {
                        iconScale = 2f / scale;
                        canvas.save();

                        if (drawable.isCounterScaling())
                            canvas.scale(iconScale, iconScale, drawable.getX(), drawable.getY());
                        if (drawable.isHeadsUp())
                            canvas.rotate(rotateAngle * -1, drawable.getX(), drawable.getY());
                        else if (drawable.getRotation() != 0)
                            canvas.rotate(drawable.getRotation(), drawable.getX(), drawable.getY());

                        drawable.draw(canvas);

                        canvas.restore();
                    }
                }
            }
        }
    }

    /**
     * Sorts layers by ascending z-index; the order lasts only until draw next replaces the list
     * with the filtered layer keys.
     */
    public synchronized void sortMapLayers() {
        /* Sort by layer */
        List<MapLayer> sortedList = Arrays.asList(mapLayers.toArray(new MapLayer[mapLayers.size()]));
        Collections.sort(sortedList, new Comparator<MapLayer>() {
            @Override
            public int compare(MapLayer m1, MapLayer m2) {
                return m1.getzIndex() - m2.getzIndex(); // Ascending
            }
        });

        /* Empty then fill list with sorted list */
        mapLayers.clear();
        mapLayers.addAll(sortedList);
    }

    public Bitmap getUnitBitmap() {
        return unitBitmap;
    }

    /**
     * Caches the visible "Units" shapes into a bitmap covering the given bounds; zero width or
     * height clears the cache, because a bitmap cannot be created with a zero dimension.
     */
    public void renderUnitBitmap(RectF bounds) {
        if (bounds.width() == 0 || bounds.height() == 0) {
            unitBitmap = null;
            return;
        }
        unitOrigin = new PointF(bounds.left, bounds.top);
        Matrix translateMatrix = new Matrix();
        // Paths are moved so the bounds' top-left becomes the bitmap origin, drawn, then moved
        // back with the inverse matrix so the shapes keep their map coordinates for later frames.
        translateMatrix.postTranslate(-bounds.left, -bounds.top);
        Matrix translateReverseMatrix = new Matrix(translateMatrix);
        translateReverseMatrix.invert(translateReverseMatrix);
        unitBitmap = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(unitBitmap);
        MapLayer unitMapLayer = getMapLayer("Units");
        if (unitMapLayer != null) {
            for (JShapeDrawable shapeDrawable : unitMapLayer.getShapeDrawables()) {
                if(shapeDrawable.isVisible()) {
                    shapeDrawable.getPath().transform(translateMatrix);
                    shapeDrawable.draw(canvas);
                    shapeDrawable.getPath().transform(translateReverseMatrix);
                }
            }
        }
    }

    public Bitmap getBackgroundImage() {
        return backgroundBitmap;
    }

    /**
     * Passing null clears the image but leaves the old rects in place; draw checks only the
     * bitmap.
     */
    public void setBackgroundImage(Bitmap backgroundImage) {
        if (backgroundImage != null) {
            backgroundSrcRect = new Rect();
            backgroundSrcRect.top = 0;
            backgroundSrcRect.left = 0;
            backgroundSrcRect.right = backgroundImage.getWidth();
            backgroundSrcRect.bottom = backgroundImage.getHeight();

            backgroundDstRect = new Rect();
            backgroundDstRect.top = 0;
            backgroundDstRect.left = 0;
            // The destination covers the drawable's size with fractions cut off, so a width of
            // 1080.7 gives 1080.
            backgroundDstRect.right = (int) width;
            backgroundDstRect.bottom = (int) height;
        }

        backgroundBitmap = backgroundImage;
    }

    /**
     * @param rotateAngle
     * @return 0 up to, not including, 360
     */
    private float normalizeAngle(float rotateAngle) {
        while (rotateAngle < 0) {
            rotateAngle += 360;
        }

        while (rotateAngle >= 360) {
            rotateAngle -= 360;
        }

        return rotateAngle;
    }
}

/*
 * Renders a layered map on a SurfaceView from a dedicated render thread, with one transform matrix
 * that maps map coordinates to screen pixels. Touch gestures, fling scrolling, the public
 * transform calls and step-wise animations all change that matrix under its own lock. After each
 * change, updateViewport maps the screen rectangle back into map space, and clamps hold it inside
 * mapBounds. The loop in run() steps any animation, reports rotate, scale and pan changes to
 * listeners, rebuilds the per-layer visible-drawable lists in setDrawablesRenderState when
 * flagged, and draws through drawFrame. Static flags such as toDraw, toSetMapDrawables and
 * isAnimating pass work between the UI thread and the render thread; resumeMap starts that thread
 * and pauseMap joins it. Taps are mapped through the inverse matrix and hit-tested from the top
 * layer down before reaching the listeners.
 */
package com.zentario.jmapandroidsdk.rendering_engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.OverScroller;

import com.google.gson.Gson;
import com.zentario.jmapandroidsdk.R;
import com.zentario.jmapandroidsdk.analytics_kit.AnalyticsEvent;
import com.zentario.jmapandroidsdk.analytics_kit.Data;
import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.main.Utilities;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JBitmapDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JIconDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JShapeDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JTextDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.gestures.RotationGestureDetector;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.MovingObject;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.UserLocation;
import com.zentario.jmapandroidsdk.rendering_engine.quadtree.ClusterManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements Runnable so that this same instance is the body of the render thread that resumeMap
 * creates, and run() reads the fields that the touch handlers write.
 */
public class MapView extends SurfaceView implements Runnable {
    // Listeners.
    public interface OnTapListener {
        void onTap(MotionEvent motionEvent, Object shape);
    }

    /**
     * Receives double taps with the location already in map coordinates; shape is the hit-test
     * result or null.
     */
    public interface OnDoubleTapListener {
        void onDoubleTap(MotionEvent motionEvent, Object shape);
    }

    /**
     * Receives long presses, which are suppressed while a two-finger gesture is in progress; shape
     * is the hit-test result or null.
     */
    public interface OnLongPressListener {
        void onLongPress(MotionEvent motionEvent, Object shape);
    }

    /**
     * Called from the render thread whenever the matrix x-scale differs from the last value
     * reported.
     */
    public interface OnScaleListener {
        void onScaleChanged(float scale);
    }

    /**
     * Called from the render thread with the matrix rotation in degrees, each time it differs from
     * the last value reported.
     */
    public interface OnRotateListener {
        void onRotateChanged(float degrees);
    }

    /**
     * Receives the viewport center in map units; the same PointF instance is passed on every call.
     */
    public interface OnPanListener {
        void onPanChanged(PointF coordinate);
    }

    /**
     * onAnimationComplete fires from stepAnimation on the render thread, on the step that reaches
     * totalSteps; onAnimationInterrupted fires from onTouchEvent when a touch cuts the animation
     * short.
     */
    public interface OnAnimationCallback {
        void onAnimationComplete();


        void onAnimationInterrupted();
    }

    /**
     * Reassigned to a fresh list for every layer in setDrawablesRenderState, so it only holds the
     * list of the layer processed last.
     */
    private ArrayList<JDrawable> visibleDrawables;

    /**
     * The waypoint labels picked by layoutWaypointLabels when labelType is 1, capped at
     * limitLabels. It is emptied when the map id changes.
     */
    private ArrayList<JDrawable> labelDrawables;

    /**
     * Set by resumeMap and consumed by computeFrameRate, which then drops the old frame
     * timestamps.
     */
    public static boolean isMapResumed;
    private Thread renderThread = null;
    private SurfaceHolder surfaceHolder;
    /**
     * Volatile so the render loop sees the false written by pauseMap on another thread and exits.
     */
    private volatile boolean running;
    private Canvas canvas;
    /**
     * Static draw request; run draws a frame only while this flag, a moving object or an animation
     * is active.
     */
    public static boolean toDraw;
    /**
     * Maps each layer, in the order of getAllMapLayers after sorting, to the drawables that passed
     * clipping. It is handed to MapDrawable.draw and rebuilt as a new map on each call.
     */
    private LinkedHashMap<MapLayer, ArrayList<JDrawable>> layerDrawables;
    /**
     * Asks drawFrame to rebuild layerDrawables; drawFrame leaves it set while an animation runs,
     * so each animated frame rebuilds.
     */
    public static boolean toSetMapDrawables;
    public static boolean isClustering;
    /**
     * Set by onFling so that drawFrame rebuilds visibility on every frame until the scroller
     * finishes.
     */
    private boolean pendingRedraw;
    /**
     * Set by setClusterManager so that the next clustering rebuild passes the collected labels to
     * the new manager once.
     */
    private boolean clusterItemsDirty;
    /**
     * True between showMapWithBounds and the showMap call that restores the earlier minimum scale.
     */
    private boolean pendingShowMap;
    /**
     * Set by every edge clamp. drawFrame then stops the fling, and the next drag move rebases the
     * gesture on the clamped matrix.
     */
    private boolean scrollStopPending;
    /**
     * Only the first setCurrentMapDrawable call fits the map into the view; later map switches
     * keep the current transform.
     */
    private boolean firstLayout;
    /**
     * Tracks the surface lifecycle so drawFrame never locks a canvas on a destroyed surface.
     */
    private boolean surfaceReady;
    // View tranform states.
    private float currentScale;
    private float currentRotation;
    private PointF lastPan;
    // Touch classes.
    private Matrix transformMatrix;
    /**
     * Screen to map transform, refreshed in updateViewport; taps are converted with it.
     */
    private Matrix inverseMatrix;
    /**
     * Snapshot taken when a gesture starts. Drag and pinch recompute from it on each move, so the
     * changes don't pile up.
     */
    private Matrix savedMatrix;
    /**
     * Screen position where the current drag started or was last rebased.
     */
    private PointF lastTouch;
    /**
     * Reusable two-float buffer for mapping tap points through the inverse matrix.
     */
    private float[] touchPoints;
    /**
     * Produces fling positions in screen pixels; drawFrame turns them into matrix translations.
     */
    private OverScroller scroller;
    // The scroller position already applied to the matrix during a fling.
    private int flingX, flingY;
    private GestureDetectorCompat gestureDetector;
    /**
     * Feeds RotationListener, which only records the angle and whether a rotation is in progress.
     */
    private RotationGestureDetector rotationDetector;

    private OnTapListener tapListener;
    private OnDoubleTapListener doubleTapListener;
    private OnLongPressListener longPressListener;
    private OnScaleListener scaleListener;
    private OnRotateListener rotateListener;
    private OnPanListener panListener;
    // View geometries.
    private RectF unitBounds;
    /**
     * The screen rectangle mapped into map coordinates. Under rotation this is the axis-aligned
     * box around the rotated view, so it is larger than what is actually visible.
     */
    private RectF viewport;
    /**
     * The bounds of the last successful non-animated fitBoundsInView call.
     */
    private RectF fitBounds;
    /**
     * Floor for pinch zoom and for setMapTransform scales. It is 0 until the first map load or
     * setMinScale.
     */
    private float minScale;
    /**
     * A value of -1 disables the upper clamp, both in pinch zoom and in setupTransform.
     */
    private float maxScale;
    /**
     * At or below this scale, the Text-Unit-Labels layer goes to clustering instead of per-label
     * clipping.
     */
    private float clusteringScale;

    // Map bounds, used for constraining panning (inside visible screen bounds)
    // when map is zoomed out.
    private RectF mapBounds;
    /**
     * The viewport copy used for clipping and label layout. The code copies viewport into it
     * explicitly after each change that should take effect.
     */
    private RectF savedViewport;
    /**
     * Scratch rectangle shared by the clipping loops, so it is overwritten for each drawable
     * tested.
     */
    private RectF tmpBounds;
    /**
     * Pivot of the current pinch, in screen pixels, captured when the second finger goes down.
     */
    private PointF pinchCenter;
    private PointF viewCenter;
    private DisplayMetrics displayMetrics;
    /**
     * Width of the first background shape. It sizes mapBounds on both axes and is the fling limit
     * on both axes.
     */
    private float mapWidth;
    /**
     * The single current animation; starting a new one replaces it, and the render loop steps
     * whichever is stored.
     */
    private MapAnimation animation;
    // Base vals.
    private float pinchBaseDistance;
    /**
     * One of NONE_MODE, DRAG_MODE or ZOOM_MODE; it selects how ACTION_MOVE changes the matrix.
     */
    private int touchMode;
    private int backgroundColor;
    private float previousMinScale;
    /**
     * Frames-per-second estimate from computeFrameRate, passed to MapDrawable.draw on each frame.
     */
    private long frameRate;
    /**
     * Scratch values refreshed from the matrix on each updateTransformState call.
     */
    private float rotDegrees;
    private float scaleValue;
    private MapDrawable mapDrawable;
    /**
     * Remembers which map the label caches belong to, compared by id.
     */
    private MapDrawable previousMapDrawable;
    private static final int NONE_MODE = 0;
    private static final int DRAG_MODE = 1;
    private static final int ZOOM_MODE = 2;
    private float strokeWidth;
    /**
     * Drawn in screen pixels at the bottom-right corner while the map drawable is not active.
     */
    private Bitmap logoBitmap;
    // Rotation variables.
    private float gestureRotation = 0;
    private boolean rotateAllowed;
    private boolean panAllowed;
    private boolean scaleAllowed;
    /**
     * 0 clips unit labels by their label-box shape; 1 runs the waypoint label layout that uses
     * labelDrawables.
     */
    public static int labelType;
    /**
     * Most labels layoutWaypointLabels adds to labelDrawables when the list already has entries.
     */
    public static int limitLabels = 10;
    /**
     * Static; set while animation steps are being applied, and cleared on the first render pass
     * after the last step.
     */
    public static boolean isAnimating = false;
    private Context context;
    public static boolean isMapPaused;
    /**
     * While true, single-touch events are not forwarded to the gesture detector.
     */
    private boolean gestureBlocked = false;
    /**
     * Set when any finger lifts while others remain, and cleared on the next ACTION_DOWN. Until
     * then the gesture detector gets no events, so the finger left after a pinch does not fling or
     * tap.
     */
    private boolean pointerUp;
    /**
     * Set when a pinch starts and cleared by the next single-pointer event that reaches the
     * detector; onLongPress checks it.
     */
    private boolean inTwoFingerGesture = false;
    /**
     * Scratch matrix for mapping label, icon and bitmap bounds; setCurrentMapDrawable recreates it
     * for each map.
     */
    Matrix labelMatrix;

    /**
     * Constructor of view called by platform.
     *
     * @param context Application context.
     */
    public MapView(Context context) {
        // Both platform constructors share init, so XML-inflated and code-created views start in
        // the same state.
        super(context);
        init(context);
    }

    /**
     * Constructor of view called by platform.
     *
     * @param context Application context.
     * @param attrs   Attribute set of current view from XML file.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Initialize all state variables.
     *
     * @param context The application context.
     */
    private void init(Context context) {
        // Both matrices start as identity, so until a map is set, map coordinates and screen
        // pixels coincide.
        transformMatrix = new Matrix();
        savedMatrix = new Matrix();

        this.context = context;
        // Logo at a 0.1 factor; drawFrame checks for null before drawing it.
        logoBitmap = Utilities.getBitmapFromVectorDrawable(context, R.drawable.logo_zentario, 0.1f);

        lastTouch = new PointF();
        pinchCenter = new PointF();
        lastPan = new PointF();
        viewCenter = new PointF();

        // A non-zero start value; it is replaced whenever a second finger goes down.
        pinchBaseDistance = 1f;
        touchMode = NONE_MODE;

        rotationDetector = new RotationGestureDetector(new RotationListener());
        gestureDetector = new GestureDetectorCompat(getContext(), new MapGestureListener());
        rotateAllowed = true;
        panAllowed = true;
        scaleAllowed = true;
        labelDrawables = new ArrayList<>();

        // The holder callbacks below only track whether the surface exists; the drawing itself is
        // done by the render thread.
        surfaceHolder = getHolder();

        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });

        inverseMatrix = new Matrix();
        touchPoints = new float[2];
        isRotating = false;

        scroller = new OverScroller(context);
        // A friction of 0.5 makes flings slow down far faster than with the platform's default
        // scroll friction.
        scroller.setFriction(0.5f);
        viewport = new RectF();
        fitBounds = new RectF();
        // Pinch zoom stops at 20x until setMaxScale changes it.
        maxScale = 20f;
        // Clustering applies at scales of 5 and below until setClusteringZoomScale changes it.
        clusteringScale = 5;
        mapBounds = new RectF();
        scrollStopPending = false;

        tmpBounds = new RectF();

        currentRotation = 0;
        // Zero differs from any real scale, so the first render pass reports the initial scale to
        // listeners.
        currentScale = 0;

        savedViewport = new RectF();

        // Both flags start true, so the first render pass builds the visible lists and draws.
        toSetMapDrawables = true;
        toDraw = true;
        firstLayout = true;
        pointerUp = false;

        displayMetrics = getContext().getResources().getDisplayMetrics();
    }

    // Frame duration sum used to calculate average frame rate.
    private LinkedList<Long> frameTimes = new LinkedList<>();

    // Sample size of which to collect frame times for and average.
    private final int frameSampleSize = 100;

    // Nano seconds per second, used to convert frame duration to seconds.
    private final double nanosPerSecond = 1E9;

    /**
     * Gets the current map drawable.
     *
     * @return The current map drawable.
     */
    public synchronized MapDrawable getCurrentMapDrawable() {
        return mapDrawable;
    }

    /**
     * Sets the current map drawable.
     *
     * @param currentMapDrawable The MapDrawable to be consumed by the view.
     */
    public void setCurrentMapDrawable(MapDrawable currentMapDrawable) {
        // Intrinsic map width, taken from the background shape.
        mapWidth = currentMapDrawable.getMapLayer("Background").getShapeDrawables()[0].getWidth();
        // Get the background color prior to draw being called.
        backgroundColor = currentMapDrawable.getMapLayer("Background").getShapeDrawables()[0].getStyle().getColor();

        // The two statements above assume a Background layer whose first shape supplies both the
        // map width and the fallback background color.
        labelMatrix = new Matrix();

        mapDrawable = currentMapDrawable;

        // The unit bitmap is rendered once per MapDrawable; passing the same drawable again skips
        // this block.
        if (mapDrawable.getUnitBitmap() == null) {
            // Render the units to bitmap as a performance optimization.
            unitBounds = new RectF();
            MapLayer tempLayer = currentMapDrawable.getMapLayer("Units");

            if (tempLayer != null) {
                for (JShapeDrawable unit : tempLayer.getShapeDrawables()) {
                    // Without a Units layer, unitBounds stays the empty rectangle and is still
                    // passed to renderUnitBitmap.
                    unitBounds.union(unit.getBounds());
                }
            }

            mapDrawable.renderUnitBitmap(unitBounds);
        }

        // Map bounds, used to constrain panning.
        mapBounds.set(-mapWidth * 0.25f, -mapWidth * 0.25f, mapWidth * 1.25f, mapWidth * 1.25f);

        // Fill view bounds on first layout.
        if (firstLayout) {
            // Fits the central half of the map. With mapWidth 1000 this is the square from 250 to
            // 750, while mapBounds spans -250 to 1250, leaving a quarter of the width as pan slack
            // past each edge.
            fitBoundsInView(new RectF(mapWidth * 0.25f, mapWidth * 0.25f,
                    mapWidth * 0.75f, mapWidth * 0.75f));

            // minScale is 0 on first load unless setMinScale has already run, so usually the
            // fitted scale is adopted; a preset value of 1.25 or more is kept.
            if (minScale < 1.25) {
                // Use the fitted scale as the minimum scale.
                minScale = MatrixUtils.getScaleX(transformMatrix);
            }

            firstLayout = false;
        }

        // Set saved viewport.
        savedViewport.set(viewport);

        // Rebuilds the visible lists against the freshly fitted viewport before the next frame is
        // drawn.
        setDrawablesRenderState();
    }

    /**
     * Steps any running animation and dispatches rotate, scale and pan changes.
     */
    private void updateTransformState() {
        // Runs on the render thread under the transformMatrix lock.
        if (animation != null) {
            // One step is applied per call while steps remain. On the first call after the last
            // step, the draw flags are cleared so the loop goes idle unless input sets them again.
            if (!animation.isFinished()) {
                animation.stepAnimation();
                isAnimating = true;
            } else if (animation.isFinished() && isAnimating) {
                toDraw = false;
                toSetMapDrawables = false;
                isAnimating = false;
            }
        }

        // Scale and rotation are read back from the matrix, so every source of change (gesture,
        // fling, animation, API call) is reported the same way.
        rotDegrees = MatrixUtils.getRotDgrs(transformMatrix);
        scaleValue = MatrixUtils.getScaleX(transformMatrix);

        viewCenter.x = viewport.centerX();
        viewCenter.y = viewport.centerY();

        // Exact float comparison, so any change, however small, triggers a callback.
        if (rotDegrees != currentRotation) {
            currentRotation = rotDegrees;
            if (rotateListener != null) rotateListener.onRotateChanged(currentRotation);
        }

        if (scaleValue != currentScale) {
            currentScale = scaleValue;
            if (scaleListener != null) scaleListener.onScaleChanged(currentScale);
        }

        // Dispatch pan if new X/Y coordinates have been populated.
        if (viewCenter.x != lastPan.x || viewCenter.y != lastPan.y) {
            // lastPan is reused and passed by reference, so a listener that keeps it sees later
            // pan positions.
            lastPan.x = viewCenter.x;
            lastPan.y = viewCenter.y;
            if (panListener != null) panListener.onPanChanged(lastPan);
        }
    }

    /**
     * Waypoint id to label, for labels whose bounds center fell inside savedViewport during the
     * last labelType 1 rebuild. A later label with the same id replaces the earlier one.
     */
    private HashMap<Integer, JTextDrawable> waypointLabels = new HashMap<>();

    /**
     * Replaced on each layoutWaypointLabels call by the waypointLabels entries sorted by distance
     * from the viewport center.
     */
    List<Map.Entry<Integer, JTextDrawable>> sortedLabels = new ArrayList<>(waypointLabels.entrySet());

    /**
     * This allows us to set any map drawing parameters just once per draw cycle
     * during various optimizations such as clipping and level of detail.
     */
    @SuppressLint("NewApi")
    public void setDrawablesRenderState() {
        // When the map id changes, both label caches are emptied so labels from the old map are
        // not laid out or drawn on the new one.
        if (previousMapDrawable == null) {
            previousMapDrawable = mapDrawable;
        } else {
            if (previousMapDrawable.getId() != mapDrawable.getId()) {
                waypointLabels.clear();
                labelDrawables.clear();
                previousMapDrawable = mapDrawable;
            }
        }

        // A new map on each call. A LinkedHashMap keeps the sorted layer order for drawing.
        layerDrawables = new LinkedHashMap<>();

        // Without a map or layers, layerDrawables stays empty and the frame shows only the
        // background color.
        if (mapDrawable != null && mapDrawable.getAllMapLayers() != null) {
            mapDrawable.sortMapLayers();

            // hitTestLayers locks the same drawable, so a hit test never runs in the middle of a
            // rebuild.
            synchronized (mapDrawable) {
                MapLayer backgroundLayer = mapDrawable.getMapLayer("Background");
                if (backgroundLayer != null) {
                    if (backgroundLayer.getShapeDrawables().length > 0) {
                        // The background color is refreshed on each rebuild, so style changes to
                        // the background shape appear without a map reload.
                        backgroundColor = backgroundLayer.getShapeDrawables()[0].getStyle().getColor();
                    }
                }

                for (MapLayer mapLayer : mapDrawable.getAllMapLayers()) {
                    // Every visible or hidden layer gets an entry: hidden layers and Background
                    // get an empty list, and Text-Unit-Labels is left out only by the continue
                    // below.
                    visibleDrawables = new ArrayList<>();

                    if (mapLayer.isVisible()) {

                        if (!mapLayer.getLayerName().equalsIgnoreCase("Background")) {
                            // Perform custom clipping on unit label drawables.
                            if (mapLayer.getLayerName().equalsIgnoreCase("Text-Unit-Labels")) {

                                // Waypoint icon clustering logic.
                                if (mClusterManager != null && isClustering && currentScale <= clusteringScale) {
                                    // When clustering applies, the label layer's texts go to the
                                    // cluster manager instead of being clipped, and the layer
                                    // keeps an empty list. The manager receives them here only
                                    // when clusterItemsDirty is set; ACTION_UP pushes them again.
                                    synchronized (clusterItems) {
                                        clusterItems.clear();
                                        clusterItems.addAll(Arrays.asList(mapLayer.getTextDrawables()));
                                        if (clusterItemsDirty) {
                                            clusterItemsDirty = false;
                                            mClusterManager.setItems(clusterItems);
                                        }
                                    }
                                } else {
                                    // Clustered labels without a cluster manager are left out of the layer map.
                                    if (isClustering && currentScale <= clusteringScale) {
                                        continue;
                                    }

                                    // Above the clustering scale, the manager's layer is hidden
                                    // and labels are clipped one by one as below.
                                    if (mClusterManager != null && isClustering && currentScale > clusteringScale) {
                                        mClusterManager.hideClusteringLayer();
                                    }

                                    for (JTextDrawable labelText : mapLayer.getTextDrawables()) {

                                        if (labelText.isVisible()) {
                                            // Style 0: a label is drawn only when its label-box
                                            // shape meets savedViewport. Labels with no box bounds
                                            // keep their earlier clipped state and are not added.
                                            if (labelType == 0) {
                                                if (labelText.getMetaData("lbox-shape")[0] != null) {
                                                    JShapeDrawable labelBox = (JShapeDrawable) labelText.getMetaData("lbox-shape")[0];

                                                    if (labelBox.getBounds() != null) {
                                                        tmpBounds.set(labelBox.getBounds());

                                                        if (RectF.intersects(savedViewport, tmpBounds)) {
                                                            labelText.setClipped(false);
                                                            visibleDrawables.add(labelText);
                                                        } else {
                                                            labelText.setClipped(true);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Style 1: the layer's entry becomes the shared
                                                // labelDrawables, whose members layoutWaypointLabels
                                                // picks during touches; this branch only removes
                                                // labels that have left the view.
                                                if (labelDrawables != null) {
                                                    visibleDrawables = labelDrawables;
                                                }
                                                // Measured with a freshly created Paint, whose text
                                                // settings are the platform defaults.
                                                Paint textPaint = new Paint();
                                                textPaint.getTextBounds(labelText.getText(), 0,
                                                        labelText.getText().length(), labelText.getTextBounds());
                                                // Gets the approximate width for the text.
                                                float width = textPaint.measureText(labelText.getText());
                                                // Gets the approximate height for the text.
                                                float height = labelText.getTextBounds().height();

                                                // Grow the approximate text bound size slightly.
                                                labelText.setBounds(new RectF(
                                                        labelText.getX() - width - (float) (width * 0.15),
                                                        labelText.getY() - height + (float) (height * 0.1),
                                                        labelText.getX() + width + (float) (width * 0.15),
                                                        labelText.getY() + (float) (height * 0.2)));
                                                // The bounds set above span 1.15 widths each side of
                                                // the anchor x, and from 0.9 heights above to 0.2
                                                // heights below the anchor y. For example, width 40
                                                // and height 10 at (100, 50) give left 54, right
                                                // 146, top 41, bottom 52. tmpBounds copies them
                                                // before the matrix maps them in place.
                                                tmpBounds.set(labelText.getBounds());
                                                float desiredStrokeWidth = 2 / MatrixUtils.getScaleX(transformMatrix);
                                                labelMatrix.reset();
                                                labelMatrix.preScale(1 / getCurrentScale(),
                                                        1 / getCurrentScale(), labelText.getX(), labelText.getY());
                                                labelMatrix.preRotate(getCurrentRotation(), labelText.getX(), labelText.getY());
                                                labelMatrix.setScale(1 / getCurrentScale(),
                                                        1 / getCurrentScale(), labelText.getX(), labelText.getY());
                                                labelMatrix.setRotate(getCurrentRotation(), labelText.getX(), labelText.getY());
                                                labelMatrix.postScale(1 / getCurrentScale(),
                                                        1 / getCurrentScale(), labelText.getX(), labelText.getY());
                                                labelMatrix.postRotate(getCurrentRotation(), labelText.getX(), labelText.getY());
                                                labelMatrix.postTranslate(textPaint.getTextScaleX(), 0);
                                                // The label's own bounds are replaced by the mapped
                                                // rectangle, which layoutWaypointLabels later uses
                                                // for overlap and distance tests.
                                                labelMatrix.mapRect(labelText.getBounds());

                                                // The visibility test uses the center of the bounds
                                                // copied before mapping.
                                                float centerX = tmpBounds.left + (tmpBounds.right - tmpBounds.left) / 2;
                                                float centerY = tmpBounds.top + (tmpBounds.bottom - tmpBounds.top) / 2;

                                                // The inside test is strict, so a center lying
                                                // exactly on a viewport edge counts as off-screen.
                                                if (centerX > savedViewport.left && centerX < savedViewport.right && centerY > savedViewport.top && centerY < savedViewport.bottom) {
                                                    // Only labels carrying waypoint-unit metadata enter
                                                    // the cache, keyed by the first id in it.
                                                    if (labelText.getMetaData("waypoint-unit").length > 0) {
                                                        Integer waypointId = (Integer) labelText.getMetaData("waypoint-unit")[0];
                                                        waypointLabels.put(waypointId, labelText);
                                                    }
                                                } else {
                                                    // Off-screen labels leave both the cache and the
                                                    // drawn list, so the layout can fill their places
                                                    // with other labels.
                                                    if (labelText.getMetaData("waypoint-unit").length > 0) {
                                                        Integer waypointId = (Integer) labelText.getMetaData("waypoint-unit")[0];
                                                        waypointLabels.remove(waypointId);
                                                    }

                                                    if (labelDrawables.contains(labelText)) {
                                                        labelDrawables.remove(labelText);
                                                    }

                                                    labelText.setClipped(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (mapLayer.getLayerName().equalsIgnoreCase("Image-Unit-Labels")) {
                                // Bitmap labels follow the same label-box rule as style 0 text
                                // labels, checking visibility before reading the metadata.
                                for (JBitmapDrawable labelBitmap : mapLayer.getBitmapDrawables()) {

                                    if (labelBitmap.isVisible() && labelBitmap.getMetaData("lbox-shape")[0] != null) {
                                        JShapeDrawable labelBox =
                                                (JShapeDrawable) labelBitmap.getMetaData("lbox-shape")[0];

                                        if (labelBox.getBounds() != null) {
                                            tmpBounds.set(labelBox.getBounds());

                                            if (RectF.intersects(savedViewport, tmpBounds)) {
                                                labelBitmap.setClipped(false);
                                                visibleDrawables.add(labelBitmap);
                                            } else {
                                                labelBitmap.setClipped(true);
                                            }

                                        }

                                    }
                                }
                            } else {
                                // Java monitors are reentrant, so taking this lock again is
                                // harmless when onTouchEvent or run already holds it.
                                synchronized (transformMatrix) {
                                    // Shapes of the Units layer are only clipped individually above a scale of 2.3.
                                    if (MatrixUtils.getScaleX(transformMatrix) > 2.3 ||
                                            !mapLayer.getLayerName().equalsIgnoreCase("Units")) {
                                        // Perform custom clipping on shapes.
                                        for (JShapeDrawable shape : mapLayer.getShapeDrawables()) {
                                            // Shapes with null bounds are neither added nor
                                            // re-marked, so they keep their earlier clipped state.
                                            if (shape.isVisible() && shape.getBounds() != null) {
                                                tmpBounds.set(shape.getBounds());
                                                strokeWidth = shape.getStyle().getStrokeWidth();

                                                // The test box grows by half the stroke on every
                                                // side, because the stroke reaches that far past the
                                                // geometry; bounds 10 to 20 with stroke 4 become 8
                                                // to 22.
                                                if (strokeWidth != 0) {
                                                    tmpBounds.inset(strokeWidth / 2 * -1,
                                                            strokeWidth / 2 * -1);
                                                }

                                                // savedViewport is copied from the live viewport
                                                // before each shape test, so the icon, bitmap and
                                                // text tests later in this call also use the current
                                                // view.
                                                savedViewport.set(viewport);
                                                if (RectF.intersects(savedViewport, tmpBounds)) {
                                                    shape.setClipped(false);
                                                    visibleDrawables.add(shape);
                                                } else {
                                                    shape.setClipped(true);
                                                }
                                            }

                                        }
                                    }

                                    // Perform custom clipping on icons.
                                    float iconScaleCorrection = 2 / MatrixUtils.getScaleX(transformMatrix);
                                    // Icon bounds are scaled by 2/scale about their center before
                                    // the test. At scale 4 a 40-wide box becomes 20 wide; at scale
                                    // 1 it doubles to 80.
                                    for (JIconDrawable icon : mapLayer.getIconDrawables()) {
                                        if (icon.isVisible() && icon.getBounds() != null) {
                                            tmpBounds.set(icon.getBounds());

                                            labelMatrix.reset();
                                            labelMatrix.setScale(iconScaleCorrection, iconScaleCorrection,
                                                    tmpBounds.centerX(), tmpBounds.centerY());
                                            labelMatrix.mapRect(tmpBounds);

                                            if (RectF.intersects(savedViewport, tmpBounds)) {
                                                icon.setClipped(false);
                                                visibleDrawables.add(icon);
                                            } else {
                                                icon.setClipped(true);
                                            }
                                        }
                                    }

                                    // Bitmaps use 0.5/scale instead: at scale 2 a 100-wide box
                                    // tests as 25 wide, and at scale 0.25 it tests as 200.
                                    float bitmapScaleCorrection = 0.5f / MatrixUtils.getScaleX(transformMatrix);

                                    // Perform custom clipping on images.
                                    for (JBitmapDrawable bitmap : mapLayer.getBitmapDrawables()) {
                                        if (bitmap.isVisible()) {
                                            if (bitmap.getBounds() != null) {
                                                tmpBounds.set(bitmap.getBounds());

                                                labelMatrix.reset();
                                                labelMatrix.setScale(bitmapScaleCorrection, bitmapScaleCorrection,
                                                        tmpBounds.centerX(), tmpBounds.centerY());
                                                labelMatrix.mapRect(tmpBounds);

                                                if (RectF.intersects(savedViewport, tmpBounds)) {
                                                    bitmap.setClipped(false);
                                                    visibleDrawables.add(bitmap);
                                                } else {
                                                    bitmap.setClipped(true);
                                                }
                                            } else {
                                                // Bitmaps without bounds are still drawn unless an
                                                // earlier rebuild marked them clipped.
                                                if (!bitmap.isClipped()) {
                                                    visibleDrawables.add(bitmap);
                                                }
                                            }
                                        }
                                    }
                                    // Perform custom clipping on texts that are part of poly units.
                                    for (JTextDrawable labelText : mapLayer.getTextDrawables()) {
                                        // These texts are tested with their stored bounds
                                        // unchanged, without the label-box or counter-scale
                                        // adjustments used above.
                                        if (labelText.isVisible() && labelText.getBounds() != null) {
                                            tmpBounds.set(labelText.getBounds());

                                            if (RectF.intersects(savedViewport, tmpBounds)) {
                                                labelText.setClipped(false);
                                                visibleDrawables.add(labelText);
                                            } else {
                                                labelText.setClipped(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Layers skipped by the continue above never reach this put.
                    layerDrawables.put(mapLayer, visibleDrawables);
                }
            }
        }
    }

    /**
     * Draws one frame.
     */
    private void drawFrame() {
        // When the surface is gone or invalid, or no map is set, the frame is skipped and the loop
        // tries again on its next pass.
        if (surfaceReady && surfaceHolder.getSurface().isValid() && mapDrawable != null) {
            // An IllegalArgumentException from locking, drawing or posting is caught and dropped,
            // losing only that frame.
            try {
                canvas = surfaceHolder.lockCanvas();

                // SRC mode overwrites every pixel, alpha included, so nothing from the previous
                // frame remains.
                canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);

                // Holding the matrix lock keeps touch handling from changing the transform or the
                // visible lists partway through a frame.
                synchronized (transformMatrix) {
                    // Read before the fling update; flinging only translates, so the clamps below
                    // get the right scale.
                    float scale = MatrixUtils.getScaleX(transformMatrix);

                    // Apply a scroll offset when using flinging.
                    if (scroller.computeScrollOffset()) {
                        // Only the distance since the previous frame is applied.
                        transformMatrix.postTranslate(scroller.getCurrX() - flingX, scroller.getCurrY() - flingY);
                        flingX = scroller.getCurrX();
                        flingY = scroller.getCurrY();

                        // The viewport must be recomputed before the clamps, because they compare
                        // it with mapBounds; each clamp refreshes it again for the next one.
                        updateViewport();

                        clampLeftEdge(scale);
                        clampTopEdge(scale);
                        clampRightEdge(scale);
                        clampBottomEdge(scale);

                        // savedViewport follows the fling so that the rebuild below clips against
                        // the scrolled view.
                        savedViewport.set(viewport);

                        // Determine when to stop scrolling. This only happens when the user scrolls to an edge of the map.
                        if (scrollStopPending) {
                            // A fling that hits a map edge is stopped, not left to push against
                            // the clamp on each frame.
                            scroller.forceFinished(true);
                            scrollStopPending = false;
                        }
                    }

                    if (toSetMapDrawables || pendingRedraw) {
                        setDrawablesRenderState();
                        // During an animation the flag stays set, so every animated frame rebuilds
                        // against the moving viewport.
                        if (!isAnimating) {
                            toSetMapDrawables = false;
                        }
                    }

                    // Once the fling has ended, pendingRedraw and toDraw are both cleared, and run
                    // stops drawing until input or an API call sets toDraw again.
                    if (!scroller.computeScrollOffset() && pendingRedraw && toDraw) {
                        pendingRedraw = false;
                        toDraw = false;
                    }

                    canvas.save();
                    // setMatrix replaces the canvas transform, so the map draws in map
                    // coordinates; restore returns to screen pixels for the logo.
                    canvas.setMatrix(transformMatrix);
                    mapDrawable.draw(canvas, displayMetrics, scale, MatrixUtils.getRotDgrs(transformMatrix), minScale, layerDrawables, frameRate);
                    canvas.restore();
                }

                if (!mapDrawable.isActive()) {
                    if (logoBitmap != null) {
                        // The logo's position is in screen pixels, 10 pixels in from the right and
                        // bottom edges.
                        canvas.drawBitmap(logoBitmap, getWidth() - logoBitmap.getWidth() - 10, getHeight() - logoBitmap.getHeight() - 10, null);
                    }
                }

                surfaceHolder.unlockCanvasAndPost(canvas);

            } catch (IllegalArgumentException e) {
            }

        }
    }

    /**
     * Dispatch touch events to other GestureDetectors.
     *
     * @param event The motion event.
     * @return Always true.
     */
    @SuppressWarnings("all")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // ACTION_MASK removes the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Any new touch asks the loop to rebuild the visible lists and draw.
                toSetMapDrawables = true;
                toDraw = true;
                pointerUp = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pointerUp = true;
                break;
        }

        // A touch during a running animation ends it by jumping currentStep to totalSteps. The
        // matrix stays where the last applied step left it, and the interrupted callback fires.
        // This happens whenever at least one of pan, scale or rotate is allowed.
        if (animation != null && !animation.isFinished() && (panAllowed || scaleAllowed || rotateAllowed)) {
            animation.currentStep = animation.totalSteps;
            if (animation.animationCallback != null) {
                animation.animationCallback.onAnimationInterrupted();
            }
        }

        synchronized (transformMatrix) {
            // The rotation detector sees the event before handleTouch, so isRotating already
            // reflects this event below.
            if (rotateAllowed) rotationDetector.onTouchEvent(event);

            handleTouch(event);

            if (event.getPointerCount() >= 2) {
                if (isRotating && rotateAllowed) {
                    // The rotation is posted around the midpoint of the first two pointers,
                    // negated, on every multi-pointer event while a rotation is in progress.
                    transformMatrix.postRotate(gestureRotation * -1, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);

                    updateViewport();

                    savedViewport.set(viewport);

                    // The rebuild runs straight away here instead of waiting for the render loop,
                    // so clipping keeps up with the rotated view.
                    setDrawablesRenderState();
                }
            }
        }

        // Send only single touches to the gesture detector.
        if (event.getPointerCount() == 1 && !pointerUp && !isRotating && !gestureBlocked) {
            // A single-pointer event that reaches the detector ends the two-finger state, so long
            // presses work again.
            inTwoFingerGesture = false;
            gestureDetector.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Sets the OnTapListener.
     *
     * @param listener The listener.
     */
    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    /**
     * Sets the OnDoubleTapListener.
     *
     * @param listener The listener.
     */
    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    /**
     * Sets the OnLongPressListener.
     *
     * @param listener The listener.
     */
    public void setOnLongPressListener(OnLongPressListener listener) {
        longPressListener = listener;
    }

    /**
     * Sets the OnScaleListener.
     *
     * @param listener The listener.
     */
    @SuppressWarnings("WeakerAccess")
    public void setOnScaleListener(OnScaleListener listener) {
        scaleListener = listener;
    }

    /**
     * Sets the OnRotateListener.
     *
     * @param listener The listener.
     */
    @SuppressWarnings("WeakerAccess")
    public void setOnRotateListener(OnRotateListener listener) {
        rotateListener = listener;
    }

    /**
     * Sets the OnPanListener.
     *
     * @param listener The listener.
     */
    @SuppressWarnings("WeakerAccess")
    public void setOnPanListener(OnPanListener listener) {
        panListener = listener;
    }

    /**
     * Gesture handler for key inputs.
     */
    private class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // The fling starts at the first event's screen position, limited to 0 to mapWidth on
            // both axes; drawFrame applies the per-frame movement. With mapWidth 1000 and a start
            // at x 300, it can move at most 700 px in the positive direction and 300 px in the
            // negative.
            if (panAllowed) {
                scroller.fling(Math.round(event1.getX()), Math.round(event1.getY()),
                        Math.round(velocityX), Math.round(velocityY), 0, (int) mapWidth, 0, (int) mapWidth, 0, 0);
                // Starting flingX and flingY at the start position makes the first frame apply
                // only the distance covered since then.
                flingX = scroller.getStartX();
                flingY = scroller.getStartY();

                lastTouch.x = event1.getX();
                lastTouch.y = event1.getY();

                // pendingRedraw makes every frame rebuild visibility while the fling runs.
                pendingRedraw = true;
                toSetMapDrawables = true;
                toDraw = true;
            }

            return super.onFling(event1, event2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            touchPoints[0] = event.getX();
            touchPoints[1] = event.getY();

            // inverseMatrix is current as of the last updateViewport, so the tap point comes out
            // in the map coordinates the drawables use.
            inverseMatrix.mapPoints(touchPoints);

            // Transform event coordinates to fit in an upright, unpanned view.
            // This is used to perform a pseudo-hit test.
            event.setLocation(touchPoints[0], touchPoints[1]);

            // Gesture type 0 is a single tap, 1 a double tap and 2 a long press.
            dispatchTap(event, 0);

            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            touchPoints[0] = event.getX();
            touchPoints[1] = event.getY();

            inverseMatrix.mapPoints(touchPoints);

            // Transform event coordinates to fit in an upright, unpanned view.
            // This is used to perform a pseudo-hit test.
            event.setLocation(touchPoints[0], touchPoints[1]);

            dispatchTap(event, 1);

            return super.onDoubleTap(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // Make sure we dont dispatch on long press when gesture is 2 finger zoom.
            if (!inTwoFingerGesture) {
                touchPoints[0] = event.getX();
                touchPoints[1] = event.getY();

                inverseMatrix.mapPoints(touchPoints);

                // Transform event coordinates to fit in an upright, unpanned view.
                // This is used to perform a pseudo-hit test.
                event.setLocation(touchPoints[0], touchPoints[1]);

                dispatchTap(event, 2);

                super.onLongPress(event);
            }
        }

        /**
         * Dispatch tap events and do hit testing for drawables.
         *
         * @param event        The motion event.
         * @param gestureType  The type of gesture. (single, double, long, etc).
         */
        private void dispatchTap(MotionEvent event, int gestureType) {
            // With no map set, taps are ignored altogether, and no listener is called.
            if (mapDrawable != null) {

                // Every single tap posts an analytics event through EventBus, with the coordinates
                // in map units.
                if (gestureType == 0) {
                    Data d = new Data();
                    d.addEventData("mapId", String.valueOf(mapDrawable.getId()));
                    d.addEventData("coordinates", String.valueOf(event.getX()) + ", " + String.valueOf(event.getY()));

                    EventBus.getDefault().post(new AnalyticsEvent("JMAP_VIEW_TAP", d));
                }

                // Runs for every gesture type, even when no matching listener is set.
                Object tappedList = hitTest(event);

                if (gestureType == 0 && tapListener != null) {
                    // Shape analytics are posted only when waypoint-unit metadata is non-null. The
                    // ids are serialized with Gson and the brackets stripped, so [3,7] becomes
                    // 3,7.
                    if (tappedList instanceof JShapeDrawable) {
                        JShapeDrawable shape = (JShapeDrawable) tappedList;

                        if (shape.getMetaData("waypoint-unit") != null) {
                            String metadata = new Gson().toJson(shape.getMetaData("waypoint-unit"));

                            Data d = new Data();
                            d.addEventData("mapId", String.valueOf(mapDrawable.getId()));
                            d.addEventData("shapeId", String.valueOf(shape.getId()));
                            d.addEventData("shapeType", shape.getClassName());

                            if (shape.getClassName() != null) {
                                d.addEventData("shapeType", shape.getClassName());
                            }

                            if (metadata != null) {
                                d.addEventData("waypointIds", metadata.replaceAll("\\[", "").replaceAll("\\]", ""));
                            }

                            EventBus.getDefault().post(new AnalyticsEvent("JMAP_VIEW_TAP_SHAPE", d));
                        }
                    } else if (tappedList instanceof JIconDrawable) {
                        JIconDrawable icon = (JIconDrawable) tappedList;

                        Data d = new Data();
                        d.addEventData("mapId", String.valueOf(mapDrawable.getId()));
                        d.addEventData("iconId", String.valueOf(icon.getId()));

                        if (icon.getClassName() != null) {
                            d.addEventData("iconType", icon.getClassName());
                        }

                        d.addEventData("waypointId", String.valueOf(icon.getWaypointId()));

                        EventBus.getDefault().post(new AnalyticsEvent("JMAP_VIEW_TAP_ICON", d));
                    }

                    // The listener receives the tapped object, or null when the tap hit nothing.
                    tapListener.onTap(event, tappedList);
                } else if (gestureType == 1 && doubleTapListener != null) {
                    doubleTapListener.onDoubleTap(event, tappedList);
                } else if (gestureType == 2 && longPressListener != null) {
                    longPressListener.onLongPress(event, tappedList);
                }
            }
        }
    }

    /**
     * Passing null for the layer list means every layer is searched.
     */
    private Object hitTest(MotionEvent event) {
        return hitTestLayers(event, null);
    }

    /**
     * Resolve what was touched.
     */
    private Object hitTestLayers(MotionEvent event, ArrayList<String> searchLayers) {
        // The event is already in map coordinates; truncating to int makes the tests use whole map
        // units.
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        // One scratch matrix is reused for all counter-scaled tests in this call.
        Matrix hitTestMatrix = new Matrix();


        // Test layers from the top down.
        synchronized (mapDrawable) {
            // Counter-scaled hit boxes use 2/scale, so they cover the same screen area at any
            // zoom.
            float scale = MatrixUtils.getScaleX(transformMatrix);

            // The loop starts at the last layer, so when drawables overlap, the one on the topmost
            // layer wins. Inside a layer the order is custom drawables, views, moving objects,
            // icons, bitmaps, texts, then shapes, and the first hit is returned.
            for (int i = mapDrawable.getAllMapLayers().size() - 1; i >= 0; i--) {

                MapLayer layer = mapDrawable.getAllMapLayers().get(i);
                // Skip layers that are hidden or not interactive.
                if (!layer.isVisible() || !layer.isInteractive()) continue;

                if (searchLayers != null) {
                    Boolean containsLayer = false;
                    for (String layerName : searchLayers) {
                        if (layerName.equalsIgnoreCase(layer.getLayerName())) containsLayer = true;

                    }
                    if (!containsLayer) return null;
                }

                // Custom drawable hit test.
                for (JDrawable drawable : layer.getCustomDrawables()) {
                    // The bounds are scaled in place by 2/scale about the drawable's anchor,
                    // tested, then mapped back through the inverted matrix. At scale 4 they are
                    // halved for the test and doubled back after it.
                    hitTestMatrix.reset();
                    if (drawable.isCounterScaling()) {
                        hitTestMatrix.postScale(2 / scale,
                                2 / scale, drawable.getX(), drawable.getY());
                    }

                    hitTestMatrix.mapRect(drawable.getBounds());

                    // Visibility is checked only after the bounds test, and the bounds are
                    // restored on both paths.
                    if (drawable.getBounds().contains(touchX, touchY) && drawable.isVisible()) {
                        hitTestMatrix.invert(hitTestMatrix);
                        hitTestMatrix.mapRect(drawable.getBounds());
                        return drawable;
                    } else {
                        hitTestMatrix.invert(hitTestMatrix);
                        hitTestMatrix.mapRect(drawable.getBounds());
                    }
                }

                // View hit test.
                for (View view : layer.getViews()) {

                    // Views are tested with their layout rectangle in the same units as the mapped
                    // touch point.
                    if (new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()).contains(touchX, touchY)) {
                        return view;
                    }
                }

                // Moving object hit test.
                for (MovingObject movingObject : layer.getMovingObjects()) {
                    // The same in-place scale-and-restore pattern as for custom drawables, but
                    // pivoted on the bounds center.
                    hitTestMatrix.reset();
                    if (movingObject.isCounterScaling()) {
                        hitTestMatrix.postScale(2 / scale,
                                2 / scale, movingObject.getBounds().centerX(), movingObject.getBounds().centerY());
                    }

                    hitTestMatrix.mapRect(movingObject.getBounds());

                    if (movingObject.getBounds().contains(touchX, touchY)) {
                        hitTestMatrix.invert(hitTestMatrix);
                        hitTestMatrix.mapRect(movingObject.getBounds());
                        return movingObject;
                    } else {
                        hitTestMatrix.invert(hitTestMatrix);
                        hitTestMatrix.mapRect(movingObject.getBounds());
                    }
                }

                // Icon hit test.
                for (JIconDrawable icon : layer.getIconDrawables()) {
                    // Icons with no shapes are skipped, so they can never be hit.
                    if (icon.getShapeDrawables().size() > 0) {

                        hitTestMatrix.reset();
                        if (icon.isCounterScaling()) {
                            hitTestMatrix.postScale(2 / scale,
                                    2 / scale, icon.getBounds().centerX(), icon.getBounds().centerY());
                        }

                        hitTestMatrix.mapRect(icon.getBounds());

                        if (icon.getBounds().contains(touchX, touchY) && icon.isVisible()) {
                            hitTestMatrix.invert(hitTestMatrix);
                            hitTestMatrix.mapRect(icon.getBounds());
                            return icon;
                        } else {
                            hitTestMatrix.invert(hitTestMatrix);
                            hitTestMatrix.mapRect(icon.getBounds());
                        }
                    }
                }

                // Bitmap hit test.
                for (JBitmapDrawable bitmap : layer.getBitmapDrawables()) {
                    // Bitmaps are scaled on a copy, so their stored bounds never change and
                    // nothing needs restoring.
                    if (bitmap.isCounterScaling()) {
                        RectF bounds = new RectF(bitmap.getBounds());

                        hitTestMatrix.reset();
                        hitTestMatrix.postScale(2 / scale,
                                2 / scale, bitmap.getBounds().centerX(), bitmap.getBounds().centerY());

                        hitTestMatrix.mapRect(bounds);

                        if (bounds.contains(touchX, touchY)) {
                            return bitmap;
                        }
                    } else {
                        if (bitmap.getBounds().contains(touchX, touchY)) {
                            return bitmap;
                        }
                    }
                }

                // Text hit test.
                for (JTextDrawable text : layer.getTextDrawables()) {
                    // A counter-scaled text that misses its scaled box is still tested against its
                    // raw bounds below, so either box counts as a hit.
                    if (text.isCounterScaling()) {
                        RectF bounds = new RectF(text.getBounds());

                        hitTestMatrix.reset();
                        hitTestMatrix.postScale(2 / scale,
                                2 / scale, text.getX(), text.getY());

                        hitTestMatrix.mapRect(bounds);

                        if (bounds.contains(touchX, touchY)) {
                            return text;
                        }
                    }

                    if (text.getBounds().contains(touchX, touchY)) {
                        return text;
                    }
                }

                // Shape hit test.
                for (JShapeDrawable shape : layer.getShapeDrawables()) {
                    // Shapes with exactly two segments are tested by their bounding box rather
                    // than their path.
                    if (shape.getSegments() != null && shape.getSegments().size() == 2) {

                        if (shape.isCounterScaling()) {
                            RectF bounds = new RectF(shape.getBounds());

                            hitTestMatrix.reset();
                            hitTestMatrix.postScale(2 / scale,
                                    2 / scale, shape.getX(), shape.getY());

                            hitTestMatrix.mapRect(bounds);

                            if (bounds.contains(touchX, touchY)) {
                                return shape;
                            }
                        } else {
                            if (shape.getBounds().contains(touchX, touchY)) {
                                return shape;
                            }
                        }
                    } else {

                        // Unfilled shapes are hit tested against points sampled along their path.
                        if (shape.getStyle().getColor() == 0) {
                            // The hit square spans half the stroke width each way, so stroke 8
                            // gives a square of plus or minus 4 around the touch.
                            RectF touchedRect;
                            float strokeWidth = shape.getStyle().getStrokeWidth() / 2;
                            touchedRect = new RectF(touchX - strokeWidth,
                                    touchY - strokeWidth,
                                    touchX + strokeWidth,
                                    touchY + strokeWidth);

                            // Only sampled points are checked, so a touch between samples can miss
                            // when the stroke is very thin.
                            PointF[] pathPoints = samplePath(shape.getPath());

                            for (PointF sampledPoint : pathPoints) {
                                if (touchedRect.contains(sampledPoint.x,
                                        sampledPoint.y)) {
                                    return shape;
                                }
                            }
                        } else {
                            if (shape.isCounterScaling()) {
                                RectF bounds = new RectF(shape.getBounds());

                                hitTestMatrix.reset();
                                hitTestMatrix.postScale(2 / scale,
                                        2 / scale, shape.getX(), shape.getY());

                                hitTestMatrix.mapRect(bounds);

                                if (bounds.contains(touchX, touchY)) {
                                    return shape;
                                }
                            } else {
                                // Filled shapes without counter-scaling are tested against their
                                // exact path region, not their bounding box.
                                if (shape.getPathRegion().contains(touchX, touchY)) {
                                    return shape;
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    // Whether a rotation gesture is in progress.
    private boolean isRotating;

    /**
     * Only records the detector state; onTouchEvent applies the rotation to the matrix.
     */
    private class RotationListener implements RotationGestureDetector.OnRotationGestureListener {
        @Override
        public void onRotation(RotationGestureDetector rotationDetector) {
            if (rotateAllowed) {
                // The angle is recorded only while rotation is allowed, so disabling it freezes
                // the last value.
                gestureRotation = rotationDetector.getAngle();
            }
        }

        @Override
        public void onRotationBegin(RotationGestureDetector rotationDetector) {
            isRotating = true;
        }

        @Override
        public void onRotationEnd(RotationGestureDetector rotationDetector) {
            isRotating = false;
        }
    }

    /**
     * Sets whether or not rotation is allowed.
     *
     * @param isEnabled Whether or not the rotation is allowed.
     */
    public void setRotateEnabled(boolean isEnabled) {
        rotateAllowed = isEnabled;
    }

    /**
     * Sets whether or not panning is allowed.
     *
     * @param isEnabled Whether or not panning is allowed.
     */
    @SuppressWarnings("WeakerAccess")
    public void setPanEnabled(boolean isEnabled) {
        panAllowed = isEnabled;
    }

    /**
     * Sets whether or not scaling (pinch to zoom) is allowed.
     *
     * @param isEnabled Whether or not scaling (pinch to zoom) is allowed.
     */
    public void setScaleEnabled(boolean isEnabled) {
        scaleAllowed = isEnabled;
    }

    /**
     * Returns whether or not rotation is allowed.
     *
     * @return Whether or not rotation is allowed.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isRotateEnabled() {
        return rotateAllowed;
    }

    /**
     * Returns whether or not panning is allowed.
     *
     * @return Whether or not panning is allowed.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isPanEnabled() {
        return panAllowed;
    }

    /**
     * Returns whether or not scaling (pinch to zoom) is allowed.
     *
     * @return Whether or not scaling (pinch to zoom) is allowed.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isScaleEnabled() {
        return scaleAllowed;
    }

    @Override
    public void run() {
        // The loop never sleeps. Each pass draws only when asked, but always updates the
        // frame-rate estimate.
        while (running) {
            // A moving object present on the map keeps the loop drawing on every pass, even
            // without input.
            if (toDraw || MapDrawable.isMovingObjectPresent || isAnimating) {
                // Animation steps change the matrix, so they take the lock that touches take.
                synchronized (transformMatrix) {
                    updateTransformState();
                }

                // During an animation the visible lists are rebuilt on every pass, because each
                // step moves the viewport.
                if (isAnimating) {
                    synchronized (transformMatrix) {
                        setDrawablesRenderState();
                    }
                }

                drawFrame();
            }

            frameRate = computeFrameRate();
        }
    }

    private int computeFrameRate() {
        // Emptying the samples on resume keeps the time spent paused out of the average.
        if (isMapResumed) {
            // Empty the frame times on resume.
            isMapResumed = false;
            frameTimes.clear();
        }

        // Calculate frame rate.
        final long lastTime = System.nanoTime();
        // Elapsed time runs from the oldest stored stamp to now; on the first call it is 0, which
        // selects the fallback of 50.
        final double differenceInNanos = lastTime - (frameTimes.isEmpty() ? lastTime : frameTimes.getFirst());
        final double timeElapsed = differenceInNanos / nanosPerSecond;

        frameTimes.addLast(lastTime);

        // Only store the latest frames.
        if (frameTimes.size() > frameSampleSize) {
            frameTimes.removeFirst();
        }

        // With 100 stamps covering 2 seconds this returns 50.
        return timeElapsed > 0 ? (int) Math.round(frameTimes.size() / timeElapsed) : 50;
    }

    /**
     * renderThread is null until resumeMap has run once. join blocks the caller until the loop
     * finishes its current pass and exits.
     */
    public void pauseMap() throws InterruptedException {
        running = false;
        renderThread.join();
        isMapPaused = true;
    }

    /**
     * Each call starts a new thread on this instance and requests a fresh draw and a reset of the
     * frame-rate samples.
     */
    public void resumeMap() {
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
        toSetMapDrawables = true;
        toDraw = true;
        isMapResumed = true;
        isMapPaused = false;

        // Request a redraw buffer.
        JController.addBufferToRedraw();
    }

    /**
     * Pushes the map back when the viewport's left edge passes mapBounds.left. The overshoot is in
     * map units, so it is multiplied by scale to get screen pixels. At 10° rotation, scale 2,
     * viewport.left -300 and bound -250, it posts -100 px on x, moving the view 50 units right.
     */
    private void clampLeftEdge(float scale) {
        // Bounds the pan to the map GUI x axis.
        if (!mapBounds.isEmpty() && viewport.left < mapBounds.left) {
            // The rotation is bucketed into 90° bands around 0, 90, 180 and -90. The band picks
            // which screen axis and sign carries the map's x axis, and the rest of the angle is
            // ignored.
            if (MatrixUtils.getRotDgrs(transformMatrix) >= 0 && MatrixUtils.getRotDgrs(transformMatrix) < 45) {
                transformMatrix.postTranslate((viewport.left - mapBounds.left) * scale, 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 45 && MatrixUtils.getRotDgrs(transformMatrix) < 135) {
                transformMatrix.postTranslate(0, (viewport.left - mapBounds.left) * scale);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 135 && MatrixUtils.getRotDgrs(transformMatrix) <= 180) {
                transformMatrix.postTranslate((viewport.left - mapBounds.left) * -scale, 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -180 && MatrixUtils.getRotDgrs(transformMatrix) < -135) {
                transformMatrix.postTranslate((viewport.left - mapBounds.left) * -scale, 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -135 && MatrixUtils.getRotDgrs(transformMatrix) < -45) {
                transformMatrix.postTranslate(0, (viewport.left - mapBounds.left) * -scale);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -45 && MatrixUtils.getRotDgrs(transformMatrix) < 0) {
                transformMatrix.postTranslate((viewport.left - mapBounds.left) * scale, 0);
            }
            updateViewport();

            // The flag lets drawFrame stop a fling and lets the next drag move rebase on the
            // clamped matrix.
            scrollStopPending = true;
        }
    }

    /**
     * Same banded scheme as clampLeftEdge, applied to the top edge and the map's y axis.
     */
    private void clampTopEdge(float scale) {
        // Bounds the pan to the map GUI y axis.
        if (!mapBounds.isEmpty() && viewport.top < mapBounds.top) {
            if (MatrixUtils.getRotDgrs(transformMatrix) >= 0 && MatrixUtils.getRotDgrs(transformMatrix) < 45) {
                transformMatrix.postTranslate(0, (viewport.top - mapBounds.top) * scale);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 45 && MatrixUtils.getRotDgrs(transformMatrix) < 135) {
                transformMatrix.postTranslate(-scale * (viewport.top - mapBounds.top), 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 135 && MatrixUtils.getRotDgrs(transformMatrix) <= 180) {
                transformMatrix.postTranslate(0, -scale * (viewport.top - mapBounds.top));
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -180 && MatrixUtils.getRotDgrs(transformMatrix) < -135) {
                transformMatrix.postTranslate(0, -scale * (viewport.top - mapBounds.top));
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -135 && MatrixUtils.getRotDgrs(transformMatrix) < -45) {
                transformMatrix.postTranslate((viewport.top - mapBounds.top) * scale, 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -45 && MatrixUtils.getRotDgrs(transformMatrix) < 0) {
                transformMatrix.postTranslate(0, (viewport.top - mapBounds.top) * scale);
            }
            updateViewport();

            scrollStopPending = true;
        }
    }

    /**
     * Same banded scheme, for a viewport right edge past mapBounds.right; the positive overshoot
     * gives a correction in the opposite direction.
     */
    private void clampRightEdge(float scale) {
        // Bounds the pan to the map GUI x axis.
        if (!mapBounds.isEmpty() && viewport.right > mapBounds.right) {
            if (MatrixUtils.getRotDgrs(transformMatrix) >= 0 && MatrixUtils.getRotDgrs(transformMatrix) < 45) {
                transformMatrix.postTranslate((viewport.right - mapBounds.right) * scale, 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 45 && MatrixUtils.getRotDgrs(transformMatrix) < 135) {
                transformMatrix.postTranslate(0, (viewport.right - mapBounds.right) * scale);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 135 && MatrixUtils.getRotDgrs(transformMatrix) <= 180) {
                transformMatrix.postTranslate(-scale * (viewport.right - mapBounds.right), 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -180 && MatrixUtils.getRotDgrs(transformMatrix) < -135) {
                transformMatrix.postTranslate(-scale * (viewport.right - mapBounds.right), 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -135 && MatrixUtils.getRotDgrs(transformMatrix) < -45) {
                transformMatrix.postTranslate(0, -scale * (viewport.right - mapBounds.right));
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -45 && MatrixUtils.getRotDgrs(transformMatrix) < 0) {
                transformMatrix.postTranslate((viewport.right - mapBounds.right) * scale, 0);
            }
            updateViewport();

            scrollStopPending = true;

        }
    }

    /**
     * Same banded scheme for the bottom edge, the last of the four clamps applied after each pan
     * or fling step.
     */
    private void clampBottomEdge(float scale) {
        // Bounds the pan to the map GUI y axis.
        if (!mapBounds.isEmpty() && viewport.bottom > mapBounds.bottom) {
            if (MatrixUtils.getRotDgrs(transformMatrix) >= 0 && MatrixUtils.getRotDgrs(transformMatrix) < 45) {
                transformMatrix.postTranslate(0, (viewport.bottom - mapBounds.bottom) * scale);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 45 && MatrixUtils.getRotDgrs(transformMatrix) < 135) {
                transformMatrix.postTranslate(-scale * (viewport.bottom - mapBounds.bottom), 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 135 && MatrixUtils.getRotDgrs(transformMatrix) <= 180) {
                transformMatrix.postTranslate(0, -scale * (viewport.bottom - mapBounds.bottom));
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -180 && MatrixUtils.getRotDgrs(transformMatrix) < -135) {
                transformMatrix.postTranslate(0, -scale * (viewport.bottom - mapBounds.bottom));
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -135 && MatrixUtils.getRotDgrs(transformMatrix) < -45) {
                transformMatrix.postTranslate((viewport.bottom - mapBounds.bottom) * scale, 0);
            } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -45 && MatrixUtils.getRotDgrs(transformMatrix) < 0) {
                transformMatrix.postTranslate(0, (viewport.bottom - mapBounds.bottom) * scale);
            }
            updateViewport();

            scrollStopPending = true;
        }
    }

    /**
     * The label layout runs on every touch event, before the event changes the matrix.
     */
    private void handleTouch(MotionEvent event) {
        layoutWaypointLabels();

        // Every touch event turns tracking off on the UserLocation singleton.
        UserLocation.getInstance().setTracking(false);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The matrix, finger position and viewport are snapshotted so each move can be
                // computed from the gesture start.
                savedMatrix.set(transformMatrix);
                lastTouch.set(event.getX(), event.getY());
                savedViewport.set(viewport);

                touchMode = DRAG_MODE;

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts zoom mode only when the fingers are more than 10 px
                // apart; otherwise the drag continues with the first finger.
                pinchBaseDistance = pinchDistance(event);

                if (pinchBaseDistance > 10f) {
                    computeMidpoint(pinchCenter, event);
                    savedMatrix.set(transformMatrix);
                    touchMode = ZOOM_MODE;

                    toDraw = true;

                    inTwoFingerGesture = true;
                }

                break;

            case MotionEvent.ACTION_UP:
                // A full release also saves the viewport before sharing the pointer-up handling
                // below.
                savedViewport.set(viewport);
                // Fall through.
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the current mode. After a pinch, the remaining finger
                // cannot drag until a new ACTION_DOWN.
                touchMode = NONE_MODE;

                scrollStopPending = false;

                setDrawablesRenderState();

                updateViewport();
                savedViewport.set(viewport);

                // clusterItems is only filled while a cluster manager is set, and
                // setClusterManager empties it, so the manager is non-null here.
                if (!clusterItems.isEmpty() && currentScale <= clusteringScale) {
                    synchronized (clusterItems) {
                        mClusterManager.showClusteringLayer();
                        mClusterManager.setItems(clusterItems);
                    }
                }

                JController.addBufferToRedraw();

                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG_MODE) {
                    toDraw = true;
                    toSetMapDrawables = true;
                    // The draw flags are set before the pan check, so a refused pan still
                    // repaints.
                    if (!panAllowed) {
                        return;
                    }

                    // When the viewport overhangs both the left and right map bounds, the drag's
                    // component along the map's x axis is cancelled. lastTouch and the event are
                    // pinned to 0 on the screen axis that carries map x in the current rotation
                    // band, so that translation is 0.
                    if (!mapBounds.isEmpty() && viewport.left < mapBounds.left &&
                            viewport.right > mapBounds.right) {
                        savedMatrix.set(transformMatrix);

                        if (MatrixUtils.getRotDgrs(transformMatrix) >= 0 && MatrixUtils.getRotDgrs(transformMatrix) < 45) {
                            lastTouch.set(0, lastTouch.y);
                            event.setLocation(0, event.getY());
                        } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 45 && MatrixUtils.getRotDgrs(transformMatrix) < 135) {
                            lastTouch.set(lastTouch.x, 0);
                            event.setLocation(event.getX(), 0);
                        } else if (MatrixUtils.getRotDgrs(transformMatrix) >= 135 && MatrixUtils.getRotDgrs(transformMatrix) <= 180) {
                            lastTouch.set(0, lastTouch.y);
                            event.setLocation(0, event.getY());
                        } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -180 && MatrixUtils.getRotDgrs(transformMatrix) < -135) {
                            lastTouch.set(0, lastTouch.y);
                            event.setLocation(0, event.getY());
                        } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -135 && MatrixUtils.getRotDgrs(transformMatrix) < -45) {
                            lastTouch.set(lastTouch.x, 0);
                            event.setLocation(event.getX(), 0);
                        } else if (MatrixUtils.getRotDgrs(transformMatrix) >= -45 && MatrixUtils.getRotDgrs(transformMatrix) < 0) {
                            lastTouch.set(0, lastTouch.y);
                            event.setLocation(0, event.getY());
                        }
                    }

                    // Used to prevent motion discontinuity via calling of scrolls during panning.
                    if (scrollStopPending) {
                        // After a clamp, the gesture is rebased at the current finger, so the next
                        // move continues from the clamped matrix instead of jumping back to the
                        // unclamped path.
                        savedMatrix.set(transformMatrix);
                        lastTouch.set(event.getX(), event.getY());
                        scrollStopPending = false;
                        updateViewport();
                        break;
                    }

                    // The translation is the total finger movement since the gesture start,
                    // applied to the snapshot. A down at (100,100) and a move to (130,80) post
                    // (30,-20) onto savedMatrix.
                    transformMatrix.set(savedMatrix);
                    transformMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    updateViewport();

                    float scale = MatrixUtils.getScaleX(transformMatrix);

                    clampLeftEdge(scale);
                    clampTopEdge(scale);
                    clampRightEdge(scale);
                    clampBottomEdge(scale);

                    // Visibility is rebuilt at once, so the lists match the dragged viewport on
                    // the next frame.
                    setDrawablesRenderState();
                } else if (touchMode == ZOOM_MODE) {
                    float distance = pinchDistance(event);

                    // Ignore pinches of 10 pixels or less.
                    if (distance > 10f) {
                        toDraw = true;

                        // The matrix is reset to the snapshot before the scale check, so when
                        // scaling is refused the map returns to its scale and position at the
                        // start of the pinch.
                        transformMatrix.set(savedMatrix);

                        if (!scaleAllowed) {
                            return;
                        }

                        // The ratio is relative to the pinch start; a base of 200 px and a current
                        // 300 px give 1.5.
                        float scale = distance / pinchBaseDistance;

                        // Within range the ratio is applied as is; past either limit, the snapshot
                        // is scaled to exactly that limit. With snapshot scale 2, minScale 1 and
                        // ratio 0.4, the product 0.8 is too small, so 0.5 is posted, giving
                        // exactly 1.
                        if ((scale * MatrixUtils.getScaleX(transformMatrix)) > minScale &&
                                (maxScale == -1 || (scale * MatrixUtils.getScaleX(transformMatrix)) < maxScale)) {
                            transformMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
                        } else if ((scale * MatrixUtils.getScaleX(transformMatrix)) < minScale) {
                            float correction = minScale / MatrixUtils.getScaleX(transformMatrix);
                            transformMatrix.postScale(correction, correction, pinchCenter.x, pinchCenter.y);
                        } else if ((scale * MatrixUtils.getScaleX(transformMatrix)) > maxScale) {
                            float correction = maxScale / MatrixUtils.getScaleX(transformMatrix);
                            transformMatrix.postScale(correction, correction, pinchCenter.x, pinchCenter.y);
                        }

                        updateViewport();

                        setDrawablesRenderState();
                    }
                }

                // Only move events that did not return early or break on a rebase reach this
                // request.
                postInvalidateOnAnimation();
                break;
        }
    }

    // Spacing between points sampled along a path when hit testing.
    private static final float pathSpacing = 4f;

    /**
     * Returns evenly spaced points along the path, about pathSpacing apart. Length 10 gives
     * round(2.5) = 3 points at 0, 3.33 and 6.67. A path shorter than 2 units gives an empty array,
     * so it can never be hit.
     */
    private PointF[] samplePath(Path path) {
        // Return a collection of equally spaced points along a path.
        PathMeasure pm = new PathMeasure(path, false);
        float length = pm.getLength();
        float distance = 0f;
        float roundedPathSpacing = Math.round(length / pathSpacing);
        float spacing = length / roundedPathSpacing;
        // The array has the same rounded count as the loop limit, one slot per sample.
        PointF[] returnPoints = new PointF[Math.round(length / pathSpacing)];

        float[] aCoordinates = new float[2];

        int i = 0;

        while ((distance < length) && (i < roundedPathSpacing)) {
            pm.getPosTan(distance, aCoordinates, null);
            returnPoints[i] = new PointF(aCoordinates[0], aCoordinates[1]);

            distance = distance + spacing;
            i++;
        }

        return returnPoints;
    }

    /**
     * Picks which waypoint labels to draw, closest to the view center first, so labels near the
     * middle of the screen win overlaps.
     */
    private void layoutWaypointLabels() {
        // Calculate the optimal label positions if waypoint layout style is selected.
        if (labelType == 1) {
            // Only this method locks waypointLabels.
            synchronized (waypointLabels) {
                final PointF center = new PointF(savedViewport.left + (savedViewport.right - savedViewport.left) / 2, savedViewport.top + (savedViewport.bottom - savedViewport.top) / 2);

                // Sort labels based on distance to center of the saved viewport.
                sortedLabels = new ArrayList<>(waypointLabels.entrySet());

                Collections.sort(sortedLabels, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Map.Entry<Integer, JTextDrawable> e1 = (Map.Entry<Integer, JTextDrawable>) o1;
                        Map.Entry<Integer, JTextDrawable> e2 = (Map.Entry<Integer, JTextDrawable>) o2;

                        return compareEntries(e1, e2);
                    }

                    public int compareEntries(Map.Entry<Integer, JTextDrawable> o1, Map.Entry<Integer, JTextDrawable> o2) {
                        RectF textBound1 = o1.getValue().getBounds();
                        RectF textBound2 = o2.getValue().getBounds();

                        Float firstLabelDistance = Utilities.distanceBetweenPoints(new PointF(textBound1.left + (textBound1.right - textBound1.left) / 2,
                                textBound1.top + (textBound1.bottom - textBound1.top) / 2), center);
                        Float secondLabelDistance = Utilities.distanceBetweenPoints(new PointF(textBound2.left + (textBound2.right - textBound2.left) / 2,
                                textBound2.top + (textBound2.bottom - textBound2.top) / 2), center);


                        // Compares distances rounded to whole units. Collections.sort is stable,
                        // so labels at the same rounded distance keep the cache's iteration order.
                        return Math.round(firstLabelDistance) - Math.round(secondLabelDistance);
                    }

                });

                if (!sortedLabels.isEmpty()) {
                    for (int i = 0; i < sortedLabels.size(); i++) {
                        Boolean canDrawLabel = true;
                        JTextDrawable currentLabel = sortedLabels.get(i).getValue();

                        // Labels without waypoint-unit metadata are never added or removed here.
                        if (currentLabel.getMetaData("waypoint-unit").length > 0) {
                            if (!labelDrawables.isEmpty()) {
                                for (JDrawable labelDrawable : labelDrawables) {

                                    if (labelDrawable != currentLabel) {
                                        if (RectF.intersects(currentLabel.getBounds(), labelDrawable.getBounds())) {
                                            canDrawLabel = false;
                                            break;
                                        }
                                    }
                                }

                                // A label that overlaps none of the chosen ones is added while
                                // fewer than limitLabels are chosen. One that overlaps is removed,
                                // even if it was chosen earlier.
                                if (canDrawLabel) {
                                    if (!labelDrawables.contains(currentLabel) && labelDrawables.size() < limitLabels) {
                                        labelDrawables.add(currentLabel);
                                    }
                                } else {
                                    labelDrawables.remove(currentLabel);
                                }
                            } else {
                                // The first label into an empty list is added without any overlap
                                // or limit check.
                                labelDrawables.add(currentLabel);
                            }
                        }
                    }
                }
            }

        }
    }

    // Used to calculate the distance between the first 2 fingers of a pinch to zoom gesture.
    private float pinchDistance(MotionEvent event) {
        // Uses the first two pointers only; fingers at (0,0) and (30,40) are 50 px apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Used to calculate the midpoint of a two finger zoom gesture.
    // This midpoint is used as the scale pivot.
    private void computeMidpoint(PointF point, MotionEvent event) {
        // The average of the first two pointers, in screen pixels, used as the pinch pivot.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Updates the view matrix and view of center.
     */
    public void updateViewport() {
        // The inverse is refreshed here, so taps mapped afterwards use the latest transform.
        transformMatrix.invert(inverseMatrix);
        // Transform view's bounds to fit visible screen area.
        viewport.set(0, 0, getWidth(), getHeight());
        // mapRect returns the axis-aligned box around the mapped corners. At 45° and scale 1, a
        // 1000 x 1000 view gives a box about 1414 wide.
        inverseMatrix.mapRect(viewport);
    }

    /**
     * Resets map to initial transform state.
     */
    public void resetMapTransform() {
        // Scale 0.5 is centered on mapBounds at rotation 0. setMapTransform ignores scales below
        // minScale, so the 0.5 takes effect only when minScale is 0.5 or less.
        setMapTransform(new Transform(0.5f, new PointF(mapBounds.centerX(),
                mapBounds.centerY()), 0.0f));

    }

    /**
     * Resets map to initial transform state using animation.
     */
    public void resetMapTransform(int animationTime, OnAnimationCallback callback) {
        setMapTransform(new Transform(0.5f, new PointF(mapBounds.centerX(),
                mapBounds.centerY()), 0.0f), animationTime, callback);
    }

    /**
     * Transforms the current view.
     */
    public void setMapTransform(Transform transform) {
        // The translate value is the map point to bring to the view center; null keeps the current
        // center.
        float[] viewCenterPoint = new float[2];

        Matrix rotationMat = new Matrix();

        if (transform.getTranslate() != null) {
            viewCenterPoint[0] = transform.getTranslate().x;
            viewCenterPoint[1] = transform.getTranslate().y;
        } else {
            viewCenterPoint[0] = viewport.centerX();
            viewCenterPoint[1] = viewport.centerY();
        }

        float rotation = transform.getRotate();

        // If rotation is required..
        if (rotation != currentRotation) {
            // Both branches rotate by the target angle: in the first the current angle cancels
            // out, and the second runs only when the target equals the last reported rotation. The
            // target point is rotated about the viewport center into the view's orientation.
            rotationMat.postRotate(MatrixUtils.getRotDgrs(transformMatrix) +
                            (rotation - MatrixUtils.getRotDgrs(transformMatrix)),
                    viewport.centerX(), viewport.centerY());
        } else {
            rotationMat.postRotate(MatrixUtils.getRotDgrs(transformMatrix),
                    viewport.centerX(), viewport.centerY());
        }

        rotationMat.mapPoints(viewCenterPoint);

        // The matrix turns by the difference to the target, about the screen center, so it ends at
        // the target angle.
        transformMatrix.postRotate(rotation - MatrixUtils.getRotDgrs(transformMatrix),
                getWidth() / 2, getHeight() / 2);

        // The gap between the viewport center and the rotated target, in map units, is multiplied
        // by scale to get the screen translation that centers the target.
        transformMatrix.postTranslate((viewport.centerX() - viewCenterPoint[0]) *
                MatrixUtils.getScaleX(transformMatrix), (viewport.centerY() - viewCenterPoint[1]) *
                MatrixUtils.getScaleX(transformMatrix));

        // Scales below minScale are ignored and the current scale is kept. Otherwise it scales
        // about the screen center by the ratio, so current 2 and target 3 post 1.5.
        if (transform.getScale() >= minScale) {
            float scale = transform.getScale() / MatrixUtils.getScaleX(transformMatrix);
            transformMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        }

        updateViewport();

        savedViewport.set(viewport);

        toSetMapDrawables = true;
        toDraw = true;

        // Request a redraw buffer.
        JController.addBufferToRedraw();
    }

    /**
     * Transforms the current view using animation.
     */
    public void setMapTransform(Transform transform, int time, OnAnimationCallback callback) {
        // Replaces any running animation. The steps are computed now from the current matrix and
        // applied by the render loop.
        animation = new MapAnimation(transform.getTranslate(), transform.getScale(), transform.getRotate(), time, callback);
    }

    /**
     * Scales to fit bounds defined in a RectF.
     * Bounds are unitless, scaling will occur in current transformation matrix.
     */
    public void fitBoundsInView(RectF bounds) {
        // The rotation is saved before the reset, so fitting changes position and scale but keeps
        // the orientation.
        float prevRotation = MatrixUtils.getRotDgrs(transformMatrix);
        // Reset to origin.
        transformMatrix.reset();
        updateViewport();

        // Apply transformation to current matrix.
        boolean success = transformMatrix.setRectToRect(bounds, viewport, Matrix.ScaleToFit.CENTER);
        // The viewport equals the screen rectangle here because the matrix was just reset, so the
        // rotation pivots on the screen center.
        transformMatrix.postRotate(prevRotation, viewport.centerX(), viewport.centerY());

        // For empty bounds the fit fails: fitBounds and savedViewport are left unchanged and no
        // redraw is requested.
        if (success) {
            fitBounds.set(bounds);
            updateViewport();

            savedViewport.set(viewport);

            toSetMapDrawables = true;
            toDraw = true;

            // Request a redraw buffer.
            JController.addBufferToRedraw();
        }
    }

    /**
     * Scales to fit bounds defined in a RectF using animation.
     * Bounds are unitless, scaling will occur in current transformation matrix.
     */
    public void fitBoundsInView(RectF bounds, int time, OnAnimationCallback callback) {
        // Replaces any running animation; the target center and scale are worked out from the
        // current matrix when it is created.
        animation = new MapAnimation(bounds, time, callback);
    }

    /**
     * Sets the maximum scale.
     */
    public void setMaxScale(float scale) {
        // Pass -1 to remove the upper limit.
        maxScale = scale;
    }

    /**
     * Gets the maximum scale.
     */
    @SuppressWarnings("WeakerAccess")
    public float getMaxScale() {
        return maxScale;
    }

    /**
     * Sets the scale above which label clustering is disabled.
     */
    public void setClusteringZoomScale(float scale) {
        clusteringScale = scale;
    }

    /**
     * Sets the minimum scale and scales the map to it.
     */
    public void setMinScale(float scale) {
        // The map is rescaled to exactly the new minimum about the screen center, even when it is
        // currently zoomed in further; current 3 with minimum 1 zooms out to 1.
        minScale = scale;

        // Get the scale correction amount.
        float correction = minScale / MatrixUtils.getScaleX(transformMatrix);

        // Scale the minimized matrix.
        transformMatrix.postScale(correction, correction, getWidth() / 2, getHeight() / 2);

        // The viewport and its saved copy follow the rescale, so clipping and clamps use the new
        // view.
        updateViewport();

        savedViewport.set(viewport);

        // Request a redraw buffer.
        JController.addBufferToRedraw();
    }

    /**
     * Gets the minimum scale.
     *
     * @return The minimum scale.
     */
    @SuppressWarnings("WeakerAccess")
    public float getMinScale() {
        return minScale;
    }

    /**
     * Gets the current scale.
     *
     * @return The current scale.
     */
    @SuppressWarnings("WeakerAccess")
    public float getCurrentScale() {
        return currentScale;
    }

    /**
     * Gets the current rotation in degrees.
     *
     * @return The current rotation in degrees.
     */
    @SuppressWarnings("WeakerAccess")
    public float getCurrentRotation() {
        return currentRotation;
    }

    /**
     * Shows the map with the currently predefined boundaries as a result of showMapWithBounds().
     */
    public void showMap() {
        // Check if this call is from a showMapWithBounds() call.
        if (pendingShowMap) {
            // Only the minimum scale is restored; the mapBounds and transform set by
            // showMapWithBounds stay as they are.
            minScale = previousMinScale;
            updateViewport();
            savedViewport.set(viewport);

            pendingShowMap = false;
        }
    }

    /**
     * Fits the bounds specified into view and uses them as the new map bounds and minimum scale.
     * showMap() restores the previous minimum scale.
     *
     * @param bounds Bounds the new baseline map bounds.
     */
    @SuppressWarnings("WeakerAccess")
    public void showMapWithBounds(RectF bounds) {
        previousMinScale = minScale;
        pendingShowMap = true;

        // With an identity matrix, the viewport becomes the plain screen rectangle that the bounds
        // are fitted into.
        transformMatrix.reset();
        inverseMatrix.set(transformMatrix);
        inverseMatrix.invert(inverseMatrix);
        viewport.set(0, 0, getWidth(), getHeight());
        inverseMatrix.mapRect(viewport);

        boolean success = transformMatrix.setRectToRect(bounds, viewport, Matrix.ScaleToFit.CENTER);
        // For empty bounds this returns after the reset, with pendingShowMap already set.
        if (!success) return;

        inverseMatrix.set(transformMatrix);
        inverseMatrix.invert(inverseMatrix);
        viewport.set(0, 0, getWidth(), getHeight());
        inverseMatrix.mapRect(viewport);

        // The fitted scale becomes the minimum, and the visible area becomes mapBounds, so panning
        // and zoom-out stay inside these bounds.
        minScale = MatrixUtils.getScaleX(transformMatrix);
        mapBounds.set(viewport);

        toSetMapDrawables = true;
        toDraw = true;

        // Request a redraw buffer.
        JController.addBufferToRedraw();
    }

    /**
     * Returns the current viewport transformation matrix.
     *
     * @return The current viewport transformation matrix.
     */
    public synchronized Matrix getTransformationMatrix() {
        // Returns the live matrix itself, so changes made through the result move the view
        // directly.
        return transformMatrix;
    }

    /**
     * Animates the current view.
     */
    private class MapAnimation {
        /**
         * Screen-center pivot for the rotate and scale parts of each step.
         */
        private PointF pivot;
        private int currentStep;
        private int totalSteps;
        /**
         * A single entry holds a constant per-step offset; a list with one entry per step is used
         * when the view rotates while moving.
         */
        private ArrayList<Float> translateXSteps;
        private ArrayList<Float> translateYSteps;
        /**
         * Added to the matrix scale on each step, so the scale changes linearly.
         */
        private float scaleStep;
        private float rotateStep;
        private OnAnimationCallback animationCallback;

        /**
         * Private constructor for animating 'fit bounds in view'.
         *
         * @param bounds   The bounds to be translated to if the 'fit bounds in view' transformation
         *                 type is used.
         * @param time     The animation time.
         * @param callback The animation callback to check animation termination state.
         */
        private MapAnimation(RectF bounds, int time, OnAnimationCallback callback) {
            animationCallback = callback;
            currentStep = 0;

            if (time > 0) {
                // Sixty steps per second of requested time, so 500 ms gives 30 steps. One step
                // runs per render pass, so the real duration depends on the pass rate. Times under
                // about 9 ms round to 0 steps.
                totalSteps = Math.round(60 * (time / 1000.0f));
            } else {
                // A zero or negative time still animates, in 2 steps.
                totalSteps = 2;
            }

            translateXSteps = new ArrayList<>();
            translateYSteps = new ArrayList<>();

            setupTranslation(bounds);

            // Setting toDraw gets run to call updateTransformState, which applies the first step.
            toSetMapDrawables = true;
            toDraw = true;
        }

        /**
         * Private constructor for animating normal transform.
         *
         * @param focus    The focus to be translated around if the typical transformation type
         *                 is used.
         * @param scale    The scale to be applied if the typical transformation type
         *                 is used.
         * @param rotation The rotation to be applied if the typical transformation type
         *                 is used.
         * @param time     The animation time.
         * @param callback The animation callback to check animation termination state.
         */
        private MapAnimation(PointF focus, float scale, float rotation, int time, OnAnimationCallback callback) {
            animationCallback = callback;
            currentStep = 0;

            if (time > 0) {
                totalSteps = Math.round(60 * (time / 1000.0f));
            } else {
                totalSteps = 2;
            }

            translateXSteps = new ArrayList<>();
            translateYSteps = new ArrayList<>();

            setupTransform(focus, scale, rotation);

            toSetMapDrawables = true;
            toDraw = true;
        }

        /**
         * Seeds the translate steps for animating the 'fit bounds in view' call.
         *
         * @param bounds The target pan location.
         */
        private void setupTranslation(RectF bounds) {
            // Target center rotated into the current view orientation.
            float[] targetTranslation = { bounds.centerX(), bounds.centerY()};
            // The target center is rotated by the current angle about the viewport center, so the
            // offset is measured in the view's orientation.
            Matrix rotationMat = new Matrix();
            rotationMat.postRotate(MatrixUtils.getRotDgrs(transformMatrix), viewport.centerX(), viewport.centerY());
            rotationMat.mapPoints(targetTranslation);
            // The target scale is the fit ratio; a 1000 x 2000 view and 500 x 500 bounds give
            // min(2, 4) = 2. setScale then replaces the rotation so the matrix carries only that
            // scale.
            float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
            rotationMat.setScale(scale, scale);

            // One per-step offset: the whole gap between the centers divided by totalSteps.
            translateXSteps.add(((viewport.centerX() - targetTranslation[0]) / this.totalSteps));
            translateYSteps.add(((viewport.centerY() - targetTranslation[1]) / this.totalSteps));

            this.pivot = new PointF(getWidth() / 2, getHeight() / 2);

            // Subtract the transformation matrix scale from the target scale.
            this.scaleStep = (MatrixUtils.getScaleX(rotationMat) - MatrixUtils.getScaleX(transformMatrix)) / this.totalSteps;
        }

        /**
         * Seeds the scale steps for animating the new transformation matrix.
         *
         * @param focus    The focus to be scaled around.
         * @param scale    The scale to be applied.
         * @param rotation The rotation to be applied.
         */
        @SuppressWarnings("Duplicates")
        private void setupTransform(PointF focus, float scale, float rotation) {

            // The animation pivots on the screen center, not on the focus point.
            this.pivot = new PointF(getWidth() / 2, getHeight() / 2);

            // Clamp at min scale.
            if (scale <= minScale) {
                scale = minScale;
            } else if (maxScale != -1 && scale >= maxScale) {
                // Clamp at max scale.
                scale = maxScale;
            }

            this.scaleStep = (scale - MatrixUtils.getScaleX(transformMatrix)) / this.totalSteps;

            // Temporary transformation matrix to keep track of the transformed matrix on each step.
            Matrix currentValues = new Matrix();

            // Rotation with a focus: each step gets its own translation, because the rotated
            // target moves as the angle changes.
            if (rotation != MatrixUtils.getRotDgrs(transformMatrix) && focus != null) {
                float[] targetTranslation = { focus.x, focus.y};

                // Normalize angles into the 0 to 360 degree range.
                float normPrevRotation = 0;
                float normRotation = normalizeAngle(rotation);

                normPrevRotation = normalizeAngle(MatrixUtils.getRotDgrs(transformMatrix));

                // Here we check to see if a rotation rollover has occurred.
                if (normRotation - normPrevRotation > 180 && normRotation > normPrevRotation) {
                    normRotation = -(360 - normRotation);
                }

                // Figure out, based on the previous rotation, and the current rotation, which way we should rotate the vector.
                if (normRotation <= 90 && Math.abs(normRotation - normalizeAngle(MatrixUtils.getRotDgrs(transformMatrix))) >= 180) {
                    this.rotateStep = (normRotation - MatrixUtils.getRotDgrs(transformMatrix)) / this.totalSteps;
                } else {
                    this.rotateStep = (normRotation - normalizeAngle(MatrixUtils.getRotDgrs(transformMatrix))) / this.totalSteps;
                }

                // For each step, the focus is rotated by the angle that step reaches, and the full
                // remaining offset is divided by totalSteps.
                for (int i = 0; i < totalSteps; i++) {
                    // Set the translation to be that of the target at the start of each loop.
                    targetTranslation[0] = focus.x;
                    targetTranslation[1] = focus.y;

                    currentValues.reset();
                    currentValues.postRotate(MatrixUtils.getRotDgrs(transformMatrix) + (rotateStep * (i + 1)), viewport.centerX(), viewport.centerY());
                    currentValues.mapPoints(targetTranslation);

                    translateXSteps.add(((viewport.centerX() - targetTranslation[0]) / this.totalSteps));
                    translateYSteps.add(((viewport.centerY() - targetTranslation[1]) / this.totalSteps));
                }
            } else if (focus != null) {
                // Without a rotation change there is no per-step rotation, and one constant
                // translation entry is used.
                float[] targetTranslation = { focus.x, focus.y};

                // No rotation.
                rotateStep = 0;
                currentValues.postRotate(MatrixUtils.getRotDgrs(transformMatrix), viewport.centerX(), viewport.centerY());
                currentValues.mapPoints(targetTranslation);

                translateXSteps.add(((viewport.centerX() - targetTranslation[0]) / this.totalSteps));
                translateYSteps.add(((viewport.centerY() - targetTranslation[1]) / this.totalSteps));
            } else {
                // Normalize angles into the 0 to 360 degree range.
                float normPrevRotation = 0;
                // Rotation only: no translation entries are added, so stepAnimation only rotates
                // and scales.
                float normRotation = normalizeAngle(rotation);

                normPrevRotation = normalizeAngle(MatrixUtils.getRotDgrs(transformMatrix));

                // Here we check to see if a rotation rollover has occurred.
                if (normRotation - normPrevRotation > 180 && normRotation > normPrevRotation) {
                    normRotation = -(360 - normRotation);
                }

                // Figure out, based on the previous rotation, and the current rotation, which way we should rotate the vector.
                if (normRotation <= 90 && Math.abs(normRotation - normalizeAngle(MatrixUtils.getRotDgrs(transformMatrix))) >= 180) {
                    this.rotateStep = (normRotation - MatrixUtils.getRotDgrs(transformMatrix)) / this.totalSteps;
                } else {
                    this.rotateStep = (normRotation - normalizeAngle(MatrixUtils.getRotDgrs(transformMatrix))) / this.totalSteps;
                }
            }
        }

        /**
         * Brings an angle into 0 to 360, keeping both ends as they are; -450 becomes 270 and 725
         * becomes 5.
         */
        private float normalizeAngle(float angle) {
            if (angle < 0) {
                while (angle < 0) {
                    angle += 360;
                }
            } else if (angle > 360) {
                while (angle > 360) {
                    angle -= 360;
                }
            }
            return angle;
        }

        /**
         * Steps the animation transformation matrix by the specified target scaled values
         * (translation, scale, and rotation).
         */
        private void stepAnimation() {
            // Set scale increments for each loop.
            float currentScale = (MatrixUtils.getScaleX(transformMatrix) + this.scaleStep) / MatrixUtils.getScaleX(transformMatrix);

            // currentScale above is the ratio that raises the matrix scale by scaleStep; at scale
            // 2 with a step of 0.1 it is 1.05.
            if (rotateStep != 0) {
                transformMatrix.postRotate(rotateStep, pivot.x, pivot.y);
            }

            // Only updating the matrix translation if a target translation is defined.
            if (translateXSteps.size() == 1 && translateYSteps.size() == 1) {
                // The per-step offset is in map units and is converted with the scale at that
                // moment, because the scale changes during the animation.
                transformMatrix.postTranslate(translateXSteps.get(0) *
                        MatrixUtils.getScaleX(transformMatrix), translateYSteps.get(0) *
                        MatrixUtils.getScaleX(transformMatrix));
            } else {
                // In the per-step list, each step reads its own entry; an empty list gives no
                // translation.
                if (currentStep < translateXSteps.size()) {
                    transformMatrix.postTranslate(translateXSteps.get(currentStep) * MatrixUtils.getScaleX(transformMatrix), translateYSteps.get(currentStep) * MatrixUtils.getScaleX(transformMatrix));
                }
            }

            // A ratio of exactly 1 means no scale change, so the scale post is skipped.
            if (currentScale != 1) {
                transformMatrix.postScale(currentScale, currentScale, pivot.x, pivot.y);
            }

            updateViewport();

            // Keeps savedViewport with the animation, so the rebuild in run clips against the view
            // this step produced.
            savedViewport.set(viewport);

            // onAnimationComplete fires once, on the step that reaches totalSteps, on the render
            // thread.
            currentStep += 1;
            if (isFinished() && animationCallback != null) {
                animationCallback.onAnimationComplete();
            }
        }

        private boolean isFinished() {
            if (currentStep >= totalSteps) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the live rectangle, which later viewport updates overwrite.
     */
    public RectF getSavedViewport() {
        return savedViewport;
    }

    /**
     * Returns the live rectangle; changes made through it alter the pan clamps directly.
     */
    public RectF getMapBounds() {
        return mapBounds;
    }

    public static class Line {
    }

    public ClusterManager<JTextDrawable> mClusterManager;
    /**
     * Filled during clustering rebuilds and also used as the lock around cluster manager updates.
     */
    List<JTextDrawable> clusterItems = new ArrayList<>();

    /**
     * Marks the items dirty and empties them, so the next clustering rebuild gives the new manager
     * a fresh set of labels.
     */
    public void setClusterManager(ClusterManager<JTextDrawable> clusterManager) {
        clusterItemsDirty = true;
        clusterItems.clear();
        mClusterManager = clusterManager;
    }
}

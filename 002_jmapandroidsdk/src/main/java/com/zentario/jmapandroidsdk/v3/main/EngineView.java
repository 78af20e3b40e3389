/*
 * Turns a SurfaceView into an event source. Surface lifecycle callbacks and touch input are
 * repackaged as Intents and sent through a LocalBroadcastManager, each tagged with this view's id.
 * Touch coordinates are first scaled by matrixDPI. That matrix comes from the static DPI divided
 * by the device density, so receivers see positions in the same reduced pixel grid that
 * onSizeChanged gives the surface buffer. Each touch is broadcast raw and then fed to three
 * detectors, whose callbacks here and in the inner listener send the gesture actions. Rotation,
 * scale and pan broadcasts can each be switched off.
 */
package com.zentario.jmapandroidsdk.v3.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.zentario.jmapandroidsdk.v3.gestureListeners.RotationGestureDetector;

public class EngineView extends SurfaceView implements SurfaceHolder.Callback, ScaleGestureDetector.OnScaleGestureListener, RotationGestureDetector.OnRotationGestureListener {

    private static final String TAG = "EngineView";

    public static final String SURFACE_CREATED = "com.zentario.engineview.surface_created";
    public static final String SURFACE_DESTROYED = "com.zentario.engineview.surface_destroyed";
    public static final String SURFACE_CHANGED = "com.zentario.engineview.surface_changed";

    public static final String ON_TOUCH_EVENT = "com.zentario.engineview.on_touch_event";
    public static final String ON_ROTATION = "com.zentario.engineview.on_rotation";
    public static final String ON_SCALE = "com.zentario.engineview.on_scale";
    public static final String ON_DOWN = "com.zentario.engineview.on_down";
    public static final String ON_SINGLE_TAP_UP = "com.zentario.engineview.on_single_tap_up";
    public static final String ON_SINGLE_TAP_CONFIRMED = "com.zentario.engineview.on_single_tap_confirmed";
    public static final String ON_DOUBLE_TAP = "com.zentario.engineview.on_double_tap";
    public static final String ON_SCROLL = "com.zentario.engineview.on_scroll";
    public static final String ON_LONGPRESS = "com.zentario.engineview.on_longpress";
    public static final String ON_FLING = "com.zentario.engineview.on_fling";

    /**
     * Sent as the "id" extra of every broadcast in this class, so receivers can tell which view an
     * event came from.
     */
    public final int id = GUID.get();

    public static final float DPI_560 = 560, DPI_480 = 480, DPI_400 = 400, DPI_320 = 320, DPI_240 = 240;
    /**
     * Target density that buffer and touch sizes are scaled to. It is read once in init, so a
     * change only affects views constructed afterwards.
     */
    public static float DPI = DPI_320;

    private GestureDetectorCompat gestureDetectorCompat;
    private ScaleGestureDetector scaleGestureDetector;
    private RotationGestureDetector rotationGestureDetector;

    public LocalBroadcastManager localBroadcastManager;

    private float  scaleFactor;
    public int     dpi;
    public Matrix  matrixDPI = new Matrix(); // this is a DPI scale matrix that will be applied to every motion event
    /**
     * Surface buffer size in scaled pixels; both stay 0 until the first onSizeChanged.
     */
    private int    outW, outH;

    private boolean isRotationGestureEnabled = true;
    private boolean isPanGestureEnabled = true;
    private boolean isScaleGestureEnabled = true;

    public EngineView(Context context) {
        super(context);
        init(context.getApplicationContext());
    }

    public EngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.getApplicationContext());
    }

    private void init(Context context) {
        // In the layout editor init stops here, so the detectors, the broadcast manager and
        // scaleFactor are never set.
        if (isInEditMode()) return;
        this.getHolder().addCallback(this); // get notifications about surface creation, destruction, resizing

        // this code is used to determine DENSITY of the device
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);
        Log.i(TAG, "density: " + metrics.density);
        Log.i(TAG, "densityDpi: " + metrics.densityDpi);
        Log.i(TAG, "scaledDensity: " + metrics.scaledDensity);
        Log.i(TAG, "xdpi: " + metrics.xdpi);
        Log.i(TAG, "ydpi: " + metrics.ydpi);

        dpi = metrics.densityDpi;
        // For example, DPI 320 on a 480 densityDpi device gives about 0.667; on a 320 device it
        // gives 1 and nothing is scaled.
        scaleFactor = DPI / (float)dpi;

        scaleGestureDetector   = new ScaleGestureDetector(context, this);
        rotationGestureDetector= new RotationGestureDetector(this);
        gestureDetectorCompat  = new GestureDetectorCompat(context, new MyGestureListener());

        localBroadcastManager = LocalBroadcastManager.getInstance(context);

    }

    /**
     * Returns the scaled buffer size, not the on-screen view size.
     */
    public int width() { return outW; }
    public int height() { return outH; }
    public float getScaleFactor() { return scaleFactor; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cast truncates: at 0.667 a 1080 by 1920 view gets a 720 by 1280 buffer, and a 1081
        // width also gives 720.
        outW = (int)(w * scaleFactor);
        outH = (int)(h * scaleFactor);
        matrixDPI.reset();
        matrixDPI.setScale(scaleFactor, scaleFactor);
        // A surface that already exists is resized too, which brings a surfaceChanged call.
        getHolder().setFixedSize(outW, outH);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, ">>> surface created");
        Intent i = new Intent(SURFACE_CREATED);
        i.putExtra("id", id);
        localBroadcastManager.sendBroadcast(i);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surface destroyed");
        Intent i = new Intent(SURFACE_DESTROYED);
        i.putExtra("id", id);
        localBroadcastManager.sendBroadcast(i);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int sizeW, int sizeH) {
        // A call with any other size than the buffer's asks for the buffer size. setFixedSize brings
        // a second call with that size, so SURFACE_CHANGED goes out only once the sizes match and
        // carries buffer dimensions.
        if (outW != sizeW || outH != sizeH) { // resize the surface buffer to the DPI-corrected size
            // Returns without broadcasting; the resize triggers another surfaceChanged, which
            // passes this check.
            holder.setFixedSize(outW, outH);
            return;
        }
        Log.i(TAG, "surface change, w: " + sizeW + " h: " + sizeH);
        Intent i = new Intent(SURFACE_CHANGED);
        i.putExtra("id", id);
        i.putExtra("width", sizeW);
        i.putExtra("height", sizeH);
        localBroadcastManager.sendBroadcast(i);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // At DPI 320 on a 480 device, a touch at (540, 960) reaches the broadcast and the
        // detectors as (360, 640).
        motionEvent.transform(matrixDPI);  // modify motion event matrix to correct DPI of the device

        // this sends raw motion event to all subscribers
        Intent i = new Intent(ON_TOUCH_EVENT);
        i.putExtra("id", id);
        // Receivers get copies, since the view recycles its events before a broadcast is delivered.
        i.putExtra("motionEvent", MotionEvent.obtain(motionEvent));

        // flag whether the user is currently interacting with the view
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
            motionEvent.getAction() == MotionEvent.ACTION_MOVE ||
            motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
            i.putExtra("IsUserInteracting", true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            i.putExtra("IsUserInteracting", false);
        }

        // Actions other than down, move, scroll and up, such as ACTION_CANCEL or a second pointer
        // going down, are sent without the IsUserInteracting extra.
        localBroadcastManager.sendBroadcast(i);

        // The detectors run after the raw broadcast, so ON_TOUCH_EVENT for an event goes out
        // before any gesture action that event triggers. The detectors all see the already scaled
        // coordinates.
        gestureDetectorCompat.onTouchEvent(motionEvent);
        rotationGestureDetector.onTouchEvent(motionEvent);
        scaleGestureDetector.onTouchEvent(motionEvent);

        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }

    @Override
    public boolean onRotation(RotationGestureDetector rotationDetector, float x, float y) {

        if (!isRotationGestureEnabled)
            return false;

        float rotation = rotationDetector.getAngle();
        // Angles with magnitude under 0.0625 are dropped and false is returned, so a reading of
        // 0.05 sends nothing while -0.07 is broadcast.
        if (Math.abs(rotation) < 0.0625f) // make the gesture not so sensitive
            return false;
        Intent i = new Intent(ON_ROTATION);
        i.putExtra("id", id);
        i.putExtra("rotation", rotation);
        i.putExtra("x", x);
        i.putExtra("y", y);
        localBroadcastManager.sendBroadcast(i);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

        if (!isScaleGestureEnabled)
            return false;

        float scale = scaleGestureDetector.getScaleFactor();
        // A false return leaves the detector accumulating span change until a call returns true.
        // So a slow pinch of 1.0001 per step is not lost: the ratio grows until it passes 1.00025
        // and is then sent.
        if (Math.abs(1.0f - scale) < 0.00025f)
            return false;
        // The focus point is in the scaled coordinates produced by matrixDPI.
        float focusX = scaleGestureDetector.getFocusX();
        float focusY = scaleGestureDetector.getFocusY();
        Intent i = new Intent(ON_SCALE);
        i.putExtra("id", id);
        i.putExtra("scale", scale);
        i.putExtra("focusX", focusX);
        i.putExtra("focusY", focusY);
        localBroadcastManager.sendBroadcast(i);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on calling onScale for this gesture; false would
        // make it skip the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }


    /**
     * SimpleOnGestureListener
     * Manages the rest of the gestures like tap, scroll, fling and long press.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            Intent i = new Intent(ON_DOWN);
            i.putExtra("id", id);
            // Like the other gesture broadcasts, this sends a copy of the event, for the same
            // reason as the raw touch broadcast.
            i.putExtra("motionEvent", MotionEvent.obtain(motionEvent));
            localBroadcastManager.sendBroadcast(i);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            Intent i = new Intent(ON_SINGLE_TAP_UP);
            i.putExtra("id", id);
            i.putExtra("motionEvent", MotionEvent.obtain(motionEvent));
            localBroadcastManager.sendBroadcast(i);
            return true;
        }

        /**
         * This is sent only once the detector rules out a double tap, so it lags ON_SINGLE_TAP_UP,
         * which fires for every tap including the first of a double tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            Intent i = new Intent(ON_SINGLE_TAP_CONFIRMED);
            i.putExtra("id", id);
            i.putExtra("motionEvent", MotionEvent.obtain(motionEvent));
            localBroadcastManager.sendBroadcast(i);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            Intent i = new Intent(ON_DOUBLE_TAP);
            i.putExtra("id", id);
            i.putExtra("motionEvent", MotionEvent.obtain(motionEvent));
            localBroadcastManager.sendBroadcast(i);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY) {

            // Pan off stops only scroll and fling; down, tap, double tap and long press broadcasts
            // are not gated by any flag.
            if (!isPanGestureEnabled)
                return false;

            Intent i = new Intent(ON_SCROLL);
            i.putExtra("id", id);
            // The first event can arrive as null, in which case the extra is null instead of a
            // copy.
            i.putExtra("motionEvent", motionEvent1 == null ? null : MotionEvent.obtain(motionEvent1));
            i.putExtra("motionEvent2", MotionEvent.obtain(motionEvent2));
            i.putExtra("distanceX", distanceX);
            i.putExtra("distanceY", distanceY);
            localBroadcastManager.sendBroadcast(i);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            Intent i = new Intent(ON_LONGPRESS);
            i.putExtra("id", id);
            i.putExtra("motionEvent", MotionEvent.obtain(motionEvent));
            localBroadcastManager.sendBroadcast(i);
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velX, float velY) {

            if (!isPanGestureEnabled)
                return false;

            Intent i = new Intent(ON_FLING);
            i.putExtra("id", id);
            i.putExtra("motionEvent", motionEvent == null ? null : MotionEvent.obtain(motionEvent));
            i.putExtra("motionEvent2", MotionEvent.obtain(motionEvent2));
            // Velocities are computed by the detector from the scaled events, so they are in
            // buffer pixels per second.
            i.putExtra("velocityX", velX);
            i.putExtra("velocityY", velY);
            localBroadcastManager.sendBroadcast(i);
            return true;
        }
    }

    /**
     * Each flag is checked at the moment a callback runs, so toggling takes effect on the next
     * gesture event.
     */
    public boolean isRotationGestureEnabled() {
        return isRotationGestureEnabled;
    }

    public void setRotationGestureEnabled(boolean rotationGestureEnabled) {
        isRotationGestureEnabled = rotationGestureEnabled;
    }

    public boolean isPanGestureEnabled() {
        return isPanGestureEnabled;
    }

    public void setPanGestureEnabled(boolean panGestureEnabled) {
        isPanGestureEnabled = panGestureEnabled;
    }

    public boolean isScaleGestureEnabled() {
        return isScaleGestureEnabled;
    }

    public void setScaleGestureEnabled(boolean scaleGestureEnabled) {
        isScaleGestureEnabled = scaleGestureEnabled;
    }
}

/*
 * Keeps a 2D map camera (position, scale and roll) and turns it into the matrices and
 * field-of-view data a renderer needs. Most public setters pack their arguments into messages for
 * a Handler on the supplied looper, and the underscore methods apply them on that thread. Each of
 * those applies its change and then calls validate, which clamps zoom and position against the
 * viewport and content size and rebuilds every derived value. The inverse matrix out is written
 * under lockTransformation so another thread can copy it through getMatrix or copyMatrix, and
 * isTransformationDirty flags new values. Flings run through OverScrollerF and a Choreographer
 * frame callback that re-posts itself until the scroller finishes or the user touches the map,
 * while init, setViewport, setMatrix and setZoomInMax act directly on the calling thread.
 */
package com.zentario.jmapandroidsdk.v3.main;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Choreographer;
import android.view.ViewConfiguration;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 *  Camera controls the transformation of the visual scene and its interactions.
 *
 */
public class Camera implements Choreographer.FrameCallback {

    /**
     * Floats sent through messages are multiplied by this and then cast to int or boxed, and
     * scaled back on arrival. Int-carried values therefore keep four decimal places, so 1.23456
     * arrives as 1.2345. In the int cast, magnitudes past about 214,748 clamp at the int limits.
     */
    private static final float CAST_MULTI = 10000f;
    private static final float CAST_MULTI_RECIP = 1f / CAST_MULTI;

    /**
     * The constructor applies this to the system scroll friction, so flings decelerate at a
     * sixteenth of the usual rate.
     */
    public static final float FRICTION_MULTIPLIER = 0.0625F;
    private static final String TAG = "Camera";

    /**
     * Maps viewport pixels to world coordinates; validate rebuilds it and maps the viewport
     * corners through it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Inverse of matrix, mapping world coordinates to viewport pixels; it is only written inside
     * lockTransformation because other threads copy it through getMatrix and copyMatrix.
     */
    private final Matrix out = new Matrix();
    /**
     * Holds the value out had before the latest validate, and is set under the same lock.
     */
    private final Matrix outPrev = new Matrix();

    /**
     * The four viewport corners in world coordinates, as x,y pairs in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    private final float[] fovPoints = new float[8];
    /**
     * Two edge normals of the field of view: indices 0-1 for the top edge and 2-3 for the right
     * edge. They are not normalised, so each one's length equals its edge length.
     */
    public final float[] normals = new float[4];
    /**
     * For normal pair i (0 or 2), projectedMin[i] and projectedMax[i] hold the smallest and
     * largest dot product of the four corners with that normal; only the even indices are filled.
     */
    public final double[] projectedMin = new double[4];
    public final double[] projectedMax = new double[4];

    /**
     * Axis-aligned world bounding box of the possibly rotated viewport.
     */
    private RectF fovBBox = new RectF();

    /**
     * Roll in degrees, kept in [0, 360) by validate.
     */
    private float rollDgrs;
    /**
     * World units per viewport pixel; zoom is its reciprocal.
     */
    private float scale;
    /**
     * Camera position: the world point shown at the viewport's centre.
     */
    private float x;
    private float y;

    /**
     * Position at the previous validate, used to compute deltaX and deltaY.
     */
    private float xPrev;
    private float yPrev;

    /**
     * Bounds on zoom, in pixels per world unit: validate derives zoomOutMax from the viewport and
     * content, and zoomInMax defaults to 32.
     */
    private float zoomOutMax;
    private float zoomInMax = 32f;
    private float zoomRange;
    private float scaleUnit;

    /**
     * Viewport in pixels with its origin at the top left, set directly by setViewport.
     */
    private final Rect viewport = new Rect();
    private final RectF contentSize = new RectF();
    /**
     * Range that validate keeps x and y in while no fling is running; it also bounds flings.
     */
    private final RectF availableCamRegion = new RectF();

    private float mapWidthScreenSpace;
    private float mapHeightScreenSpace;

    /**
     * Viewport size multiplied by zoom.
     */
    public float fovWidthScreenSpace;
    public float fovHeightScreenSpace;
    private float zoom;

    /**
     * Viewport pixel of the last pivot given to addScale or addRoll with pivots.
     */
    public float lastPivotX;
    public float lastPivotY;

    private OverScrollerF scroller;

    private final Handler handler;

    /**
     * Each lock guards only the flag or matrix it is named for.
     */
    private Object lockTransformation        = new Object();
    private Object lockIsUserInteracting     = new Object();
    private Object lockIsFling               = new Object();
    private Object lockIsTransformationDirty = new Object();

    private boolean isUserInteracting;
    private boolean isFling;
    private boolean isTransformationDirty;

    private long timeStampInMillis;
    private long timeStampInMillisPrev;
    /**
     * World-space movement of the camera between the last two validate calls.
     */
    public float deltaX;
    public float deltaY;

    /**
     * Values of Message.what that the callback dispatches on.
     */
    private static final int INIT            = 0;
    private static final int RESET           = 1;
    private static final int UPDATE          = 2;
    private static final int SET_VIEWPORT    = 3;
    private static final int SET_CONTENT_SIZE = 4;
    private static final int IS_USER_INTERACTING = 5;
    private static final int FORCE_FINISH = 6;

    private static final int SET_SCALE = 100;
    private static final int SET_ROTATE = 101;
    private static final int SET_TRANSLATE = 102;
    private static final int ADD_SCALE = 103;
    private static final int ADD_ROTATE = 104;
    private static final int ADD_TRANSLATE = 105;
    private static final int ADD_SCALE_PIVOTS = 106;
    private static final int ADD_ROTATE_PIVOTS = 107;
    private static final int ZOOM_TO = 108;
    private static final int FLING = 109;
    private static final int ADD_TRANSLATE_GLB = 110;


    /**
     *  Camera operations are posted to the handler as messages and executed by this
     *  callback on the handler's looper thread.
     */
    private final Handler.Callback callback = new Handler.Callback() {

        // Boxed Float payloads are cast back from msg.obj and int payloads are read from arg1 and
        // arg2, so each code must be read the same way its sender packed it. Returning false lets
        // the Handler also run its own handleMessage.
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case RESET:
                    _reset();
                    break;

                case SET_CONTENT_SIZE:
                    _setContentSize((RectF) msg.obj);
                    break;

                case SET_SCALE:
                    _setScale((Float) msg.obj);
                    break;

                case ADD_SCALE:
                    _addScale((Float) msg.obj);
                    break;

                case SET_ROTATE:
                    _setRoll((Float) msg.obj);
                    break;

                case ADD_ROTATE:
                    _addRoll((Float) msg.obj);
                    break;

                case SET_TRANSLATE:
                    _setTranslation(msg.arg1, msg.arg2);
                    break;

                case ADD_TRANSLATE:
                    _addTranslate(msg.arg1, msg.arg2);
                    break;

                // These two codes carry the amount unscaled in obj and the pivots scaled in arg1
                // and arg2.
                case ADD_SCALE_PIVOTS:
                    _addScale((Float)msg.obj, msg.arg1, msg.arg2);
                    break;

                case ADD_ROTATE_PIVOTS:
                    _addRoll((Float)msg.obj, msg.arg1, msg.arg2);
                    break;

                // ZOOM_TO puts the padding in both args, and only arg1 is read.
                case ZOOM_TO:
                    _zoomTo((RectF)msg.obj, msg.arg1);
                    break;

                case FLING:
                    _fling(msg.arg1, msg.arg2);
                    break;

                case IS_USER_INTERACTING:
                    _setIsUserInteracting((Boolean)msg.obj);
                    break;

                case FORCE_FINISH:
                    _forceFinish();
                    break;

                case ADD_TRANSLATE_GLB:
                    _addTranslateGlbl(msg.arg1, msg.arg2);
                    break;
            }
            return false;
        }
    };


    public Camera(Context context, Looper looper) {

        scroller = new OverScrollerF(context);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        scroller.setFriction(scrollFriction * FRICTION_MULTIPLIER);

        // Every posted operation runs on the looper passed in, so the fields those operations
        // write change on that thread.
        handler = new Handler(looper, callback);
        // Viewport and content are still empty at this point, so this call returns at once.
        validate();
    }
    /**
     * Recomputes all derived state from x, y, scale, rollDgrs, viewport and contentSize. It does
     * nothing until both the viewport and the content size are non-empty.
     */
    private void validate() {

        if (viewport.isEmpty()) {
            return;
        }

        if (contentSize.isEmpty()) {
            return;
        }


        /**
         * Calculate the max zoom out level.
         *
         * Find the diagonal length of the viewport.
         * Then get the smallest side of the contents.
         */
        float vW = viewport.width();
        float vH = viewport.height();
        float viewportHyp = (float) Math.sqrt(vW*vW + vH*vH);
        // Example: a 1080×1920 viewport has a diagonal of about 2202.9, which is 1702.9 after this
        // subtraction. With 2000×3000 content, zoomOutMax is then 1702.9/2000 ≈ 0.851.
        viewportHyp -= 500;
        float smallestContentSide = Math.min(contentSize.width(), contentSize.height());


        Log.d("zoomtag", "viewportHyp = " + viewportHyp + ", smallestContentSide = " + smallestContentSide);
        // zoomOutMax is a zoom in pixels per world unit, so zooming out stops when the smaller
        // content side spans about (diagonal − 500) pixels.
        zoomOutMax = viewportHyp / smallestContentSide;
        zoomRange = zoomInMax - zoomOutMax;

        // A scale of 0, as init leaves it, gives infinite zoom here, and the second clamp pulls
        // that down to zoomInMax.
        zoom = 1F / scale;

        Log.d("zoomtag", "zoom = " + zoom + ", zoomOutMax = " + zoomOutMax);

        // Clamps zoom to [zoomOutMax, zoomInMax] and keeps scale its reciprocal. In the example
        // above, scale can range from 1/32 to about 1.175.
        if (zoom < zoomOutMax) {
            scale = 1F / zoomOutMax;
            zoom = zoomOutMax;
        }

        if (zoom > zoomInMax) {
            scale = 1F / zoomInMax;
            zoom = 1F / scale;
        }

        // Java's % keeps the sign, so −30 stays −30 here and then becomes 330.
        rollDgrs = rollDgrs % 360;
        if (rollDgrs < 0) {
            rollDgrs += 360F;
        }


        // The margin is a quarter of the reduced diagonal, converted to world units. In the
        // example at scale 1 it is about 425.7, so x stays within [425.7, 1574.3] on 2000-wide
        // content.
        viewportHyp *= 0.25f;
        viewportHyp *= scale;
        availableCamRegion.left = viewportHyp;
        availableCamRegion.top = viewportHyp;
        availableCamRegion.right = contentSize.width() - viewportHyp;
        availableCamRegion.bottom = contentSize.height() - viewportHyp;


        // Clamping is skipped while the scroller runs so a fling can overscroll; it applies again
        // once the scroller has finished.
        if (x < availableCamRegion.left && scroller.isFinished()) {
            x = availableCamRegion.left;
        }
        if (y < availableCamRegion.top && scroller.isFinished()) {
            y = availableCamRegion.top;
        }

        if (x > availableCamRegion.right && scroller.isFinished()) {
            x = availableCamRegion.right;
        }
        if (y > availableCamRegion.bottom && scroller.isFinished()) {
            y = availableCamRegion.bottom;
        }

        /**
         *  Update matrix
         */
        matrix.reset();
        // Screen to world: move the viewport centre to the origin, scale to world units, rotate by
        // roll, then move to the camera position, so the viewport centre maps to (x, y).
        matrix.postTranslate(-viewport.centerX(), -viewport.centerY());
        matrix.postScale(scale, scale);
        matrix.postRotate(rollDgrs);
        matrix.postTranslate(x, y);


        /**
         * Update the field of view points
         */
        fovPoints[0] = viewport.left;
        fovPoints[1] = viewport.top;
        fovPoints[2] = viewport.right;
        fovPoints[3] = viewport.top;
        fovPoints[4] = viewport.right;
        fovPoints[5] = viewport.bottom;
        fovPoints[6] = viewport.left;
        fovPoints[7] = viewport.bottom;
        // The corners are written clockwise and then mapped into world space in place.
        matrix.mapPoints(fovPoints);

        // Bounding box of the mapped viewport, which is larger than the viewport's world size when
        // rolled.
        fovBBox.set(viewport);
        matrix.mapRect(fovBBox);


        /**
         *  Update the matrix used to inverse transform the render scene
         */
        synchronized (lockTransformation){

            // Saves the current matrix before out is rebuilt.
            outPrev.set(out);

            // Exact inverse of matrix: each step undoes one of matrix's steps in reverse order,
            // with zoom undoing scale.
            out.reset();
            out.postTranslate(-x, -y);
            out.postRotate(-rollDgrs);
            out.postScale(zoom, zoom);
            out.postTranslate(viewport.centerX(), viewport.centerY());
        }

        /**
         *  Update screen spaces of the camera and map extents.
         */
        fovWidthScreenSpace = viewport.width() * zoom;
        fovHeightScreenSpace = viewport.height() * zoom;

        mapWidthScreenSpace = contentSize.width() * scale;
        mapHeightScreenSpace = contentSize.height() * scale;

        // 0 when fully zoomed out and 1 at zoomInMax; in the example, zoom 16.4 gives about 0.5.
        scaleUnit = (zoom - zoomOutMax) / zoomRange;

        /**
         *  Edge normals of the field of view and the projected extents
         *  of its corners onto each normal.
         */
        float vX, vY;
        // Normal of the top edge, taking the edge vector (vX, vY) turned 90° to (vY, −vX).
        vX = fovPoints[2] - fovPoints[0];
        vY = fovPoints[3] - fovPoints[1];
        float normalX = vY;
        float normalY = -vX;
        normals[0] = normalX;
        normals[1] = normalY;
        // Same for the right edge; two normals cover all four edges because opposite edges are
        // parallel.
        vX = fovPoints[4] - fovPoints[2];
        vY = fovPoints[5] - fovPoints[3];
        normalX = vY;
        normalY = -vX;
        normals[2] = normalX;
        normals[3] = normalY;
        // Projects every corner onto each normal to get the interval the view occupies along it,
        // which suits separating-axis overlap tests.
        for (int i = 0; i < 4; i+=2) {

            projectedMin[i] = Double.POSITIVE_INFINITY;
            projectedMax[i] = Double.NEGATIVE_INFINITY;

            normalX = normals[i];
            normalY = normals[i +1];

            for (int j = 0; j < 8; j+=2) {

                double projected;
                float pX, pY;

                pX = fovPoints[j];
                pY = fovPoints[j +1];

                projected = (normalX * pX) + (normalY * pY);

                if (projected < projectedMin[i]) {
                    projectedMin[i] = projected;
                }

                if (projected > projectedMax[i]) {
                    projectedMax[i] = projected;
                }
            }
        }

        /**
         *  Calculate the dt and drag vector since the last frame
         */
        timeStampInMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());

        float tD = timeStampInMillisPrev - timeStampInMillis;

        timeStampInMillisPrev = timeStampInMillis;

        // Difference in world units since the last validate, whatever caused it.
        float xD = x-xPrev;
        float yD = y-yPrev;

        xPrev = x;
        yPrev = y;

        deltaX = xD;
        deltaY = yD;

        /**
         * The calculated values should now be used when rendering the next frame.
         */
        isTransformationDirty = true;
    }


    /**
     *
     * CAMERA PUBLIC INTERFACE -- REQUIRES HANDLER
     *
     */


    public void forceFinish(){
        // Posts a stop of any fling; it runs after operations already queued.
        Message message = handler.obtainMessage(FORCE_FINISH);
        handler.sendMessage(message);
    }

    /**
     * Stops the scroller and removes doFrame from the current thread's Choreographer, which is the
     * looper thread when reached from messages. Every transforming operation calls this first so a
     * running fling does not overwrite the new position.
     */
    private void _forceFinish(){
        scroller.forceFinished(true);
        Choreographer.getInstance().removeFrameCallback(this);
        isFling = false;
    }

    /**
     * Runs on the calling thread: it drops every queued message and zeroes all state, so the
     * viewport and content must be set again and reset or a scale applied. validate returns at
     * once here because the viewport is empty.
     */
    public void init() {

        handler.removeCallbacksAndMessages(null);
        matrix.reset();
        out.reset();

        Arrays.fill(fovPoints, 0);

        fovBBox.set(0, 0, 0, 0);

        rollDgrs = 0;
        scale = 0;
        x = 0;
        y = 0;
        zoomOutMax = 0;
        zoomInMax = 32f;
        zoomRange = 0;
        scaleUnit = 0;
        viewport.set(0, 0, 0, 0);
        contentSize.set(0, 0, 0, 0);
        availableCamRegion.set(0, 0, 0, 0);
        mapWidthScreenSpace = 0;
        mapHeightScreenSpace = 0;
        fovWidthScreenSpace = 0;
        fovHeightScreenSpace = 0;
        zoom = 0;
        lastPivotX = 0;
        lastPivotY = 0;
        isTransformationDirty = false;
        isUserInteracting = false;
        isFling = false;

        validate();
    }

    public void reset() {
        Message message = handler.obtainMessage(RESET);
        handler.sendMessage(message);
    }
    /**
     * Centres the camera on the content with roll 0 and scale 1, then lets validate clamp the
     * scale into range.
     */
    private void _reset() {

        _forceFinish();

        matrix.reset();
        out.reset();

        boolean empty = contentSize.isEmpty();

        if (!empty) {
            x = contentSize.centerX();
            y = contentSize.centerY();
        } else {
            x = 0f;
            y = 0f;
        }

        rollDgrs = 0;
        scale = 1;

        validate();
    }

    /**
     * Applies the inverse of out by hand: the offset from the viewport centre is divided by zoom,
     * rotated by roll and added to the camera position. With zoom 2 and roll 0, a point 100 px
     * right of centre maps to x + 50.
     */
    public float[] screenToGlobal(float viewportX, float viewportY) {

        float[] glbs = new float[2];

        float vX = viewportX - viewport.centerX();
        float vY = viewportY - viewport.centerY();

        vX = vX / zoom;
        vY = vY / zoom;

        double rollRads = Math.toRadians(rollDgrs);
        double s = Math.sin(rollRads);
        double c = Math.cos(rollRads);

        float vXX = (float) ((vX * c) - (vY * s));
        float vYY = (float) ((vY * c) + (vX * s));

        glbs[0] = vXX + x;
        glbs[1] = vYY + y;
        return glbs;
    }

    /**
     * Returns a new copy taken under lockTransformation, so it can be kept across later validate
     * calls.
     */
    public Matrix getMatrix() {
        synchronized (lockTransformation){
            return new Matrix(out);
        }
    }

    /**
     * Fills and returns the caller's matrix under the same lock, avoiding an allocation per call.
     */
    public Matrix copyMatrix(Matrix m) {
        synchronized (lockTransformation) {
            m.set(out);
            return m;
        }
    }

    /**
     * Runs on the calling thread, not through the handler. Takes a matrix as getMatrix returns it.
     * Scale is the reciprocal of the (skewY, scaleY) column length: a scale-2, unrotated matrix
     * gives scale 0.5 and roll 0. The position is the world point that the matrix maps to the
     * viewport's centre.
     */
    public void setMatrix(Matrix matrix) {

        float[] matrixArray = new float[9];
        matrix.getValues(matrixArray);

        float skY = matrixArray[Matrix.MSKEW_Y];
        float scY = matrixArray[Matrix.MSCALE_Y];

        scale = (float) (1 / Math.sqrt((skY * skY) + (scY * scY)));
        // getMatrix rotates by -roll, so its skewY is -sin(roll) times the zoom.
        double rollRads = Math.atan2(-skY, scY);
        rollDgrs = (float) Math.toDegrees(rollRads);
        // Adding 360 moves the (−180, 180] range of atan2 into [0, 360), so −90 becomes 270.
        rollDgrs = (rollDgrs + 360F) % 360F;
        // Mapping the viewport centre through the inverse gives the world point at the centre. If
        // the matrix cannot be inverted, invert leaves inverse as the identity.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] centre = {viewport.centerX(), viewport.centerY()};
        inverse.mapPoints(centre);
        x = centre[0];
        y = centre[1];

        validate();
    }

    /**
     * Sends the scale boxed after multiplying it by CAST_MULTI; _setScale divides it back, stops
     * any fling and lets validate clamp the value.
     */
    public void setScale(float amount) {
        Message message = handler.obtainMessage(SET_SCALE, Float.valueOf(amount * CAST_MULTI));
        handler.sendMessage(message);
    }
    /**
     * A zero scale is dropped because validate takes its reciprocal.
     */
    private void _setScale(float amount) {

        amount *= CAST_MULTI_RECIP;

        if (amount == 0) {
            return;
        }

        _forceFinish();
        scale = amount;
        validate();
    }

    public void addScale(float amount) {
        Message message = handler.obtainMessage(ADD_SCALE, Float.valueOf(amount * CAST_MULTI));
        handler.sendMessage(message);
    }
    /**
     * Adds to scale rather than zoom: adding 0.1 to a scale of 0.5 gives 0.6, which zooms out.
     */
    private void _addScale(float amount) {

        amount *= CAST_MULTI_RECIP;

        if (amount == 0) {
            return;
        }

        _forceFinish();
        scale += amount;
        validate();
    }

    /**
     * Reads scale on the calling thread and posts 0.75 of it, so each call multiplies zoom by 4/3;
     * zoomOut posts 1.25 times scale, so zoom becomes 0.8 of its value.
     */
    public void zoomIn() {
        setScale(scale - (scale * 0.25f));
    }

    public void zoomOut() {
        setScale(scale + (scale * 0.25f));
    }

    public void zoomTo(RectF region) {
        zoomTo(region, 0);
    }

    public void zoomTo(RectF region, int padding) {
        Message message = handler.obtainMessage(ZOOM_TO, padding, padding, region);
        handler.sendMessage(message);
    }
    /**
     * Regions that are null or have a zero width or height are dropped.
     */
    private void _zoomTo(RectF region, int padding) {

        if (region == null || region.width() == 0 || region.height() == 0) {
            return;
        }

        // Without a viewport the request is posted again, so it keeps cycling through the queue
        // until setViewport gives a size.
        if (viewport.isEmpty()) {
            zoomTo(region, padding);
            return;
        }

        _forceFinish();

        // The region is copied before insetting so the caller's RectF stays unchanged; the
        // negative inset grows it by padding on each side.
        region = new RectF(region);
        region.inset(-padding, -padding);
        RectF viewport = new RectF(this.viewport);

        /**
         *  RectFs are defined in screen space, with the origin at the top left
         *  of the viewport.
         *
         *  However, the map area has the world origin AT THE CENTER OF THE VIEWPORT.
         *
         *  Therefore, in order to apply a screen space values to the camera
         *  (or other calculations relating to the viewport)
         *  one must treat the viewport as if its origin were the world origin.
         *  That is, the viewport's left top corner will have negative values,
         *  and the width and height of the viewport will be divided evenly about the origin.
         */

        viewport.offset(-this.viewport.centerX(),-this.viewport.centerY());

        // The viewport is centered on the origin, so the fit maps the region's center to 0.
        // setRectToRect fails for degenerate rects. The fit goes into its own matrix, since out is
        // the render thread's.
        Matrix fit = new Matrix();
        boolean canMap = fit.setRectToRect(region, viewport, Matrix.ScaleToFit.CENTER);
        if (!canMap) {
            return;
        }

        float[] matrixArray = new float[9];
        fit.getValues(matrixArray);


        float skY = matrixArray[Matrix.MSKEW_Y];
        float scY = matrixArray[Matrix.MSCALE_Y];

        // The fit scale is pixels per region unit, so its reciprocal is world units per pixel.
        // Example: region (0,0,200,100) and a 1000×1000 viewport give fit scale 5 and scale 0.2.
        scale = (float) (1 / Math.sqrt((skY * skY) + (scY * scY)));

        // With the viewport centred on the origin, the fit translation is −fitScale × region
        // centre, so x and y become the region centre. In the example, a translation of (−500,
        // −250) gives (100, 50). rollDgrs is left unchanged.
        x = -scale * matrixArray[Matrix.MTRANS_X];
        y = -scale * matrixArray[Matrix.MTRANS_Y];


        validate();
    }

    /**
     * amount divides scale, so 2 doubles zoom; the pivot is given as a viewport pixel.
     */
    public void addScale(float amount, float pivotX, float pivotY) {
        Message message = handler.obtainMessage(ADD_SCALE_PIVOTS, (int) (pivotX * CAST_MULTI), (int) (pivotY * CAST_MULTI),
                Float.valueOf(amount));
        handler.sendMessage(message);
    }
    private void _addScale(float amount, float pivotX, float pivotY) {

        pivotX *= CAST_MULTI_RECIP;
        pivotY *= CAST_MULTI_RECIP;

        if (amount == 0) {
            return;
        }

        lastPivotX = pivotX;
        lastPivotY = pivotY;

        _forceFinish();

        // screenToGlobal uses zoom, which validate has not yet updated, so the pivot found next is
        // the world point under the pivot before this step.
        scale /= amount;

        float[] globalPivot = screenToGlobal(pivotX, pivotY);
        float vX = x - globalPivot[0];
        float vY = y - globalPivot[1];
        // Moves the camera by (1 − amount) of its offset from the pivot. With amount 1.1 and the
        // camera 100 world units right of the pivot, it ends 90 units right.
        x += vX * (1f - amount);
        y += vY * (1f - amount);

        validate();
    }

    /**
     * Maps 0 to 100 linearly from zoomOutMax to zoomInMax as a zoom, then posts the reciprocal as
     * the scale. With zoomOutMax 0.85, 50 gives zoom 16.425 and scale about 0.061.
     */
    public void framePerCent(float percent) {

        percent /= 100;

        float scaleDesired = zoomOutMax + (zoomRange * percent);

        scaleDesired = 1 / scaleDesired;

        setScale(scaleDesired);
    }

    public float getScale() {
        return scale;
    }

    public float getZoom() {
        return zoom;
    }

    public float getZoomInMax() {
        return zoomInMax;
    }

    /**
     * Runs on the calling thread and reclamps the current zoom at once.
     */
    public void setZoomInMax(float zoomInMax) {
        this.zoomInMax = zoomInMax;
        validate();
    }

    public float getScaleUnit() {
        return scaleUnit;
    }

    /**
     * zoomOutMax and zoomInMax both run validate on the calling thread rather than through the
     * handler.
     */
    public void zoomOutMax() {
        scale = 1F / zoomOutMax;
        validate();
    }
    public void zoomInMax() {
        scale = 1F / zoomInMax;
        validate();
    }

    public float getRotation() {
        return rollDgrs;
    }

    public void setRotation(float dgr) {
        Message message = handler.obtainMessage(SET_ROTATE, Float.valueOf(dgr * CAST_MULTI));
        handler.sendMessage(message);
    }
    /**
     * Any angle is accepted here, and validate wraps it into [0, 360).
     */
    private void _setRoll(float dgr) {
        dgr *= CAST_MULTI_RECIP;
        _forceFinish();
        rollDgrs = dgr;
        validate();
    }

    public void addRoll(float dgr) {
        Message message = handler.obtainMessage(ADD_ROTATE, Float.valueOf(dgr * CAST_MULTI));
        handler.sendMessage(message);
    }
    private void _addRoll(float dgr) {
        dgr *= CAST_MULTI_RECIP;
        _forceFinish();
        rollDgrs += dgr;
        validate();
    }

    public void addRoll(float dgr, float pivotX, float pivotY) {
        Message message = handler.obtainMessage(ADD_ROTATE_PIVOTS, (int)(pivotX * CAST_MULTI), (int)(pivotY * CAST_MULTI),
                Float.valueOf(dgr));
        handler.sendMessage(message);
    }

    /**
     * Rotates the camera's offset from the pivot by dgr using the roll before the change, then
     * adds dgr to the roll, so the world point under the pivot stays under it. For example, dgr 90
     * with the camera at offset (10, 0) moves it to (0, 10).
     */
    private void _addRoll(float dgr, float pivotX, float pivotY) {

        pivotX *= CAST_MULTI_RECIP;
        pivotY *= CAST_MULTI_RECIP;

        lastPivotX = pivotX;
        lastPivotY = pivotY;

        _forceFinish();

        float[] globalPivot = screenToGlobal(pivotX, pivotY);
        float vX = x - globalPivot[0];
        float vY = y - globalPivot[1];

        double rollRads = Math.toRadians(dgr);
        double s = Math.sin(rollRads);
        double c = Math.cos(rollRads);

        double vXX = (float) ((vX * c) - (vY * s));
        double vYY = (float) ((vY * c) + (vX * s));

        x = (float) (globalPivot[0] + vXX);
        y = (float) (globalPivot[1] + vYY);

        rollDgrs += dgr;
        validate();
    }

    public void setTranslation(float x, float y) {
        Message message = handler.obtainMessage(SET_TRANSLATE, (int)(x * CAST_MULTI), (int)(y * CAST_MULTI));
        handler.sendMessage(message);
    }
    /**
     * Sets the world position without clamping; validate pulls it into availableCamRegion when no
     * fling is running.
     */
    private void _setTranslation(float x, float y) {
        this.x = x / CAST_MULTI;
        this.y = y / CAST_MULTI;
        validate();
    }

    public void addTranslateGlbl(float x, float y) {
        Message message = handler.obtainMessage(ADD_TRANSLATE_GLB, (int)(x * CAST_MULTI), (int)(y * CAST_MULTI));
        handler.sendMessage(message);
    }
    /**
     * The delta is given in screen orientation and rotated by the roll into world orientation, as
     * screenToGlobal does, but it is not divided by zoom. With roll 90, (10, 0) moves the camera
     * by (0, 10).
     */
    public void _addTranslateGlbl(float x, float y) {

        x *= CAST_MULTI_RECIP;
        y *= CAST_MULTI_RECIP;

        _forceFinish();

        double rollRads = Math.toRadians(rollDgrs);
        double s = Math.sin(rollRads);
        double c = Math.cos(rollRads);

        double xx = (x * c) - (y * s);
        double yy = (y * c) + (x * s);

        this.x += xx;
        this.y += yy;
        validate();
    }

    public void addTranslate(float x, float y) {
        Message message = handler.obtainMessage(ADD_TRANSLATE, (int)(x * CAST_MULTI), (int)(y * CAST_MULTI));
        handler.sendMessage(message);
    }
    /**
     * Adds the delta in world orientation, with no rotation or zoom applied.
     */
    public void _addTranslate(float x, float y) {
        x *= CAST_MULTI_RECIP;
        y *= CAST_MULTI_RECIP;
        _forceFinish();
        this.x += x;
        this.y += y;
        validate();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Velocities travel as ints scaled by CAST_MULTI, so magnitudes above about 214,748 clamp.
     */
    public void fling(float velocityX, float velocityY) {
        Message message = handler.obtainMessage(FLING, (int)(velocityX * CAST_MULTI), (int)(velocityY * CAST_MULTI));
        handler.sendMessage(message);
    }
    private void _fling(float velocityX, float velocityY) {

        velocityX *= CAST_MULTI_RECIP;
        velocityY *= CAST_MULTI_RECIP;

        _forceFinish();

        // Rotates the velocity into world axes, negates it so the camera moves against the finger,
        // and converts pixels to world units with 0.5 × scale. At roll 0 and scale 2, a velocity
        // of (1000, 0) gives (−1000, 0).
        float roll = (float) Math.toRadians(rollDgrs);
        double s = Math.sin(roll);
        double c = Math.cos(roll);

        double xx = (velocityX * c) - (velocityY * s);
        double yy = (velocityX * s) + (velocityY * c);

        double v = 0.5 * scale;

        // Bounds are availableCamRegion, with overscroll allowed up to a tenth of the content
        // width and height.
        scroller.fling(x * 1f, y * 1f,
                (float) (-xx * v), (float) (-yy * v),
                availableCamRegion.left, availableCamRegion.right,
                availableCamRegion.top, availableCamRegion.bottom,
                contentSize.width() * 0.10f, contentSize.height() * 0.10f);

        isFling = true;

        // Posted on this thread's Choreographer, where doFrame carries the fling on.
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     *
     * CAMERA PUBLIC FUNCTIONALITY
     *
     */

    @Override
    public void doFrame(long frameTimeNanos) {

        // A touch ends a running fling at the next frame, and nothing is re-posted afterwards.
        if (isUserInteracting){
            if (!scroller.isFinished()){
                _forceFinish();
            }
            return;
        }

        // Re-posts itself each frame until the scroller finishes, which ends the fling.
        if (!scroller.isFinished()) {

            // Each frame takes the scroller's position as the camera position; validate skips its
            // clamp while the scroller is running.
            scroller.computeScrollOffset();

            float cX = scroller.getCurrX() * 1f;
            float cY = scroller.getCurrY() * 1f;

            x = cX;
            y = cY;

            validate();
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            isFling = false;
        }
    }

    /**
     * Goes through the handler so it is ordered after earlier operations; doFrame reads the field
     * on the looper thread.
     */
    public void setIsUserInteracting(boolean isTouched) {
        Message message = handler.obtainMessage(IS_USER_INTERACTING, Boolean.valueOf(isTouched));
        handler.sendMessage(message);
    }
    private void _setIsUserInteracting(boolean isTouched) {
        synchronized (lockIsUserInteracting){
            isUserInteracting = isTouched;
        }
    }
    public boolean isUserInteracting() {
        synchronized (lockIsUserInteracting){
            return isUserInteracting;
        }
    }

    /**
     * Runs directly on the calling thread, unlike setContentSize.
     */
    public void setViewport(int width, int height) {
        viewport.set(0, 0, width, height);
        validate();
    }

    /**
     * Returns the live field, so callers see later changes; getFieldOfView, getFieldOfViewBBox,
     * getContentSize and getAvailableCamRegion do the same.
     */
    public Rect getViewport() {
        return viewport;
    }

    public float getMapWidthScreenSpace() {
        return mapWidthScreenSpace;
    }

    public float getMapHeightScreenSpace() {
        return mapHeightScreenSpace;
    }

    public float[] getFieldOfView() {
        return fovPoints;
    }

    public RectF getFieldOfViewBBox() {
        return fovBBox;
    }

    /**
     * The RectF's values are copied into contentSize only when the message runs, so changes made
     * to it before then are picked up.
     */
    public void setContentSize(RectF contentSize) {
        Message message = handler.obtainMessage(SET_CONTENT_SIZE, contentSize);
        handler.sendMessage(message);
    }
    private void _setContentSize(RectF contentSize) {
        this.contentSize.set(contentSize);
        validate();
    }

    public RectF getContentSize() {
        return contentSize;
    }

    public RectF getAvailableCamRegion() {
        return availableCamRegion;
    }

    public boolean isFling() {
        synchronized (lockIsFling) {
            return isFling;
        }
    }

    /**
     * validate sets this flag after every recompute, and callers clear it through
     * setIsTransformationDirty.
     */
    public boolean isTransformationDirty() {
        synchronized (lockIsTransformationDirty) {
            return isTransformationDirty;
        }
    }

    public void setIsTransformationDirty(boolean isTransformationDirty) {
        synchronized (lockIsTransformationDirty) {
            this.isTransformationDirty = isTransformationDirty;
        }
    }

    /**
     * Movement between the last two validate calls, in world units.
     */
    public float getDeltaX() {
        return deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }
}

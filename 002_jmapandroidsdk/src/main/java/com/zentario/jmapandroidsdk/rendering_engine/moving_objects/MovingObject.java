package com.zentario.jmapandroidsdk.rendering_engine.moving_objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.main.Utilities;
import com.zentario.jmapandroidsdk.rendering_engine.MapView;
import com.zentario.jmapandroidsdk.rendering_engine.Transform;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JDrawable;

/**
 * <h1><b>MovingObject</b></h1>
 * <b>Description</b>
 * The moving object is used from the entry point where other application
 * want to provide their own component to the SDK in order to animate on
 * the map and plot their information onto the map itself.
 */
public class MovingObject extends JDrawable {
    /**
     * <h1><b>MovingObjectCallBack Interface</b></h1>
     * <b>Description</b>
     * An interface used for the moving object call back, incase user want to
     * be notified on certain events of a moving object.
     */
    public interface MovingObjectCallback {
        /**
         * <b>Description</b>
         * Used for the moving object call back, used when animation is complete
         * The code execution will notify when the animation is completed
         *
         * @param newLocation The value of the waypoint's new x and y coordinates
         */
        void onAnimationComplete(PointF newLocation);

        /**
         * <b>Description</b>
         * Used for the moving object call back, used when the location of the
         * moving object has changed. The code execution will notify when the
         * location has changed
         *
         * @param currentPointF The value of the current waypoint's x and y coordinates
         */
        void onLocationChanged(PointF currentPointF);
    }

    private Bitmap bitmap;

    private String objectName;
    private int mapId;
    private boolean snapToWaypoint;
    private boolean snapToGrid;
    private boolean scaleWithMap;
    private boolean rotateWithMap;
    private String color;
    private Bitmap image;
    private PointF position;
    private float speed;
    private Transform transform;
    private String layerName;

    private String pulseColor;
    private String confidenceColor;
    private float startAlpha, endAlpha, confidenceAlpha;
    private int confidenceRadius;
    private float pulseAnimationDuration;
    private long delayBetweenPulseCycles;
    private boolean shouldRedraw;

    private Paint pulsePaint;
    private Paint confidencePaint;
    private Paint markerPaint;
    private float pulseRadius, pulseAlpha, markerRadius;
    private long lastFps;
    private long pulseDelayRemaining;

    private boolean animating;
    private boolean movingLeft;
    private boolean movingDown;
    private PointF destinationPoint;
    private PointF finalDestinationPoint;
    private int finalDestinationMapId;
    private float velocityX;
    private float velocityY;
    private MovingObjectCallback watchCallback;

    //MovingObjectCallback for animate to method
    private MovingObjectCallback animateCallback;
    private boolean animateCompleteNotified;
    private boolean watchCompleteNotified;

    /**
     * Creates the object centred on (x, y) with the defaults set in initialize.
     */
    public MovingObject(float x, float y) {
        initialize(x, y);
    }

    /**
     * Bounds start as a square of side 2 * confidenceRadius centred on (x, y): 50 by 50 with the
     * default radius 25.
     */
    private void initialize(float x, float y) {
        // Set all default values
        setId(Utilities.getAutoId());
        setVisible(true);
        setCounterScale(true);

        animating = false;
        snapToWaypoint = false;
        snapToGrid = false;
        scaleWithMap = true;
        rotateWithMap = true;
        color = "#0000ff";
        pulseColor = "#0000ff";
        confidenceColor = "#0000ff";
        startAlpha = 1.0f;
        endAlpha = 0f;
        confidenceAlpha = 0.1f;
        speed = 25f;

        //Paints for the pulse, the confidence circle and the marker
        pulsePaint = new Paint();
        pulsePaint.setStyle(Paint.Style.FILL);
        pulsePaint.setAntiAlias(true);
        pulsePaint.setColor(Color.parseColor(pulseColor));
        pulsePaint.setAlpha((int) (startAlpha * 255));
        confidencePaint = new Paint();
        confidencePaint.setStyle(Paint.Style.FILL);
        confidencePaint.setAntiAlias(true);
        confidencePaint.setColor(Color.parseColor(confidenceColor));
        confidencePaint.setAlpha((int) (confidenceAlpha * 255));
        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setAntiAlias(true);
        markerPaint.setColor(Color.parseColor(color));
        markerPaint.setStrokeWidth(2f);
        confidenceRadius = 25;
        pulseAnimationDuration = 1000;
        delayBetweenPulseCycles = 0;
        // -1 means the pulse delay has not yet been converted to frames; draw does that on the
        // first frame that has a delay.
        pulseDelayRemaining = -1;
        pulseRadius = 0;
        markerRadius = 10;
        pulseAlpha = startAlpha;

        destinationPoint = new PointF();

        setBounds(new RectF(x - confidenceRadius,
                y - confidenceRadius,
                x + confidenceRadius,
                y + confidenceRadius));

        animateCompleteNotified = false;
        watchCompleteNotified = false;
    }

    @Override
    public void draw(Canvas canvas, float mapCurrentScale, long currentFps) {
        //if we have reached the destination point, then stop animating
        if (((int) getX() == (int) destinationPoint.x) &&
                ((int) getY() == (int) destinationPoint.y)) {
            position = new PointF(destinationPoint.x, destinationPoint.y);
            animating = false;

            if (animateCallback != null && !animateCompleteNotified) {
                animateCallback.onAnimationComplete(position);
                animateCompleteNotified = true;
            }
            if (watchCallback != null && !watchCompleteNotified) {
                watchCallback.onAnimationComplete(position);
                watchCompleteNotified = true;
            }
        } else if (animating && currentFps > 0) {

            // Cleared while moving so the next arrival notifies again.
            animateCompleteNotified = false;
            watchCompleteNotified = false;

            //use speed to change x co-ordinate
            setX(getX() + (speed * velocityX / currentFps));
            //use speed to change y co-ordinate

            setY(getY() + (speed * velocityY / currentFps));

            //assign exact value to x and y position when current position passed the destination point
            if (movingLeft) {
                if (getX() < destinationPoint.x) {
                    setX(destinationPoint.x);
                }
            } else {
                if (getX() > destinationPoint.x) {
                    setX(destinationPoint.x);
                }
            }

            // movingDown means y is increasing toward the destination.
            if (movingDown) {
                if (getY() > destinationPoint.y) {
                    setY(destinationPoint.y);
                }
            } else {
                if (getY() < destinationPoint.y) {
                    setY(destinationPoint.y);
                }
            }

            // Both callbacks get a fresh PointF on every moving frame.
            if (animateCallback != null) {
                animateCallback.onLocationChanged(new PointF(getX(), getY()));
            }

            if (watchCallback != null) {
                watchCallback.onLocationChanged(new PointF(getX(), getY()));
            }
        }

        // Colours are parsed on every frame, so an invalid colour string set earlier throws here.
        // The bounds follow the current position.
        confidencePaint.setColor(Color.parseColor(confidenceColor));
        confidencePaint.setAlpha((int) (confidenceAlpha * 255));
        canvas.drawCircle(getX(), getY(), confidenceRadius, confidencePaint);
        setBounds(new RectF(getX() - confidenceRadius,
                getY() - confidenceRadius,
                getX() + confidenceRadius,
                getY() + confidenceRadius));

        // While the map is paused the last frame rate is reused so the pulse keeps the same
        // pacing.
        if (MapView.isMapPaused) {
            currentFps = lastFps;
        }

        //cap fps at 60 and treat 0 as 60
        if (currentFps > 60 || currentFps == 0) {
            currentFps = 60;
        }

        //get delay between pulse cycles remaining
        if (delayBetweenPulseCycles > 0 && pulseDelayRemaining == -1) {
            pulseDelayRemaining = (delayBetweenPulseCycles / 1000) * (currentFps);
        }

        //pulse radius growth per frame
        float animationFramesRemaining = ((float) (confidenceRadius) / currentFps) / (pulseAnimationDuration / 1000);

        lastFps = currentFps;

        //draw circles
        if (pulseRadius < confidenceRadius) {
            pulseRadius += animationFramesRemaining;
            // Alpha falls evenly over the same frame count: (1 - 0) / 60 per frame with the
            // defaults. It is clamped at 0.
            pulseAlpha -= (startAlpha - endAlpha) / (confidenceRadius / animationFramesRemaining);
            pulseAlpha = pulseAlpha < 0 ? 0 : pulseAlpha;
        }

        pulsePaint.setColor(Color.parseColor(pulseColor));
        // Pulse alpha is scaled by 127, so the pulse is at most about half opaque.
        pulsePaint.setAlpha((int)(pulseAlpha * 127f));
        canvas.drawCircle(getX(), getY(), pulseRadius, pulsePaint);

        // At full size the pulse waits out the delay frames and then restarts from radius 0 and
        // startAlpha.
        if (pulseRadius >= confidenceRadius) {
            if (pulseDelayRemaining < 1) {
                pulseRadius = 0;
                pulseAlpha = startAlpha;
                pulseDelayRemaining = (delayBetweenPulseCycles / 1000) * (currentFps);
            } else {
                pulseDelayRemaining -= 1;
            }
        }

        //perform this if moving object is counter scaling
        if (isCounterScaling()) {
            //scale with the two eye surrounding it
            canvas.scale(2.0f / mapCurrentScale, 2.0f / mapCurrentScale,
                    getX() + getWidth() / 2f, getY() + getHeight() / 2f);
        }

        //perform if there is any marker bitmap
        if (bitmap != null) {
            //draw marker
            canvas.drawBitmap(bitmap, getX() - bitmap.getWidth() / 2, getY() - bitmap.getHeight() / 2, null);
        } else {
            //create marker
            markerPaint.setStyle(Paint.Style.FILL);
            markerPaint.setColor(Color.parseColor(color));
            canvas.drawCircle(getX(), getY(), markerRadius, markerPaint);
            markerPaint.setStyle(Paint.Style.STROKE);
            markerPaint.setColor(Color.WHITE);
            canvas.drawCircle(getX(), getY(), markerRadius, markerPaint);
        }
    }

    /**
     * <b>Description</b>
     * Used for animating the object to waypoint location on the map
     *
     * @param destinationWaypoint The waypoint object
     * @param animateComplete     The call back used when animation is complete
     */
    public void animateTo(Waypoint destinationWaypoint, MovingObjectCallback animateComplete) {
        // Coordinate index 0 is x and index 1 is y, narrowed to float.
        animateTo(new PointF((float) destinationWaypoint.getCoordinates()[0].doubleValue(),
                (float) destinationWaypoint.getCoordinates()[1].doubleValue()), animateComplete);
    }

    /**
     * <b>Description</b>
     * Used for animating the object to x and y location on the map
     *
     * @param destinationPoint The x and y coordinates
     * @param animateComplete  The call back used when animation is complete
     */
    public void animateTo(PointF destinationPoint, MovingObjectCallback animateComplete) {
        // The point is stored by reference. Replacing the animate callback and clearing both flags
        // lets the new arrival be reported.
        this.destinationPoint = destinationPoint;
        this.animateCallback = animateComplete;
        movingLeft = false;
        movingDown = true;

        animateCompleteNotified = false;
        watchCompleteNotified = false;

        float distanceX = destinationPoint.x - getX();
        float distanceY = destinationPoint.y - getY();

        // The larger axis gets velocity 1 and the other gets the ratio, so speed applies along the
        // major axis. For dx = 30 and dy = 10, vx = 1 and vy = 1/3.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            velocityX = 1;
            velocityY = Math.abs(distanceY / distanceX);
        } else {
            velocityY = 1;
            velocityX = Math.abs(distanceX / distanceY);
        }

        // Direction defaults to right and down and is flipped by the sign of each distance.
        if (destinationPoint.x < getX()) {
            velocityX *= -1;
            movingLeft = true;
        }

        if (destinationPoint.y < getY()) {
            velocityY *= -1;
            movingDown = false;
        }

        //start animating now
        animating = true;
    }

    /**
     * <b>Description</b>
     * Used to find whether animation is occurring or already stopped
     *
     * @return boolean The boolean to decide whether animation is occurring or already stopped
     */
    public boolean isAnimating() {
        return animating;
    }

    /**
     * <b>Description</b>
     * Used to directly move to the waypoint location
     *
     * @param destinationWaypoint The waypoint object
     */
    public void moveTo(Waypoint destinationWaypoint) {
        moveTo(new PointF((float) destinationWaypoint.getCoordinates()[0].doubleValue(),
                (float) destinationWaypoint.getCoordinates()[1].doubleValue()));
    }

    /**
     * <b>Description</b>
     * Used to directly move to the x, y location
     *
     * @param destinationPointF The x and y coordinates
     */
    public void moveTo(PointF destinationPointF) {
        // A null point is ignored. Making the point the destination means the next draw treats it
        // as arrived. The animate callback is dropped, so only a watch callback that was not yet
        // notified hears of it.
        if (destinationPointF != null) {
            setX(destinationPointF.x);
            setY(destinationPointF.y);
            destinationPoint = destinationPointF;
            animateCallback = null;
            animating = false;
        }
    }

    public String getName() {
        return objectName;
    }

    public void setName(String objectName) {
        this.objectName = objectName;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    /**
     * <b>Description</b>
     * Has no effect on the moving object
     *
     * @param width The width of the moving object
     */
    public void setWidth(int width) {
    }

    /**
     * <b>Description</b>
     * Has no effect on the moving object
     *
     * @param height The height of the moving object
     */
    public void setHeight(int height) {
    }

    /**
     * <b>Description</b>
     * Used for Defined as true/false whether
     * this eye will snap to the nearest waypoint
     *
     * @param snapToWaypoint True / False state
     */
    public void setSnapToWaypoint(boolean snapToWaypoint) {
        this.snapToWaypoint = snapToWaypoint;
    }

    public boolean shouldSnapToWaypoint() {
        return snapToWaypoint;
    }

    /**
     * <b>Description</b>
     * Used for Defined as true/false whether
     * this eye will snap to the nearest grid
     *
     * @param snapToGrid True / False state
     */
    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    public boolean shouldSnapToGrid() {
        return snapToGrid;
    }

    /**
     * <b>Description</b>
     * Used for Defined as true/false whether
     * this eye will scale with the map or not
     *
     * @param scaleWithMap True / False state
     */
    public void setScaleWithMap(boolean scaleWithMap) {
        this.scaleWithMap = scaleWithMap;
    }

    public boolean shouldScaleWithMap() {
        return scaleWithMap;
    }

    /**
     * <b>Description</b>
     * Used for Defined as true/false whether
     * this eye will rotate with the map or not
     *
     * @param rotateWithMap True / False state
     */
    public void setRotateWithMap(boolean rotateWithMap) {
        this.rotateWithMap = rotateWithMap;
    }

    public boolean shouldRotateWithMap() {
        return rotateWithMap;
    }

    public String getColor() {
        return color;
    }

    /**
     * Parsed with Color.parseColor on each draw when no bitmap is set.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * draw renders bitmap, not this image.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    public PointF getPosition() {
        return position;
    }

    /**
     * A null position is stored, but moveTo ignores it.
     */
    public void setPosition(PointF position) {
        this.position = position;
        moveTo(position);
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * <b>Description</b>
     * Sets the speed used when animating the object;
     * the higher the speed is, the faster the animation would be.
     * The speed parameter is in map units per second
     *
     * @param speed The speed in map units per second
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public String getPulseColor() {
        return pulseColor;
    }

    /**
     * Parsed with Color.parseColor on every draw.
     */
    public void setPulseColor(String pulseColor) {
        this.pulseColor = pulseColor;
    }

    public String getConfidenceColor() {
        return confidenceColor;
    }

    /**
     * Parsed with Color.parseColor on every draw.
     */
    public void setConfidenceColor(String confidenceColor) {
        this.confidenceColor = confidenceColor;
    }

    public float getStartAlpha() {
        return startAlpha;
    }

    /**
     * The pulse restarts from this alpha each cycle. It is multiplied by 127 when drawn.
     */
    public void setStartAlpha(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    public float getEndAlpha() {
        return endAlpha;
    }

    public void setEndAlpha(float endAlpha) {
        this.endAlpha = endAlpha;
    }

    public float getConfidenceAlpha() {
        return confidenceAlpha;
    }

    /**
     * A value from 0 to 1, multiplied by 255 when drawn.
     */
    public void setConfidenceAlpha(float confidenceAlpha) {
        this.confidenceAlpha = confidenceAlpha;
    }

    public int getConfidenceRadius() {
        return confidenceRadius;
    }

    /**
     * Sets the size of the bounds, the confidence circle and the full pulse size.
     */
    public void setConfidenceRadius(int confidenceRadius) {
        this.confidenceRadius = confidenceRadius;
    }

    public float getPulseAnimationDuration() {
        return pulseAnimationDuration;
    }

    /**
     * In milliseconds; 1000 gives a one-second pulse at any capped frame rate.
     */
    public void setPulseAnimationDuration(float pulseAnimationDuration) {
        this.pulseAnimationDuration = pulseAnimationDuration;
    }

    public long getDelayBetweenPulseCycles() {
        return delayBetweenPulseCycles;
    }

    /**
     * In milliseconds, used as whole seconds converted to frames at the current fps.
     */
    public void setDelayBetweenPulseCycles(long delayBetweenPulseCycles) {
        this.delayBetweenPulseCycles = delayBetweenPulseCycles;
    }

    public boolean isShouldRedraw() {
        return shouldRedraw;
    }

    public void setShouldRedraw(boolean shouldRedraw) {
        this.shouldRedraw = shouldRedraw;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFinalDestinationPoint(PointF finalDestinationPoint) {
        this.finalDestinationPoint = finalDestinationPoint;
    }

    public PointF getFinalDestinationPoint() {
        return finalDestinationPoint;
    }

    /**
     * Unboxing a null Integer here throws NullPointerException.
     */
    public void setFinalDestinationMapId(Integer finalDestinationMapId) {
        this.finalDestinationMapId = finalDestinationMapId;
    }

    /**
     * Boxed from an int field, so this is never null.
     */
    public Integer getFinalDestinationMapId() {
        return finalDestinationMapId;
    }

    /**
     * <b>Description</b>
     * Used for set the watch moving object callback.
     * This is only called when user has set the watch moving object
     *
     * @param watchCallback The callback is called on MovingObjectCallback
     */
    public void setWatchMovingObjectCallback(MovingObjectCallback watchCallback) {
        this.watchCallback = watchCallback;
    }

    /**
     * <b>Description</b>
     * Convert the pixels into dp
     *
     * @param px Pixel required to be converted in dp
     * @return float the value after the conversion of pixel into dp
     */
    public static float convertPixelsToDp(float px) {
        // Uses the system display metrics. At densityDpi 480 the divisor is 3, so 30 px becomes 10
        // dp.
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}

package com.zentario.jmapandroidsdk.rendering_engine.movable_items;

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
import com.zentario.jmapandroidsdk.rendering_engine.Transform;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JDrawable;

/**
 * Draws and controls the Map Main.Marker/Dot object.
 */
public class MovingObject extends JDrawable {

    /**
     * Optional Main.Marker name.
     */
    private String name;

    /**
     * Map ID of map on which main.Marker is created.
     */
    private int mapId;

    /**
     * main.Marker color.
     */
    private String color;

    /**
     * main.Marker image.
     */
    private Bitmap image;

    /**
     * main.Marker location on the map.
     */
    private PointF position;

    /**
     * main.Marker speed.
     */
    private float speed;

    /**
     * main.Marker transform.
     */
    private Transform transform;

    /**
     * main.Marker layer name.
     */
    private String layerName;

    /**
     * Whether main.Marker will snap to its closest jPoint.
     */
    private boolean snapToWaypoint;

    /**
     * Whether main.Marker will snap to its closest grid.
     */
    private boolean snapToGrid;

    /**
     * Whether main.Marker will scale with the map.
     */
    private boolean scaleWithMap;

    /**
     * Whether main.Marker will rotate with the map.
     */
    private boolean rotateWithMap;

    /**
     * The animation complete callback to trigger when the main.Marker has
     * reached its destination.
     */
    private AnimationCompleteCallback animateCompleteCallback;


    //======== The following properties are for the animated dot ========

    /**
     * The confidence of the main.Marker.
     */
    private float confidence;

    /**
     * The pulse color of the main.Marker.
     */
    private String pulseColor;

    /**
     * The confidence color of the main.Marker.
     */
    private String confidenceColor;

    /**
     * The alpha of the pulse.
     */
    private float startAlpha;

    /**
     * The final alpha of the pulse.
     */
    private float endAlpha;

    /**
     * The alpha of the confidence circle. Confidence circle stays the same alpha
     * throughout the animation.
     */
    private float confidenceAlpha;

    /**
     * The radius of the confidence circle around the main.Marker.
     */
    private int confidenceRadius;

    /**
     * The animation duration for one pulse.
     */
    private float pulseAnimationDuration;

    /**
     * The delay between two pulse cycles.
     */
    private long delayBetweenPulseCycles;

    /**
     * Whether redraw for the map should be called or not.
     */
    private boolean shouldRedraw;


    private PointF finalDestinationPoint;
    private int finalDestinationMapId;

    private Paint pulsePaint;
    private Paint confidencePaint;
    private Paint dotPaint;
    private float pulseRadius;
    private float dotRadius;
    private Bitmap bitmap;


    private long animationDuration;
    private long startTime;
    private int framesPerSecond;
    private PointF destinationPoint;
    private float incrementXBy;
    private float incrementYBy;

    private boolean leftOfPosition;
    private boolean topOfPosition;
    private boolean animate;

    public interface AnimationCompleteCallback {
        void onComplete();
    }

    public MovingObject(float cX, float cY) {
        super();
        init(cX, cY);
    }

    public void init(float cX, float cY) {
        setId(Utilities.getAutoId());
        setVisible(true);

        animate = false;

        this.snapToWaypoint = false;
        this.snapToGrid = false;
        this.scaleWithMap = true;
        this.rotateWithMap = true;

        this.color = "#0000ff";

        this.pulseColor = "#0000ff";
        this.confidenceColor = "#0000ff";
        this.startAlpha = 0.45f;
        this.endAlpha = 0f;
        this.confidenceAlpha = 0.1f;
        this.speed = 25;

        this.pulsePaint = new Paint();
        pulsePaint.setStyle(Paint.Style.FILL);
        pulsePaint.setAntiAlias(true);
        pulsePaint.setColor(Color.parseColor(pulseColor));
        // 255 * 0.45 truncates to alpha 114; the confidence paint below gets 25 from 255 * 0.1.
        pulsePaint.setAlpha((int) (255 * startAlpha));

        // The confidence paint
        this.confidencePaint = new Paint();
        confidencePaint.setStyle(Paint.Style.FILL);
        confidencePaint.setAntiAlias(true);
        confidencePaint.setColor(Color.parseColor(confidenceColor));
        confidencePaint.setAlpha((int) (255 * this.confidenceAlpha));

        // The dot paint
        this.dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor(color));
        dotPaint.setStrokeWidth(2);

        confidence = 5;
        confidenceRadius = 25;
        pulseAnimationDuration = 1000;
        delayBetweenPulseCycles = 0;

        pulseRadius = 0f;
        dotRadius = 10f;

        destinationPoint = new PointF();
        animationDuration = 10000;
        framesPerSecond = 60;

        // The initial bounds are the confidence circle's square around (cX, cY); draw recomputes
        // them every frame.
        setBounds(new RectF(cX - confidenceRadius,
                cY - confidenceRadius,
                cX + confidenceRadius,
                cY + confidenceRadius));
    }

    /**
     * Arrival is checked before moving, so a frame that clamps onto the destination is reported as
     * arrived on the next draw. The callback is cleared once it has run, so it runs once per
     * animateTo.
     */
    @Override
    public void draw(Canvas canvas) {
        // Truncating to int treats any point within the same whole unit as arrived, e.g. x 99.7
        // and destination 99.2 both give 99.
        if ((int) this.getX() == (int) destinationPoint.x && (int) this.getY() == (int) destinationPoint.y) {
            // Update position to the reached destination
            position = new PointF(destinationPoint.x, destinationPoint.y);

            // Stop marker.
            animate = false;

            // Trigger callback.
            if (animateCompleteCallback != null) {
                animateCompleteCallback.onComplete();
                animateCompleteCallback = null;
            }
        } else if (animate) {
            // Update marker position.
            this.setX((float) (this.getX() + incrementXBy * speed / 50.0));
            this.setY((float) (this.getY() + incrementYBy * speed / 50.0));

            // Limit marker movement on X axis
            if (leftOfPosition) {
                if (this.getX() < destinationPoint.x) {
                    setX(destinationPoint.x);
                }
            } else {
                if (this.getX() > destinationPoint.x) {
                    setX(destinationPoint.x);
                }
            }

            // Limit marker movement on Y axis
            if (topOfPosition) {
                if (this.getY() > destinationPoint.y) {
                    setY(destinationPoint.y);
                }
            } else {
                if (this.getY() < destinationPoint.y) {
                    setY(destinationPoint.y);
                }
            }
        }

        // Draw the confidence circle
        this.confidencePaint.setColor(Color.parseColor(confidenceColor));
        this.confidencePaint.setAlpha((int) (255 * this.confidenceAlpha));
        canvas.drawCircle(this.getX(), this.getY(), this.confidenceRadius, this.confidencePaint);

        // The bounds are a square of side 2 * confidenceRadius around the current position,
        // rebuilt after movement so they follow the marker.
        setBounds(new RectF(this.getX() - confidenceRadius,
                this.getY() - confidenceRadius,
                this.getX() + confidenceRadius,
                this.getY() + confidenceRadius));

        // Draw the pulse circle
        if (pulseRadius <= confidenceRadius) {
            pulseRadius += 0.5f;
        }

        this.pulsePaint.setColor(Color.parseColor(this.pulseColor));
        this.pulsePaint.setAlpha((int) (255 * this.startAlpha));

        canvas.drawCircle(this.getX(), this.getY(), pulseRadius, this.pulsePaint);

        // Restart the pulse once it grows past the confidence circle
        if (pulseRadius > confidenceRadius) {
            pulseRadius = 0f;
        }

        if (bitmap != null) {
            // Integer division centres the bitmap to the lower whole pixel, e.g. width 25 gives an
            // offset of 12.
            canvas.drawBitmap(bitmap, getX() - bitmap.getWidth() / 2, getY() - bitmap.getHeight() / 2, null);
        } else {
            // The fill and the 2-pixel white outline share one Paint, so the style and colour must
            // be set again before each circle.
            this.dotPaint.setStyle(Paint.Style.FILL);
            this.dotPaint.setColor(Color.parseColor(this.color));
            canvas.drawCircle(this.getX(), this.getY(), dotRadius, this.dotPaint);

            this.dotPaint.setStyle(Paint.Style.STROKE);
            this.dotPaint.setColor(Color.WHITE);
            canvas.drawCircle(this.getX(), this.getY(), dotRadius, this.dotPaint);
        }
    }

    /**
     * Animates the marker from it's current position to the specified jPoint using
     * the speed and detects when the animation is complete.
     */
    public void animateTo(Waypoint destinationWaypoint, AnimationCompleteCallback animateComplete) {
        // Coordinate index 0 is used as x and index 1 as y.
        animateTo(new PointF(destinationWaypoint.getCoordinates()[0].floatValue(), destinationWaypoint.getCoordinates()[1].floatValue()), animateComplete);
    }

    /**
     * Animates the marker to a new PointF using the speed and detects when the animation is complete.
     */
    public void animateTo(PointF point, AnimationCompleteCallback animateComplete) {
        startTime = System.currentTimeMillis();

        //Set destination and overwrite any previous callbacks.
        destinationPoint = point;
        animateCompleteCallback = animateComplete;

        // These flags record which side the destination lies on, so draw knows which way to clamp.
        // The defaults assume a destination right of and not above the start.
        leftOfPosition = false;
        topOfPosition = true;

        float xVector = point.x - getX();
        float yVector = point.y - getY();


        // Let the X vector be one and adjust the Y vector proportionally
        if (Math.abs(xVector) > Math.abs(yVector)) {
            incrementXBy = 1;
            incrementYBy = Math.abs(yVector / xVector);
        }
        // Let the Y vector be one and adjust the X vector proportionally.
        else {
            incrementYBy = 1;
            incrementXBy = Math.abs(xVector / yVector);
        }

        if (point.x < getX()) {
            incrementXBy *= -1;
            leftOfPosition = true;
        }
        if (point.y < getY()) {
            incrementYBy *= -1;
            topOfPosition = false;
        }

        // Enable marker animation mode.
        animate = true;

    }

    /**
     * Returns if the marker is currently animating or not.
     */
    public boolean isAnimating() {
        return animate;
    }

    /**
     * Moves the marker from its current position to the new position specified by the jPoint.
     */
    public void moveTo(Waypoint destinationWaypoint) {
        moveTo(new PointF(destinationWaypoint.getCoordinates()[0].floatValue(), destinationWaypoint.getCoordinates()[1].floatValue()));
    }

    /**
     * Moves the marker from its current position to the new PointF.
     */
    public void moveTo(PointF point) {
        if (point == null) {
            return;
        }

        // Move the marker to new coordinates.
        setX(point.x);
        setY(point.y);

        // Set the new destination and overwrite any previuosly set callbacks.
        destinationPoint = point;
        animateCompleteCallback = null;

        // Turn animation off.
        animate = false;
    }

    public  String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setWidth(int width) {

    }

    public void setHeight(int height) {

    }

    public void setSnapToWaypoint(boolean snapToWaypoint) {
        this.snapToWaypoint = snapToWaypoint;
    }

    public boolean shouldSnapToWaypoint() {
        return snapToWaypoint;
    }

    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    public boolean shouldSnapToGrid() {
        return snapToGrid;
    }

    public void setScaleWithMap(boolean scaleWithMap) {
        this.scaleWithMap = scaleWithMap;
    }

    public boolean shouldScaleWithMap() {
        return scaleWithMap;
    }

    public void setRotateWithMap(boolean rotateWithMap) {
        this.rotateWithMap = rotateWithMap;
    }

    public boolean shouldRotateWithMap() {
        return rotateWithMap;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public PointF getPosition() {
        return position;
    }

    public void setPosition(PointF position) {
        // position is assigned here and again by the next draw once the marker is found at its
        // destination.
        this.position = position;

        // Move the marker,
        // note that this just calls moveTo
        moveTo(position);
    }

    public float getSpeed() {
        return speed;
    }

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

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public String getPulseColor() {
        return pulseColor;
    }

    public void setPulseColor(String pulseColor) {
        this.pulseColor = pulseColor;
    }

    public String getConfidenceColor() {
        return confidenceColor;
    }

    public void setConfidenceColor(String confidenceColor) {
        this.confidenceColor = confidenceColor;
    }

    public float getStartAlpha() {
        return startAlpha;
    }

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

    public void setConfidenceAlpha(float confidenceAlpha) {
        this.confidenceAlpha = confidenceAlpha;
    }

    public int getConfidenceRadius() {
        return confidenceRadius;
    }

    public void setConfidenceRadius(int confidenceRadius) {
        this.confidenceRadius = confidenceRadius;
    }

    public float getPulseAnimationDuration() {
        return pulseAnimationDuration;
    }

    public void setPulseAnimationDuration(float pulseAnimationDuration) {
        this.pulseAnimationDuration = pulseAnimationDuration;
    }

    public long getDelayBetweenPulseCycles() {
        return delayBetweenPulseCycles;
    }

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

    /**
     * Sets the final destination point of the main.Marker
     */
    public void setFinalDestinationPoint(PointF finalDestinationPoint) {
        this.finalDestinationPoint = finalDestinationPoint;
    }

    /**
     * Returns the final destination point of the main.Marker
     */
    public PointF getFinalDestinationPoint() {
        return this.finalDestinationPoint;
    }

    /**
     * Sets the final destination map ID of the main.Marker
     */
    public void setFinalDestinationMapId(Integer finalDestinationMapId) {
        // Unboxing a null Integer into the int field throws NullPointerException.
        this.finalDestinationMapId = finalDestinationMapId;
    }

    /**
     * Returns the final destination map ID of the main.Marker
     */
    public Integer getFinalDestinationMapId() {
        return this.finalDestinationMapId;
    }

    /**
     * dp = px / (densityDpi / 160), using the system display metrics, e.g. 30 px at 480 dpi gives
     * 10 dp.
     */
    public static float convertPixelsToDp(float px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

}

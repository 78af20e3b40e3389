package com.zentario.jmapandroidsdk.rendering_engine.movable_items;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.rendering_engine.Transform;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JDrawable;

/**
 * Animation of Geolocation and other points on Map View instance.
 *
 */
public class MovableItem extends JDrawable {
    private Bitmap bitmap;
    private String name;
    private int mapId ; //shortid of related map
    private boolean shouldRedraw;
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
    private float confidence;
    private String pulseColor;
    private String confidenceColor;
    private float startAlpha;
    private float endAlpha;
    private float confidenceAlpha;
    private int confidenceRadius;
    private float pulseAnimationDuration;
    private long delayBetweenPulseCycles;
    private float dotRadius;
    private PointF destinationPoint;
    //animation related only
    private Paint pulsePaint;
    private Paint confidencePaint;
    private Paint dotPaint;
    private float pulseRadius;
    private int framesPerSecond;
    private long startTime;
    private long animationDuration;
    private float incrementXBy;
    private float incrementYBy;
    private boolean animate;
    private boolean leftOfPosition;
    private boolean topOfPosition;
    private PointF finalDestinationPoint;
    private int finalDestinationMapId;
	private AnimationCompleteCallback animateCompleteCallback;

    public MovableItem() {
        init();
    }

    public void init() {
        super.setVisible(true);

        animate=false;

        snapToGrid =false;
        snapToWaypoint =false;
        scaleWithMap =true;
        rotateWithMap =true;

        color="#0000ff";

        pulseColor="#0000ff";
        confidenceColor="#0000ff";
        startAlpha =0.45f;
        endAlpha =0.0f;
        confidenceAlpha =0.1f;
        speed =50.0f;

        pulsePaint=new Paint();
        pulsePaint.setStyle(Paint.Style.FILL);
        pulsePaint.setAntiAlias(true);
        pulsePaint.setColor(Color.parseColor(pulseColor));
        // (int)(255*0.45) truncates 114.75 to 114.
        pulsePaint.setAlpha((int)(255*startAlpha));

        confidencePaint=new Paint();
        confidencePaint.setStyle(Paint.Style.FILL);
        confidencePaint.setAntiAlias(true);
        confidencePaint.setColor(Color.parseColor(confidenceColor));
        confidencePaint.setAlpha((int)(255*confidenceAlpha));

        dotPaint=new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor(color));
        dotPaint.setStrokeWidth(5.0f);

        confidence=10.0f;
        confidenceRadius =100;
        pulseAnimationDuration =1000.0f;
        delayBetweenPulseCycles=0;

        pulseRadius=0;

        dotRadius=25.0f;

        destinationPoint =new PointF();
        animationDuration=10000;
        framesPerSecond=60;
    }

    /**
     * Triggered by MapView instance, the drawing and painting for MovableItem instance is
     * rendered on the canvas/surface/bitmap associated with the MapView instance.
     * @param canvas object will draw.
     */
    @Override
    public void draw(Canvas canvas){
        if(getId()==99){
        }
        // Arrival compares truncated int coordinates, so positions within the same whole unit
        // count as arrived. The per-axis clamps below guarantee that an animating item eventually
        // matches exactly.
        if(
                ((int)position.x)==((int)destinationPoint.x)
                        &&((int)position.y)==((int)destinationPoint.y)
                ){
            //animation is finished we are at the destination point
            position=new PointF(destinationPoint.x,destinationPoint.y);
            animate=false;
			if (this.animateCompleteCallback != null) {
				this.animateCompleteCallback.complete();
				// Reported once; later frames at the destination call nothing.
				this.animateCompleteCallback = null;
			}
        }else if(animate){
            //we are still animating
            position.x=(float)(position.x+incrementXBy*speed/50.0);
            position.y=(float)(position.y+incrementYBy*speed/50.0);
            // leftOfPosition means the destination has a smaller x. Clamping on whichever side the
            // item is heading stops overshoot, so the arrival check above can match.
            if(leftOfPosition){
                if(position.x<destinationPoint.x) {
                    position.x = destinationPoint.x;
                }
            }else{
                if(position.x>destinationPoint.x) {
                    position.x = destinationPoint.x;
                }
            }
            // topOfPosition is true when the destination y is not less than the start y, so in
            // that case the item is clamped from above.
            if(topOfPosition){
                if(position.y>destinationPoint.y) {
                    position.y = destinationPoint.y;
                }
            }else{
                if(position.y<destinationPoint.y) {
                    position.y = destinationPoint.y;
                }
            }
        }
        // Colours and alpha are re-applied every frame so setter changes show on the next draw.
        // Color.parseColor throws IllegalArgumentException on an unparseable colour string.
        confidencePaint.setColor(Color.parseColor(confidenceColor));
        confidencePaint.setAlpha((int)(255*confidenceAlpha));
        canvas.drawCircle(position.x, position.y, confidenceRadius, confidencePaint);

        // The pulse grows 2 per frame until it passes confidenceRadius, then resets after being
        // drawn once. With radius 100 it is drawn at 2, 4, …, 102, which is 51 frames, about 0.85
        // s at 60 fps.
        if(pulseRadius<=confidenceRadius){
            pulseRadius+=2;
        }
        pulsePaint.setColor(Color.parseColor(pulseColor));
        pulsePaint.setAlpha((int)(255*startAlpha));
        canvas.drawCircle(position.x, position.y, pulseRadius, pulsePaint);
        if(pulseRadius>confidenceRadius) {
            pulseRadius = 0;
        }
        if(bitmap!=null){
            //draw image representative of geolocation
            canvas.drawBitmap(bitmap, position.x-bitmap.getWidth()/2, position.y-bitmap.getHeight()/2, null);
        }else{
            // Style must be reset to FILL here because the previous frame left it as STROKE. The
            // fill is then outlined in white with the 5-unit stroke set in init.
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(Color.parseColor(color));
            canvas.drawCircle(position.x, position.y, dotRadius, dotPaint);
            dotPaint.setStyle(Paint.Style.STROKE);
            dotPaint.setColor(Color.WHITE);
            canvas.drawCircle(position.x, position.y, dotRadius, dotPaint);
        }
    }

	public interface AnimationCompleteCallback{
		public void complete();
	}

    /**
     * Re-position the object using the Waypoint instance specified.
     * @param waypoint Waypoint instance representing new point to set Drawable position to.
     * @param animateComplete The animation complete callback
     */
    public void animateTo(Waypoint waypoint, AnimationCompleteCallback animateComplete){
		// Coordinate index 0 is taken as x and index 1 as y.
		animateTo(new PointF(waypoint.getCoordinates()[0].floatValue(), waypoint.getCoordinates()[1].floatValue()), animateComplete);
    }

    /**
     * Re-position the object using the PointF object specified, when this is used
     * the JDrawable instance will animate its transform from its current position to
     * the specified position.
	 *
     * @param destinationPoint PointF instance representing new point to set Drawable position to.
	 * @param animateComplete The animation complete callback
     */
    public void animateTo(PointF destinationPoint, AnimationCompleteCallback animateComplete){
        // Requires position to have been set, since the deltas are taken from it. The destination
        // is kept by reference rather than copied.
        startTime=System.currentTimeMillis();
        this.destinationPoint = destinationPoint;
	    this.animateCompleteCallback = animateComplete;
        //calculate increment values
        leftOfPosition = false;
        topOfPosition = true;
        float deltaX = destinationPoint.x-position.x;
        float deltaY = destinationPoint.y-position.y;
        // The longer axis steps 1.0 and the shorter one steps in proportion, so the path is a
        // straight line. For example, dx=30 and dy=10 give incrementXBy 1 and incrementYBy 1/3.
        if(Math.abs(deltaX)>Math.abs(deltaY)){
            incrementXBy = 1.0f;
            incrementYBy = Math.abs(deltaY/ deltaX);
        }else{
            incrementYBy = 1.0f;
            incrementXBy = Math.abs(deltaX/ deltaY);
        }
        // The signs are applied after the magnitudes are set. The flags chosen here select the
        // clamp direction used in draw.
        if(destinationPoint.x< position.x){
            incrementXBy*=-1;
            leftOfPosition =true;
        }
        if(destinationPoint.y< position.y){
            incrementYBy*=-1;
            topOfPosition =false;
        }
        animate=true;
    }

    /**
     * Returns whether the current MovableItem instance is animating or not.
     * @return true if animation is playing, false otherwise.
     */
    public boolean isAnimating(){
        return animate;
    }

    /**
     * Re-position the object using the Waypoint instance specified.
     * @param waypoint Waypoint instance representing new point to set Drawable position to.
     */
    public void moveTo(Waypoint waypoint){
        moveTo(new PointF(waypoint.getCoordinates()[0].floatValue(),waypoint.getCoordinates()[1].floatValue()));
    }

    /**
     * Re-position the object using the PointF object specified, when this is used
     * the JDrawable instance will be transported to the new point and overwrite any
     * pending animation instances/states.
     * @param point PointF instance representing new point to set Drawable position to.
     */
    public void moveTo(PointF point){
        // The drawable's x and y, the drawn position and the destination all move to the point.
        this.setX(point.x);
        this.setY(point.y);
        this.position = new PointF(point.x, point.y);
        this.destinationPoint = point;
		// Dropping the callback and the animate flag keeps an earlier animateTo from reporting
		// completion for this jump.
		this.animateCompleteCallback = null;
        animate=false;
    }

    public String getName() {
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

    public void setWidth(int width){
        //ignored
    }

    public void setHeight(int height) {
        //ignored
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
        // Position and destination end up as the same object, so the next draw sees it as arrived
        // and does not animate.
        this.position = position;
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

    //Specify whether the movable drawable should be drawn on top of the map when the
    //automatic redrawing of the movable drawables is turned on, during automatic redrawing,
    //movable drawables are drawn at the same time that label related animation are being drawn
    //this value has no bearing on whether the map is redrawn onto the windows surface view cell or not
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
     * The value is stored in an int field, so a null argument would fail on unboxing.
     */
    public void setFinalDestinationMapId(Integer finalDestinationMapId) {
        this.finalDestinationMapId = finalDestinationMapId;
    }

    public Integer getFinalDestinationMapId() {
        return finalDestinationMapId;
    }

    public static float convertPixelsToDp(float px){
        // This uses the system display metrics, not those of a particular context.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Pixels are scaled against the 160 dpi baseline. At 320 dpi, 100 px gives 50 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

}

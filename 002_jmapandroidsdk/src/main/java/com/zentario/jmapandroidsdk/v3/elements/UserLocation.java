/*
 * Draws the user's position marker as a confidence circle, a repeating pulse circle that grows and
 * fades, and an icon on top. Setters store into volatile fields that onUpdate reads on each frame.
 * onUpdate moves the marker toward the target given by setMoveTo, at a speed in units per
 * millisecond, and advances the pulse timer. onRender then draws with the paints and pulse radius
 * left by the last update. onCreate must run before setImageIcon or onRender, since it creates the
 * icon shape and records the camera.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.jcontroller.Transform;
import com.zentario.jmapandroidsdk.v3.main.Camera;
import com.zentario.jmapandroidsdk.v3.utils.Ninegrid;

public class UserLocation
        extends ElementMap {

    //region fields
    private Camera camera_last;
    private com.zentario.jmapandroidsdk.v3.shapes.Image image;

    private Paint paintConfidence;
    private Paint paintPulse;
    private Paint paintImage;

    /**
     * Radius of the confidence circle and the largest radius the pulse reaches; it follows
     * mConfidence through setConfidence.
     */
    private float max_radius;
    private float pulse_radius = 0;
    /**
     * Set by setMoveTo, and cleared in onUpdate only once the marker sits on the target.
     */
    private volatile boolean isMoving = false;
    private float moveToX; // world coordinates
    private float moveToY; // world coordinates

    /**
     * Eased pulse progress, from 0 to 1 within a cycle.
     */
    private float animationTimeUnit = 0;
    /**
     * Milliseconds into the current pulse cycle, counting both the pulse itself and the wait that
     * follows it.
     */
    private long animationTime = 0;

    private volatile float mConfidence = 100;
    private volatile String confidenceColor = "#3F87C7";
    private volatile String pulseColor = "#3F87C7";
    private volatile float confidenceAlpha = 0.1f;
    private volatile float startAlpha = 0.45f;
    private volatile float endAlpha = 0.0f;
    private volatile float imageAlpha = 1.0f;
    private volatile long animationDuration = 1500; //the animation time taken for a single cycle, in milliseconds
    private volatile Bitmap imageIcon;
    private volatile long delayBetweenPulseCycles = 0;  // time between pulse cycles in milliseconds;
    private volatile float image_scale = 1.0f;  // scale factor to scale the icon to a certain size
    /**
     * The default is stored directly, so getSpeed reports 50000 until setSpeed is called.
     */
    private volatile float mSpeed = 50; //distance per ms, used when the marker is moved to a new location
    //endregion fields

    //region constructors
    public UserLocation() {
        paintConfidence = new Paint();
        paintConfidence.setStyle(Paint.Style.FILL);
        paintConfidence.setAntiAlias(true);
        paintConfidence.setColor(Color.parseColor(confidenceColor));
        // Alpha is applied after the color because setColor also sets the paint's alpha from the
        // color. With a confidenceAlpha of 0.1 this gives 25.
        paintConfidence.setAlpha((int) (255 * confidenceAlpha));

        paintPulse = new Paint();
        paintPulse.setStyle(Paint.Style.FILL);
        paintPulse.setAntiAlias(true);
        paintPulse.setColor(Color.parseColor(pulseColor));
        paintPulse.setAlpha((int) (255 * startAlpha));

        paintImage = new Paint();
        paintImage.setFilterBitmap(true);
        paintImage.setAntiAlias(true);
        paintImage.setAlpha((int) (255 * imageAlpha));

        max_radius = mConfidence;
    }
    //endregion constructors

    //region self defined methods
    private void calc() {
        max_radius = getConfidence();
    }

    public void setConfidence(float r) {
        mConfidence = r;
        calc();
    }

    public float getConfidence() {
        return mConfidence;
    }

    public void setConfidenceColor(String color) {
        confidenceColor = color;
        paintConfidence.setColor(Color.parseColor(color));
    }

    public String getConfidenceColor() {
        return confidenceColor;
    }

    public void setPulseColor(String color) {
        pulseColor = color;
        paintPulse.setColor(Color.parseColor(color));
    }

    public String getPulseColor() {
        return pulseColor;
    }

    /**
     * Maps a fraction from 0 to 1 onto the paint's 0 to 255 alpha; for example, 0.5 gives 127.
     */
    public void setConfidenceAlpha(float a) {
        confidenceAlpha = a;
        paintConfidence.setAlpha((int) (255 * a));
    }

    public float getConfidenceAlpha() {
        return confidenceAlpha;
    }

    /**
     * onUpdate reads this on each frame of a pulse, so no paint is changed here.
     */
    public void setStartAlpha(float a) {
        startAlpha = a;
    }

    public float getStartAlpha() {
        return startAlpha;
    }

    public void setEndAlpha(float a) {
        endAlpha = a;
    }

    public float getEndAlpha() {
        return endAlpha;
    }

    public void setImageAlpha(float a) {
        imageAlpha = a;
        paintImage.setAlpha((int) (255 * a));
    }

    public float getImageAlpha() {
        return imageAlpha;
    }

    public void setImageIcon(Bitmap userLocationIcon) {
        imageIcon = userLocationIcon;
        image.setBitmap(imageIcon);
    }

    public Bitmap getImageIcon() {
        return imageIcon;
    }

    /**
     * Takes seconds and stores milliseconds: 1.5 becomes 1500.
     */
    public void setPulseAnimationDuration(float duration) {
        animationDuration = (long) (duration * 1000);
    }

    public float getPulseAnimationDuration() {
        return animationDuration / 1000f;
    }

    /**
     * Takes seconds and stores milliseconds: 0.5 becomes 500.
     */
    public void setDelayBetweenPulseCycles(float wait) {
        delayBetweenPulseCycles = (long) (wait * 1000);
    }

    public float getDelayBetweenPulseCycles() {
        return delayBetweenPulseCycles / 1000f;
    }

    /**
     * onUpdate starts moving from the current translation on its next frame.
     */
    public void setMoveTo(float X, float Y) {
        moveToX = X;
        moveToY = Y;
        isMoving = true;
    }

    public float getMoveToX() {
        return moveToX;
    }

    public float getMoveToY() {
        return moveToY;
    }

    public float getSpeed() {
        return mSpeed * 1000f;
    }

    /**
     * Takes units per second and stores units per millisecond: 200 becomes 0.2, which moves the
     * marker 3.2 units in a 16 ms frame.
     */
    public void setSpeed(float s) {
        mSpeed = s / 1000f;
    }

    public float getImageScale() {
        return image_scale;
    }

    public void setImageScale(float s) {
        image_scale = s;
    }
    //endregion self defined methods

    //region overrides
    @Override
    public void onCreate(Context context,
                         JController jController,
                         long timeElapsed,
                         long timeTotal,
                         Camera camera) {
        super.onCreate(context, jController, timeElapsed, timeTotal, camera);

        // The camera is kept because onRender receives none and needs its scale.
        camera_last = camera;

        // The icon is taken from the controller's bitmap library each time onCreate runs,
        // replacing any icon set earlier. Its pixel size becomes the image shape's size.
        imageIcon = jController.bitmapLib.userLocationIcon;


        image = new com.zentario.jmapandroidsdk.v3.shapes.Image(
                imageIcon,
                imageIcon.getWidth(),
                imageIcon.getHeight(),
                new Ninegrid(Ninegrid.MiddleMiddle)
        );
    }

    @Override
    public void onUpdate(JController jController,
                         long timeElapsed,
                         long timeTotal,
                         int fps,
                         Camera camera) {
        super.onUpdate(jController, timeElapsed, timeTotal, fps, camera);

        camera_last = camera;

        // On each frame the marker moves along the straight line to the target by speed times
        // elapsed milliseconds.
        if (isMoving) {
            Transform transform = this.getTransform();
            
            float current_x = transform.getTranslationX();
            float current_y = transform.getTranslationY();

            float dirX = moveToX - current_x;
            float dirY = moveToY - current_y;

            float mag = (float) Math.sqrt(dirX * dirX + dirY * dirY);

            dirX /= mag;
            dirY /= mag;

            float displacement = mSpeed * timeElapsed;

            // Clamping to the remaining distance lands the marker exactly on the target instead of
            // overshooting it: with 5 units left and a 12-unit step, it moves 5.
            if (displacement > mag) {
                displacement = mag;
            }

            // Movement stops once the marker is on the target; a frame with no displacement
            // leaves it where it is.
            if (displacement > 0) {
                float vX = dirX * displacement;
                float vY = dirY * displacement;

                transform.setTranslationX(current_x + vX);
                transform.setTranslationY(current_y + vY);
            } else if (mag == 0) {
                isMoving = false;
            }
        }

        // The pulse runs while animationTime is within animationDuration, then rests until the
        // delay has also passed.
        animationTime += timeElapsed;
        if (animationTime <= animationDuration) {
            // Uses an ease-out cubic, where progress is 1 - (1 - t)^3. At 750 of 1500 ms, t is 0.5
            // and progress is 0.875. Alpha is then 0.125 * 0.45 * 255, cast to 14, and the radius
            // is 87.5 for a confidence of 100.
            animationTimeUnit = animationTime / (float) animationDuration;
            animationTimeUnit = 1 - animationTimeUnit;
            animationTimeUnit = 1 - animationTimeUnit * animationTimeUnit * animationTimeUnit;
            float alpha = (1 - animationTimeUnit) * startAlpha + animationTimeUnit * endAlpha;// Lerp the alpha
            alpha *= 255;
            paintPulse.setAlpha((int) alpha);
            pulse_radius = max_radius * animationTimeUnit;
        } else {
            // Between cycles a zero radius hides the pulse. With a 1500 ms duration and a 0.5 s
            // delay, an animationTime of 1600 is still waiting, and 2000 restarts the cycle at 0.
            pulse_radius = 0;
            paintPulse.setAlpha((int) startAlpha);
            if (animationTime >= animationDuration + delayBetweenPulseCycles) {
                animationTime = 0;
            }
        }
    }

    @Override
    public void onRender(Canvas canvas, Paint touchPaint) {

        super.onRender(canvas, touchPaint);

        // Both circles are drawn at the canvas origin left by super.onRender, before any scaling.
        // The icon is drawn after the camera scale and image_scale are applied, so a camera scale
        // of 2 with an image_scale of 0.5 leaves it at its unscaled size.
        canvas.drawCircle(0, 0, max_radius, paintConfidence);
        canvas.drawCircle(0, 0, pulse_radius, paintPulse);
        canvas.scale(camera_last.getScale(), camera_last.getScale());
        canvas.scale(image_scale, image_scale);
        image.onDraw(canvas, paintImage);
    }
    //endregion overrides
}

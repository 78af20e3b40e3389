/*
 * Text label for a unit that is shown only when the unit's zoomed geometry is larger than the text
 * in both directions. Setting the text re-measures it in calc; each onUpdate compares the
 * inherited width and height times the camera zoom against the measured text size and sets the
 * show flag; onRender draws the text centred on the origin only while that flag is set.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.v3.main.Camera;
import com.zentario.jmapandroidsdk.v3.utils.ColorsMaterialDesign;

public class UnitLabel extends UnitLabelFit {
    // Constants
    /** Fade Step Size. */
    private static final int STEP = 12;

    // Fields
    private Rect bounds = new Rect();
    /**
     * Pixel size of the text at size 25, filled by calc; stays zero until text is set.
     */
    private float textWidth;
    private float textHeight;
    private float textOffsetY;

    // Members
    private final Paint paint;

    // State
    private volatile boolean show = false;

    public UnitLabel() {
        setConstantScale(true);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(25);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(ColorsMaterialDesign.GREY9);

        calc();
    }



    @Override
    public void setText(String s) {
        super.setText(s);
        calc();
    }

    private void calc() {
        String text = getText();
        // With null text the previous measurements are left in place.
        if (text == null) {
            return;
        }
        paint.getTextBounds(text, 0, text.length(), bounds);

        RectF bBox = new RectF(bounds);
        bBox.offset(-bounds.centerX(), 0);

        textWidth = bounds.width();
        textHeight = bounds.height();

        // Used as the drawText baseline, so the text's baseline sits half its height below the
        // origin.
        textOffsetY = bounds.height() * 0.5f;
    }

    /**
     * Helper Function to determine whether the scaled Geometry is too small to hold the text.
     *
     * @param cameraZoom Camera Zoom value used against Scale Invariant Elements.
     * @return False if the scaled width and height both exceed the text size, else true.
     */
    private boolean testDesiredVisibility(float cameraZoom) {
        // Example: width 100, height 40 and zoom 0.5 give 50×20; against 60×18 text the width does
        // not exceed it, so the result is true and the label is hidden.
        float calculatedWidth = width * cameraZoom;
        float calculatedHeight = height * cameraZoom;

        if (calculatedWidth > textWidth && calculatedHeight > textHeight) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onUpdate(JController jController, long timeElapsed, long timeTotal, int fps, Camera camera) {
        super.onUpdate(jController, timeElapsed, timeTotal, fps, camera);
        // Empty or null text hides the label before any size test.
        if (textString == null || textString.isEmpty()) {
            show = false;
            return;
        }

        boolean isTooSmall = testDesiredVisibility(camera.getZoom());

        if (isTooSmall) {
            show = false;
        } else {
            show = true;
        }
    }

    private void addAlpha(int alpha) {
        // Clamped to 0–255, e.g. alpha 250 plus STEP 12 gives 262 and is set to 255; visibility
        // then follows whether any alpha remains.
        alpha = paint.getAlpha() + alpha;
        if (alpha < 0) {
            paint.setAlpha(0);
        } else if (alpha > 255) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(alpha);
        }

        if (paint.getAlpha() > 0) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    @Override
    public void onRender(Canvas canvas, Paint touchPaint) {

        if (!show) {
            return;
        }

        paint.setAntiAlias(true);
        // With centre alignment, x 0 centres the text horizontally on the element's origin.
        canvas.drawText(textString, 0, textOffsetY, paint);
    }
}

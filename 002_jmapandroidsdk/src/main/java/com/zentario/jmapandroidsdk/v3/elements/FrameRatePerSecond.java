/*
 * Heads-up element that shows the current frame rate as text in view space. onUpdate turns the fps
 * passed in each frame into a string, and onRender draws a box with the idle fill followed by that
 * string at a fixed screen position. Nothing is drawn until the first update has set the string.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.v3.main.Camera;
import com.zentario.jmapandroidsdk.v3.utils.ColorsMaterialDesign;

public class FrameRatePerSecond extends ElementHUD {
    private final Paint paint = new Paint();
    public String s;

    public FrameRatePerSecond() {
        setInViewSpace(true);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30);
        paint.setColor(ColorsMaterialDesign.BLUE05);

        // The box is sized from the bounds of "00" at text size 30 and padded by 10 on every side,
        // so it fits a two-digit rate.
        Rect rect = new Rect();
        paint.getTextBounds("00", 0, 2, rect);
        rect.inset(-10, -10);
        setBBox(new RectF(rect));
    }

    @Override
    public void onUpdate(JController jController, long timeElapsed, long timeTotal, int fps, Camera camera) {
        super.onUpdate(jController, timeElapsed, timeTotal, fps, camera);
        s = Integer.toString(fps);
    }

    @Override
    public void onRender(Canvas canvas, Paint touchPaint) {
        if (s == null) {
            return;
        }

        canvas.save();
        // Both the box and the text baseline are placed relative to this fixed screen point.
        canvas.translate(50, 160);
        canvas.drawRect(getBBox(), styleIdle.paintFill);

        canvas.drawText(s, 0, 0, paint);
        canvas.restore();
    }
}

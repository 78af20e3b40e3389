/*
 * Wraps possibly multi-line text to a fixed width with a StaticLayout and draws it from the local
 * origin. It uses its own TextPaint, white by default, and ignores the paint passed to onDraw. The
 * layout and bbox are rebuilt only by the constructor and the setters, so direct edits to the
 * paint returned by getTextPaint are measured only at the next setter call.
 */
package com.zentario.jmapandroidsdk.v3.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextStaticLayout extends Shape implements IShapeText {

    private String textString = "Text";

    private Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
    private TextPaint textPaint;
    private StaticLayout staticLayout;
    private int width = 100;

    public TextStaticLayout() {
        super();

        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);

        calc();
    }

    private void calc() {

        // Line spacing multiplier 1, extra spacing 0, font padding included; the bbox takes the
        // layout's width and the height of all its lines.
        staticLayout = new StaticLayout(textString, textPaint, width, align, 1.0f, 0, true);
        final RectF bbox = new RectF(0, 0, staticLayout.getWidth(), staticLayout.getHeight());
        setBBox(bbox);
    }

    @Override
    public void onDraw(Canvas gl2D, Paint paint) {
        staticLayout.draw(gl2D);
    }

    @Override
    public synchronized String getTextString() {
        return textString;
    }

    @Override
    public synchronized void setTextString(String string) {
        this.textString = string;

        calc();
    }

    public synchronized TextPaint getTextPaint() {
        return textPaint;
    }

    public synchronized void setTextPaint(TextPaint textPaint) {
        this.textPaint = textPaint;

        calc();
    }

    public synchronized int getWidth() {
        return width;
    }

    public synchronized void setWidth(int width) {
        this.width = width;

        calc();
    }

    public float getHeight() {
        return staticLayout.getHeight();
    }
}

/*
 * Fits a string to a target width by choosing a text size, then draws it roughly centred on y 0
 * with the configured alignment. Each setter stores its value and runs calc again. calc measures
 * the string on a private paint and caches textSize, textOffset and the bbox that onDraw uses.
 */
package com.zentario.jmapandroidsdk.v3.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class TextFit extends Text implements IShapeTextBox {

    /**
     * Fraction of the width the text may fill; it is static, so changing it affects every instance
     * at that instance's next calc.
     */
    public static float PADDING = 0.8F;

    // properties
    private float width;
    private float height;
    private Paint.Align textAlign = Paint.Align.CENTER;
    private float minTextSize = 1;
    private float maxTextSize = 22;

    private Rect bounds = new Rect();
    private float textSize, textOffset;
    private Paint textPaintCalc;

    public TextFit() {
        this("Text");
    }

    public TextFit(String string) {
        super(string);
        textPaintCalc = new Paint();

        calc();
    }

    @Override
    public synchronized void setTextString(final String string) {

        super.setTextString(string);
        this.textString = string;

        calc();
    }

    @Override
    public synchronized float getWidth() {
        return width;
    }

    @Override
    public synchronized void setWidth(float width) {
        this.width = width;

        calc();
    }

    @Override
    public synchronized float getHeight() {
        return height;
    }

    @Override
    public synchronized void setHeight(float height) {
        this.height = height;

        calc();
    }

    public synchronized float getMinTextSize() {
        return minTextSize;
    }

    public synchronized void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;

        calc();
    }

    public synchronized float getMaxTextSize() {
        return maxTextSize;
    }

    public synchronized void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;

        calc();
    }

    public synchronized Paint.Align getTextAlign() {
        return textAlign;
    }

    public synchronized void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;

        calc();
    }

    private void calc() {
        if (textString == null) {
            return;
        }

        textPaintCalc.setTextAlign(textAlign);
        // Measures at a reference size of 100, so the measured width can be scaled linearly to the
        // size that fits.
        textPaintCalc.setTextSize(100);
        textPaintCalc.setTextScaleX(1);
        textPaintCalc.getTextBounds(textString, 0, textString.length(), bounds);

        // Example: a width of 200 and a measured width of 400 at size 100 give 200 * 0.8 / 400 *
        // 100 = 40, which is clamped to maxTextSize 22. A width of 100 with a measured 800 gives
        // 10, which is kept. The default width of 0 gives 0, which is raised to minTextSize.
        textSize = width * PADDING / bounds.width() * 100;
        textSize = Math.min(Math.max(minTextSize, textSize), maxTextSize);
        textPaintCalc.setTextSize(textSize);
        textPaintCalc.getTextBounds(textString, 0, textString.length(), bounds);
        // Half the text's height at the chosen size; putting the baseline this far down centres
        // the glyphs roughly on y 0.
        textOffset = bounds.height() * 0.5F;

        // Shifted horizontally to where drawText places the text for the alignment.
        final RectF bbox = new RectF(bounds);
        bbox.offset(textAlign == Paint.Align.LEFT ? 0 : textAlign == Paint.Align.RIGHT ? -bounds.width() : bounds.width() * -0.5F, textOffset);
        setBBox(bbox);

    }

    @Override
    public void onDraw(Canvas gl2D, Paint paint) {
        // Writes the size and alignment into the caller's paint, and those values stay on that
        // paint after drawing.
        paint.setTextSize(textSize);
        paint.setTextAlign(textAlign);
        gl2D.drawText(textString, 0, textOffset, paint);
    }
}

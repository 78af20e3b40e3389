/*
 * Draws a centred text label with an optional outline. It also serves clustering as a ClusterItem
 * whose point is the drawable's position, whose title is its text and whose snippet is its class
 * name.
 */
package com.zentario.jmapandroidsdk.rendering_engine.drawables;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zentario.jmapandroidsdk.rendering_engine.quadtree.ClusterItem;
import com.zentario.jmapandroidsdk.styles.JStyle;

/**
 * A text label drawn centred on its x, y. Its text bounds are measured with its style when the
 * text or style is set, and callers may measure into them again.
 */
public class JTextDrawable extends JDrawable implements ClusterItem {
    private String text;
    private JStyle style;
    /**
     * One Rect refilled in place by each measure and returned by reference.
     */
    private Rect textBounds = new Rect();
    private boolean wordWrap;

    /**
     * Text is assigned before setStyle because setStyle measures it. Both must be non-null.
     */
    public JTextDrawable(String text, JStyle style) {
        this.text = text;
        setStyle(style);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        style.getTextBounds(text, 0, text.length(), textBounds);
    }

    public JStyle getStyle() {
        return style;
    }

    public void setStyle(JStyle style) {
        this.style = style;
        // This changes the passed style itself, so every drawable sharing that JStyle is centred
        // too.
        style.setTextAlign(Paint.Align.CENTER);
        style.getStrokePaint().setTextAlign(Paint.Align.CENTER);
        style.getTextBounds(text, 0, text.length(), textBounds);
    }

    public Rect getTextBounds() {
        return textBounds;
    }

    public boolean isWordWrap() {
        return wordWrap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Half the text height below y puts the glyphs roughly centred on it: y 100 with bounds 20
        // high gives a baseline of 110.
        float baseline = getY() + textBounds.height() / 2f;
        // The outline goes first so the fill is drawn over it. A stroke colour of 0 skips the
        // outline.
        if (style.getStrokeColor() != 0) {
            canvas.drawText(text, getX(), baseline, style.getStrokePaint());
        }
        canvas.drawText(text, getX(), baseline, style);
    }

    @Override
    public double getPointX() {
        return getX();
    }

    @Override
    public double getPointY() {
        return getY();
    }

    @Override
    public String getTitle() {
        return text;
    }

    @Override
    public String getSnippet() {
        return getClassName();
    }
}

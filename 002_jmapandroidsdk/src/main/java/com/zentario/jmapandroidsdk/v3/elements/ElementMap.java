/*
 * Base map element that draws its shape in up to three layers: the idle style always, then the
 * highlighted style when the element is highlightable and in highlight state, then the selected
 * style when selectable and selected, so later layers paint over earlier ones. When a touch paint
 * is passed, the shape is drawn once with that paint alone, giving the touch mask the shape's
 * silhouette without any style colours. The three style fields are volatile and can be swapped
 * through the IRenderStyle getters and setters; subclasses may replace the defaults in their
 * constructors.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zentario.jmapandroidsdk.v3.shapes.IShape;
import com.zentario.jmapandroidsdk.v3.styles.IRenderStyle;
import com.zentario.jmapandroidsdk.v3.styles.Style;
import com.zentario.jmapandroidsdk.v3.utils.ColorsMaterialDesign;

public class ElementMap extends Element implements IRenderStyle {
    /** Style to draw when Map is not Selected or Highlighted. */
    protected volatile Style styleIdle;
    /** Style to draw when Map is Selected. */
    protected volatile Style styleSelected;
    /** Style to draw when Map is Highlighted. */
    protected volatile Style styleHighlighted;

    /**
     * Default look: grey fill when idle, red fill with a 2-pixel grey stroke when selected,
     * lighter red fill when highlighted.
     */
    public ElementMap() {
        styleIdle = new Style(Paint.Style.FILL);
        styleIdle.paintFill.setColor(ColorsMaterialDesign.GREY6);

        styleSelected = new Style(Paint.Style.FILL_AND_STROKE);
        styleSelected.paintFill.setColor(ColorsMaterialDesign.RED6);
        styleSelected.paintStroke.setColor(ColorsMaterialDesign.GREY8);
        styleSelected.paintStroke.setStrokeWidth(2f);

        styleHighlighted = new Style(Paint.Style.FILL);
        styleHighlighted.paintFill.setColor(ColorsMaterialDesign.RED3);
    }

    @Override
    public void onRender(Canvas canvas, Paint touchPaint) {
        IShape shape = getShape();

        if (shape == null) {
            return;
        }

        final float offsetX = getOffsetX();
        final float offsetY = getOffsetY();
        final float shapeOffsetX = shape.getOffsetX();
        final float shapeOffsetY = shape.getOffsetY();
        // The save/translate pair is skipped when all four offsets are zero; element and shape
        // offsets are summed, e.g. element (10, 0) plus shape (5, 3) translates the canvas by (15,
        // 3).
        final boolean transformOffset = (offsetX != 0 || offsetY != 0 || shapeOffsetX != 0 || shapeOffsetY != 0);

        if (transformOffset) {
            canvas.save();
            canvas.translate(offsetX + shapeOffsetX, offsetY + shapeOffsetY);
        }

        // A non-null touch paint means a touch mask is being rendered, so no style paints are
        // used.
        if (touchPaint != null) {
            shape.onDraw(canvas, touchPaint);
        } else {
            // Draw Idle Style unless a touch mask is being rendered

            // Draw styleIdle fill and stroke if present
            if (styleIdle != null) {
                // Fill is drawn before stroke so the outline stays visible on top of the fill.
                if (styleIdle.paintFill != null) {
                    shape.onDraw(canvas, styleIdle.paintFill);
                }
                if (styleIdle.paintStroke != null) {
                    shape.onDraw(canvas, styleIdle.paintStroke);
                }
            }

            // Check if Highlightable and inState
            if (isHighlightable() && isHighlightState()) {
                if (styleHighlighted != null) {
                    if (styleHighlighted.paintFill != null) {
                        shape.onDraw(canvas, styleHighlighted.paintFill);
                    }
                    if (styleHighlighted.paintStroke != null) {
                        shape.onDraw(canvas, styleHighlighted.paintStroke);
                    }
                }
            }

            if (isSelectable() && isSelectState()) {
                if (styleSelected != null) {
                    if (styleSelected.paintFill != null) {
                        shape.onDraw(canvas, styleSelected.paintFill);
                    }
                    if (styleSelected.paintStroke != null) {
                        shape.onDraw(canvas, styleSelected.paintStroke);
                    }
                }
            }
        }

        // onDraw BBox
        if (isBoundingBoxVisible()) {
            // Drawn inside the translated frame, so the debug box moves with the same offsets as
            // the shape.
            canvas.drawRect(getShape().getBBox(), paintDebug);
        }

        // Matches the conditional save above, keeping the canvas save stack balanced.
        if (transformOffset) {
            canvas.restore();
        }
    }

    @Override
    public Style getStyleIdle() {
        return styleIdle;
    }

    @Override
    public void setStyleIdle(Style style) {
        styleIdle = style;
    }

    @Override
    public Style getStyleSelected() {
        return styleSelected;
    }

    @Override
    public void setStyleSelected(Style style) {
        styleSelected = style;
    }

    @Override
    public Style getStyleHighlighted() {
        return styleHighlighted;
    }

    @Override
    public void setStyleHighlighted(Style style) {
        styleHighlighted = style;
    }
}

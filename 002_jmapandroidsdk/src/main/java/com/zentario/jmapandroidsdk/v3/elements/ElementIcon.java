/*
 * Draws an element's icon shape in up to three layered styles: idle first, then highlighted and
 * selected on top, each only when the element both allows and is in that state and the style is
 * set. A non-null touch paint replaces all styles, and the shape is drawn once with that paint.
 * Element and shape offsets are added and applied as one canvas translation. Each style setter
 * marks the element's style dirty.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zentario.jmapandroidsdk.v3.shapes.IconShape;
import com.zentario.jmapandroidsdk.v3.styles.IRenderStyleIcon;
import com.zentario.jmapandroidsdk.v3.styles.IconStyle;

public class ElementIcon extends Element implements IRenderStyleIcon {

    public volatile IconStyle iconStyleIdle = null;
    public volatile IconStyle iconStyleSelected = null;
    public volatile IconStyle iconStyleHighlighted = null;

    @Override
    public void onRender(Canvas canvas, Paint touchPaint) {
        IconShape iconShape = (IconShape) getShape();
        if (iconShape == null) {
            return;
        }
        float elemOffsetX = getOffsetX();
        float elemOffsetY = getOffsetY();
        float shapeOffsetX = iconShape.getOffsetX();
        float shapeOffsetY = iconShape.getOffsetY();
        // The canvas is saved and translated only when some offset is non-zero; for example, an
        // element offset of (3, 0) plus a shape offset of (0, 2) translates by (3, 2).
        boolean transform = (elemOffsetX != 0 || elemOffsetY != 0 || shapeOffsetX != 0 || shapeOffsetY != 0);
        if (transform) {
            canvas.save();
            canvas.translate(elemOffsetX + shapeOffsetX, elemOffsetY + shapeOffsetY);
        }
        // If the touchPaint object is there then ignore drawing and only draw the object
        // using that touchPaint. Do not consider the state we are at
        if (touchPaint != null) {
            // Touch drawing ignores select and highlight state, so the whole shape is drawn in the
            // touch paint.
            iconShape.onDraw(canvas, null, touchPaint);
        } else {
            // Draw idle iconStyle for every element
            if (iconStyleIdle != null) iconShape.onDraw(canvas, iconStyleIdle, null);
            // Draw the highlighted and selected styles on top when the state applies
            if (isHighlightable() && isHighlightState() && iconStyleHighlighted != null) iconShape.onDraw(canvas, iconStyleHighlighted, null);
            if (isSelectable() && isSelectState() && iconStyleSelected != null) iconShape.onDraw(canvas, iconStyleSelected, null);
        }
        // Draw bounding box if enabled
        if (isBoundingBoxVisible()) {
            // This uses the shape's own bounds, not Element's mapped and offset bbox, and draws it
            // inside the same translation as the icon.
            RectF rectF = getShape().getBBox();
            canvas.drawRect(rectF, paintDebug);
        }
        if (transform) canvas.restore();
    }

    @Override
    public IconStyle getStyleIdle() {
        return this.iconStyleIdle;
    }

    @Override
    public void setStyleIdle(IconStyle style) {
        // Flagging the style dirty mirrors what Element does when the select or highlight state
        // changes.
        this.iconStyleIdle = style;
        this.setDirtyStyle(true);
    }

    @Override
    public IconStyle getStyleSelected() {
        return this.iconStyleSelected;
    }

    @Override
    public void setStyleSelected(IconStyle style) {
        this.iconStyleSelected = style;
        this.setDirtyStyle(true);
    }

    @Override
    public IconStyle getStyleHighlighted() {
        return this.iconStyleHighlighted;
    }

    @Override
    public void setStyleHighlighted(IconStyle style) {
        this.iconStyleHighlighted = style;
        this.setDirtyStyle(true);
    }

}

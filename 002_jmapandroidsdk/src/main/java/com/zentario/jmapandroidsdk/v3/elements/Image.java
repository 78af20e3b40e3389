/*
 * Map element that draws a bitmap icon with circular halos for selection and highlight. A single
 * size value drives everything: calc sets the image to a square of twice the size plus the three
 * circle radii, and setSize reruns it. onRender applies the element's global matrix and offset;
 * for a touch mask it draws only the hit circle, otherwise it draws the highlight halo, then the
 * selection halo, then the bitmap on top.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zentario.jmapandroidsdk.components.Amenity;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.v3.shapes.Circle;
import com.zentario.jmapandroidsdk.v3.styles.Style;
import com.zentario.jmapandroidsdk.v3.utils.ColorsMaterialDesign;

public class Image extends ElementMap {
    public Amenity amenityComponent;
    public Waypoint waypoint;

    /**
     * Half the icon edge; the default 10 gives a 20×20 image, hit and highlight radius 15, and
     * selection radius 13.
     */
    private float size = 10;
    private com.zentario.jmapandroidsdk.v3.shapes.Image img = new com.zentario.jmapandroidsdk.v3.shapes.Image();
    /**
     * The hit circle is used only for the touch mask and is larger than the icon, so touches just
     * outside the bitmap still register.
     */
    private Circle hit = new Circle();
    private Circle sel = new Circle();
    private Circle hgh = new Circle();

    public Image() {
        setShape(img);
        setSelectable(true);
        setHighlightable(true);

        styleIdle = new Style(Paint.Style.FILL);
        styleIdle.paintFill.setAntiAlias(true);
        styleIdle.paintFill.setFilterBitmap(true);

        styleSelected = new Style(Paint.Style.FILL);
        styleSelected.paintFill.setAntiAlias(true);
        styleSelected.paintFill.setColor(ColorsMaterialDesign.RED3);

        setHeadsUp(true);

        calc();
    }

    private void calc() {
        // The cast truncates, e.g. size 10.7 gives 21.4 and an image edge of 21.
        img.setWidth((int) (size * 2));
        img.setHeight((int) (size * 2));

        hit.setRadius(size * 1.5f);
        sel.setRadius(size * 1.3f);
        hgh.setRadius(size * 1.5f);
    }


    @Override
    public synchronized void onRender(Canvas canvas, Paint touchPaint) {
        canvas.save();
        // The full global matrix is applied here, unlike the offset-only translation in the base
        // class; the shape's own offset is not added.
        canvas.concat(getTransform().getGlobalMatrix());
        canvas.translate(getOffsetX(), getOffsetY());
        if (touchPaint != null) {
            // The touch mask uses the hit circle, not the bitmap, so transparent bitmap pixels
            // still respond to touch.
            hit.onDraw(canvas, touchPaint);
        } else {
            if (isHighlightable() && isHighlightState()) {
                if (styleHighlighted != null) {
                    if (styleHighlighted.paintFill != null) {
                        hgh.onDraw(canvas, styleHighlighted.paintFill);
                    }
                    if (styleHighlighted.paintStroke != null) {
                        hgh.onDraw(canvas, styleHighlighted.paintStroke);
                    }
                }
            }

            if (isSelectable() && isSelectState()) {
                if (styleSelected != null) {
                    if (styleSelected.paintFill != null) {
                        sel.onDraw(canvas, styleSelected.paintFill);
                    }
                    if (styleSelected.paintStroke != null) {
                        sel.onDraw(canvas, styleSelected.paintStroke);
                    }
                }
            }

            // The idle style is drawn last so the bitmap sits on top of the highlight and
            // selection halos.
            if (styleIdle != null) {
                if (styleIdle.paintFill != null) {
                    img.onDraw(canvas, styleIdle.paintFill);
                }
                if (styleIdle.paintStroke != null) {
                    img.onDraw(canvas, styleIdle.paintStroke);
                }
            }
        }

        // onDraw BBox
        if (isBoundingBoxVisible()) {
            canvas.drawRect(getShape().getBBox(), paintDebug);
        }

        canvas.restore();
    }

    public void setBitmap(Bitmap bitmap) {
        img.setBitmap(bitmap);
    }


    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
        // Recomputes the image and circle sizes so they always follow the new size.
        calc();
    }
}

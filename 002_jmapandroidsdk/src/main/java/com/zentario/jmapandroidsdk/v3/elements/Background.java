package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * This element fills the entire map with the fill color of its idle style.
 */
public class Background extends ElementMap {
    /**
     * The box is 2^31 units wide and high, so the background counts as covering any map extent.
     */
    public final RectF bbox = new RectF(0, 0, 2147483648f, 2147483648f);

    public Background() {
        super();
        // The background never changes, so an interval of 0 limits updates to the first two
        // frames.
        setUpdateInterval(0);
    }

    @Override
    public RectF getBBox() {
        return bbox;
    }

    @Override
    public void onRender(Canvas canvas, Paint touchPaint) {
        // drawColor fills the whole clip, so the element's transform and bbox have no effect on
        // what is painted.
        canvas.drawColor(getStyleIdle().paintFill.getColor());
    }
}

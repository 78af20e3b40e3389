/*
 * Map element that draws an animatable path with a white idle fill. It always reports a dirty
 * style, and its bounding box comes straight from the shape, or is null when no shape has been
 * set.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zentario.jmapandroidsdk.v3.shapes.IShape;
import com.zentario.jmapandroidsdk.v3.shapes.JPathAnimatable;
import com.zentario.jmapandroidsdk.v3.styles.Style;

public class Route extends ElementMap {
    private static final String TAG = "Route";
    public Route(){
        Style pathStyle = new Style(Paint.Style.FILL);
        pathStyle.paintFill.setColor(Color.WHITE);
        setStyleIdle(pathStyle);
        setShape(new JPathAnimatable());
    }

    @Override
    public boolean getDirtyStyle() {
        return true;
    }


    @Override
    public RectF getBBox() {
        IShape shape = getShape();

        if (shape == null) {
            return null;
        }

        return shape.getBBox();
    }
}

/*
 * A label element that draws a 20 by 20 image, anchored with Ninegrid.MiddleMiddle, as its shape,
 * stays aligned with the camera rotation and updates only on the first two frames. The label name
 * goes into both a plain string and a Text shape, and the icon shape is kept in a field, but
 * rendering sets only the image as the element's shape.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zentario.jmapandroidsdk.v3.shapes.IconShape;
import com.zentario.jmapandroidsdk.v3.shapes.Text;
import com.zentario.jmapandroidsdk.v3.styles.Style;
import com.zentario.jmapandroidsdk.v3.utils.Ninegrid;

public class DestinationLabelElement extends Element {
    private final com.zentario.jmapandroidsdk.v3.shapes.Image image;
    private IconShape iconShape;
    private final Style styleIdle;
    private final Text text;
    private String textString;

    public DestinationLabelElement() {
        super();
        this.text = new Text("Label");
        this.image = new com.zentario.jmapandroidsdk.v3.shapes.Image(null, 20, 20, new Ninegrid(Ninegrid.MiddleMiddle));
        this.styleIdle = new Style(Paint.Style.FILL);
        this.styleIdle.paintFill.setTextAlign(Paint.Align.CENTER);
        this.styleIdle.paintFill.setTextSize(15);
        // An interval of 0 makes willUpdate return true only for frames 0 and 1.
        setUpdateInterval(0);
        setHeadsUp(true);
    }


    @Override
    public void onRender(Canvas canvas, Paint touchPaint) {
        // Setting the shape on every render marks the shape dirty through setShape, so the next
        // onPreRender recomputes the bounding box from the image's bounds.
        this.setShape(this.image);
        super.onRender(canvas, touchPaint);
    }


    /**
     * Set the label name attribute to the element
     *
     * @param labelName String to be added as the label attribute
     */
    public void setLabelName(String labelName) {
        textString = labelName;
        text.setTextString(labelName);
    }

    public void setBitmap(Bitmap bitmap) {
        image.setBitmap(bitmap);
    }

    public void setIconShape(IconShape iconShape) {
        this.iconShape = iconShape;
    }


}

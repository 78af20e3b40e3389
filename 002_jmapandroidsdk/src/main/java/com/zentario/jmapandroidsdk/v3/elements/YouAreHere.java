/*
 * Marks a "you are here" spot: the element starts hidden and heads-up, and on creation gives
 * itself a default icon only when no shape was assigned beforehand.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.content.Context;
import android.graphics.Paint;

import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.v3.main.Camera;
import com.zentario.jmapandroidsdk.v3.shapes.IShape;
import com.zentario.jmapandroidsdk.v3.styles.Style;
import com.zentario.jmapandroidsdk.v3.utils.Ninegrid;

public class YouAreHere
        extends ElementMap {

    public YouAreHere() {
        setHeadsUp(true);
        setVisible(false);
    }

    @Override
    public void onCreate(Context context,
                         JController jController,
                         long timeElapsed,
                         long timeTotal,
                         Camera camera) {
        super.onCreate(context, jController, timeElapsed, timeTotal, camera);

        IShape shape = getShape();
        // A shape set before onCreate is kept along with its existing styleIdle. Only this default
        // path builds a 40 by 40 image anchored with Ninegrid.MiddleMiddle and a filtered,
        // anti-aliased fill style.
        if (shape == null) {
            com.zentario.jmapandroidsdk.v3.shapes.Image image = new com.zentario.jmapandroidsdk.v3.shapes.Image(
                    null,
                    40,
                    40,
                    new Ninegrid(Ninegrid.MiddleMiddle)
            );
            styleIdle = new Style(Paint.Style.FILL);
            styleIdle.paintFill.setFilterBitmap(true);
            styleIdle.paintFill.setAntiAlias(true);

            // The bitmap is supplied from the controller's library here because the shape was
            // built without one.
            image.setBitmap(jController.bitmapLib.youAreHere);

            setShape(image);
        }
    }
}

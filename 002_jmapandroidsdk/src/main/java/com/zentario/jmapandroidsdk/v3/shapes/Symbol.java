/*
 * Multi-shape holding a public identifier, null by default, and an initially empty view box.
 */
package com.zentario.jmapandroidsdk.v3.shapes;

import android.graphics.RectF;

public class Symbol extends MultiShape {
    public String ID;

    public RectF viewBox = new RectF();
}

/*
 * Pairs an optional fill Paint and an optional stroke Paint under a name; the Paint.Style given to
 * the constructor decides which of the two exist. Callers reading paintStroke of a FILL style, or
 * paintFill of a STROKE style, get null.
 */
package com.zentario.jmapandroidsdk.v3.styles;

import android.graphics.Paint;

/** @exclude */
public class Style {
    protected static final String TAG = Style.class.getSimpleName();

    public Paint paintFill = null;
    public Paint paintStroke = null;

    public String name = "NoNameDefined";

    /*****************************************************************************************
     Constructor
     *****************************************************************************************/

    public Style(Paint.Style paintStyle) {
        this("NoNameDefined", paintStyle);
    }

    public Style(String name, Paint.Style paintStyle) {
        this.name = name;
        // A null paint style leaves both paints null.
        if (paintStyle == null) return;
        paintFill = null;
        paintStroke = null;

        // TODO: Support color, textAlignment etc.
        switch (paintStyle) {
            case FILL:
                paintFill = new Paint();
                paintFill.setStyle(Paint.Style.FILL);
                break;

            case STROKE:
                paintStroke = new Paint();
                paintStroke.setStyle(Paint.Style.STROKE);
                break;

            case FILL_AND_STROKE:
                paintFill = new Paint();
                paintFill.setStyle(Paint.Style.FILL);

                paintStroke = new Paint();
                paintStroke.setStyle(Paint.Style.STROKE);
                break;
        }
    }

    /*****************************************************************************************
     Functions
     *****************************************************************************************/
    public void set(Style style) {
        // Copies references, not Paint objects, so afterwards this style and the argument share
        // the same paints. A null argument leaves this style unchanged.
        if (style == null) return;
        name = style.name;
        paintFill = style.paintFill;
        paintStroke = style.paintStroke;
    }
}

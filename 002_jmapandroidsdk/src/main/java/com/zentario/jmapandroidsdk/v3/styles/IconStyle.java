/*
 * Groups three Style layers, named background, middleground and foreground, under one name. The
 * constructor gives each layer a FILL Style, so each layer has a fill paint and a null stroke
 * paint until a caller replaces it.
 */
package com.zentario.jmapandroidsdk.v3.styles;

import android.graphics.Paint;

/** @exclude */
public class IconStyle {
    private static final String TAG = IconStyle.class.getSimpleName();

    public String name = "NoNameDefined";

    public Style background = null;
    public Style middleground = null;
    public Style foreground = null;

    /*****************************************************************************************
     Constructor
     *****************************************************************************************/
    public IconStyle(){
        background = new Style(Paint.Style.FILL);
        middleground = new Style(Paint.Style.FILL);
        foreground = new Style(Paint.Style.FILL);
    }
}

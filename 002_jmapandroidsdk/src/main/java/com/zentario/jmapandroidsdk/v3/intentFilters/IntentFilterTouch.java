/*
 * Defines action strings for touch kinds (down, up, single, double and long press) and an
 * IntentFilter that matches one of them. IntentTouch takes its action as a constructor argument,
 * so the sender picks which kind a broadcast reports.
 */
package com.zentario.jmapandroidsdk.v3.intentFilters;

import android.content.IntentFilter;

import com.zentario.jmapandroidsdk.jcontroller.JController;

public class IntentFilterTouch extends IntentFilter {
    public static final String TYPE_DOWN = "com.zentario.touch.down";
    public static final String TYPE_UP = "com.zentario.touch.up";
    public static final String TYPE_SINGLE = "com.zentario.touch.single";
    public static final String TYPE_DOUBLE = "com.zentario.touch.double";
    public static final String TYPE_LONG_PRESS = "com.zentario.touch.longPress";

    public IntentFilterTouch(String action) {
        super(action);
    }

    public IntentFilterTouch(JController jController, String action) {
        super(action);
    }
}

/*
 * Defines action strings for engine lifecycle stages, from start and completion through resume,
 * pause, stop and destroy, plus error and none. It also provides an IntentFilter that matches a
 * single one of them, so a receiver that wants several stages must add each action to its filter.
 */
package com.zentario.jmapandroidsdk.v3.intentFilters;

import android.content.IntentFilter;

import com.zentario.jmapandroidsdk.jcontroller.JController;

public class IntentFilterEngine extends IntentFilter {
    public static final String NONE = "com.zentario.engine.NONE";
    public static final String START = "com.zentario.engine.START";
    public static final String COMPLETE = "com.zentario.engine.COMPLETE";
    public static final String RESUME = "com.zentario.engine.RESUME";
    public static final String PAUSE = "com.zentario.engine.PAUSE";
    public static final String STOP = "com.zentario.engine.STOP";
    public static final String DESTROY = "com.zentario.engine.DESTROY";
    public static final String ERROR = "com.zentario.engine.ERROR";

    public IntentFilterEngine(String action) {
        super(action);
    }

    public IntentFilterEngine(JController jController, String action) {
        super(action);
    }
}

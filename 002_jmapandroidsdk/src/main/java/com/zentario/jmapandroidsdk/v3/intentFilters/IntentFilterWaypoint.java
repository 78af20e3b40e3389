/*
 * IntentFilter matching a single action. ACTION is the string IntentWaypoint's public constructor
 * passes to Intent, so this receives those broadcasts.
 */
package com.zentario.jmapandroidsdk.v3.intentFilters;

import android.content.IntentFilter;

import com.zentario.jmapandroidsdk.jcontroller.JController;

public class IntentFilterWaypoint extends IntentFilter {
    public static final String ACTION = "com.zentario.waypoint";

    public IntentFilterWaypoint(String action) {
        super(action);
    }

    public IntentFilterWaypoint(JController jController, String action) {
        super(action);
    }
}

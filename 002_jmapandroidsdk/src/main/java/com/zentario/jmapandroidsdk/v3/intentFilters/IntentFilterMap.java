/*
 * IntentFilter for a single action. ACTION is the string that IntentMap, IntentAmenities and
 * IntentPathType all broadcast under, so one receiver gets all three.
 */
package com.zentario.jmapandroidsdk.v3.intentFilters;

import android.content.IntentFilter;

import com.zentario.jmapandroidsdk.jcontroller.JController;

public class IntentFilterMap extends IntentFilter {
    public static final String ACTION = "com.zentario.map";

    public IntentFilterMap(String action) {
        super(action);
    }

    public IntentFilterMap(JController jController, String action) {
        super(action);
    }
}

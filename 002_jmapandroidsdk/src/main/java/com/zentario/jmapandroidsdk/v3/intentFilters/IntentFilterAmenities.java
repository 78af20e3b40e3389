/*
 * IntentFilter for one action. Its ACTION equals IntentFilterMap.ACTION, so a filter built from it
 * also receives map, amenity and path type broadcasts.
 */
package com.zentario.jmapandroidsdk.v3.intentFilters;

import android.content.IntentFilter;

import com.zentario.jmapandroidsdk.jcontroller.JController;

public class IntentFilterAmenities extends IntentFilter {
    public static final String ACTION = "com.zentario.map";

    public IntentFilterAmenities(String action) {
        super(action);
    }

    public IntentFilterAmenities(JController jController, String action) {
        super(action);
    }
}

/*
 * IntentFilter matching a single action. ACTION is the string IntentWayfind's public constructor
 * passes to Intent, so the two pair up.
 */
package com.zentario.jmapandroidsdk.v3.intentFilters;

import android.content.IntentFilter;

import com.zentario.jmapandroidsdk.jcontroller.JController;

public class IntentFilterWayfind extends IntentFilter {
    public static final String ACTION = "com.zentario.wayfind";

    public IntentFilterWayfind(String action) {
        super(action);
    }

    public IntentFilterWayfind(JController jController, String action) {
        super(action);
    }
}

/*
 * Pairs a primary and a secondary name-to-Boolean map, both created empty in the constructor and
 * handed out by reference for callers to fill.
 */
package com.zentario.jmapandroidsdk.jcontroller;

import java.util.HashMap;

class StringFlagMaps {
    public static int STATE_FALSE = 0;
    public static int STATE_TRUE = 1;

    /* Private */

    private HashMap<String, Boolean> stateByName;
    /**
     * A name may sit in either map or both; HashMap.get gives null for a name absent from a map.
     */
    private HashMap<String, Boolean> secondaryStateByName;

    StringFlagMaps() {
        stateByName = new HashMap<>();
        secondaryStateByName = new HashMap<>();
    }

    /* Getters setters */

    HashMap<String, Boolean> getStateByName() {
        return stateByName;
    }

    HashMap<String, Boolean> getSecondaryStateByName() {
        return secondaryStateByName;
    }
}

/*
 * Groups six int-keyed collections of per-layer state: boolean flags, style states, two kinds of
 * drawable caches, string flag maps and layer maps. The constructor creates each one empty, and
 * each getter hands back that live collection, so callers read and write entries in place.
 */
package com.zentario.jmapandroidsdk.jcontroller;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

class LayerStateCache {
    /* Private */

    /* Layer flags */
    private SparseBooleanArray booleanStates; // Flags mapped from index.
    private SparseArray<StyleState> styleStates;

    /* Layer assets */
    private SparseArray<DrawableCache> iconCaches;
    /**
     * Separate from iconCaches though both hold DrawableCache values, so one index can carry a
     * distinct icon cache and drawable cache.
     */
    private SparseArray<DrawableCache> drawableCaches;

    /* Layer data */
    private SparseArray<StringFlagMaps> stringFlagMaps; // StringFlagMaps mapped from index.
    private SparseArray<LayerMap> layerMaps;

    /**
     * Default constructor. Initializes key members as empty instances.
     */
    LayerStateCache() {
        // Each field is assigned only here, so its getter never returns null and every caller
        // works on the same instance.
        booleanStates = new SparseBooleanArray();
        styleStates = new SparseArray<>();
        iconCaches = new SparseArray<>();
        drawableCaches = new SparseArray<>();
        stringFlagMaps = new SparseArray<>();
        layerMaps = new SparseArray<>();
    }

    /* Getters setters */

    SparseBooleanArray getBooleanStates() {
        return booleanStates;
    }

    public SparseArray<StyleState> getStyleStates() {
        return styleStates;
    }

    SparseArray<DrawableCache> getIconCaches() {
        return iconCaches;
    }

    SparseArray<DrawableCache> getDrawableCaches() {
        return drawableCaches;
    }

    SparseArray<StringFlagMaps> getStringFlagMaps() {
        return stringFlagMaps;
    }

    SparseArray<LayerMap> getLayerMaps() {
        return layerMaps;
    }
}

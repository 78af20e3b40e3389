/*
 * Holds a current icon style and drawable options, each with its own int-keyed cache. Replacing
 * either current value empties only the matching cache; the other cache is left intact.
 */
package com.zentario.jmapandroidsdk.jcontroller;

import android.util.SparseArray;

import com.zentario.jmapandroidsdk.styles.JIconStyle;

class DrawableCache {
    private JIconStyle iconStyle;
    private DrawableOptions drawableOptions;

    /**
     * Int-keyed icon styles, emptied by each setIconStyle call; callers fill it through
     * getIconStyleCache.
     */
    private SparseArray<JIconStyle> iconStyleCache = new SparseArray<>();
    private SparseArray<DrawableOptions> drawableOptionsCache = new SparseArray<>();

    DrawableCache() {
    }

    JIconStyle getIconStyle() {
        return iconStyle;
    }

    void setIconStyle(JIconStyle iconStyle) {
        this.iconStyle = iconStyle;
        // On set, clear the cached icon styles.
        iconStyleCache.clear();
    }

    DrawableOptions getDrawableOptions() {
        return drawableOptions;
    }

    void setDrawableOptions(DrawableOptions drawableOptions) {
        this.drawableOptions = drawableOptions;
        // On set, clear the cached drawable options.
        drawableOptionsCache.clear();
    }

    /**
     * Returns the field itself, so callers' puts and removes change this cache directly.
     */
    SparseArray<JIconStyle> getIconStyleCache() {
        return iconStyleCache;
    }

    SparseArray<DrawableOptions> getDrawableOptionsCache() {
        return drawableOptionsCache;
    }
}

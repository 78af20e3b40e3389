/*
 * Keeps a registry of three-layer icon styles (background, middleground, foreground) keyed by
 * name, and fills it at construction with three grey defaults: idle, selected and highlighted.
 * Every setter goes through setRenderStyleIcon. That method either stores a new style object or,
 * when told to override, copies the new layers into the style already stored, so objects handed
 * out earlier see the change. Lookups return null for names that were never stored.
 */
package com.zentario.jmapandroidsdk.v3.styles;

import android.graphics.Paint;
import android.util.Log;

import com.zentario.jmapandroidsdk.v3.utils.ColorsMaterialDesign;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultIconStyles {
    private static final String TAG = "DefaultIconStyles";

    public static final String DEFAULT_IDLE = "default idle";

    public static final String DEFAULT_SELECTED = "default selected";

    public static final String DEFAULT_HIGHLIGHTED = "default highlighted";

    /**
     * This name and the two below get no entry from the constructor, so their getters return null
     * until a setter stores a style.
     */
    public static final String MAP_LABEL_IMAGE = "MapLabelIcon`s idle";

    public static final String AMENITY = "AmenityIcon`s idle";

    public static final String PATH_TYPE = "Pathtype`s idle";

    // STYLES
    final private Map<String, IconStyle> RENDER_STYLES = new HashMap<>();

    // PUBLIC ==========
    public DefaultIconStyles() {
        // Default idle
        final IconStyle styleDefaultIdle = new IconStyle();
        // Idle uses GREY9 behind, GREY6 in the middle and GREY3 in front. Selected swaps
        // background and foreground, and highlighted rotates the greys to GREY3, GREY9 and GREY6.
        // Every layer is an antialiased fill.
        styleDefaultIdle.background = new Style("default idle-BG", Paint.Style.FILL);
        styleDefaultIdle.background.paintFill.setColor(ColorsMaterialDesign.GREY9);
        styleDefaultIdle.background.paintFill.setAntiAlias(true);
        styleDefaultIdle.middleground = new Style("default idle-MG", Paint.Style.FILL);
        styleDefaultIdle.middleground.paintFill.setColor(ColorsMaterialDesign.GREY6);
        styleDefaultIdle.middleground.paintFill.setAntiAlias(true);
        styleDefaultIdle.foreground = new Style("default idle-FG", Paint.Style.FILL);
        styleDefaultIdle.foreground.paintFill.setColor(ColorsMaterialDesign.GREY3);
        styleDefaultIdle.foreground.paintFill.setAntiAlias(true);
        // The map is still empty here, so the override call takes the put branch and stores this
        // object itself.
        setRenderStyleIcon(DEFAULT_IDLE, styleDefaultIdle, true);

        // Default selected
        final IconStyle styleDefaultSelected = new IconStyle();
        styleDefaultSelected.background = new Style("default selected-BG", Paint.Style.FILL);
        styleDefaultSelected.background.paintFill.setColor(ColorsMaterialDesign.GREY3);
        styleDefaultSelected.background.paintFill.setAntiAlias(true);

        styleDefaultSelected.middleground = new Style("default selected-MG", Paint.Style.FILL);
        styleDefaultSelected.middleground.paintFill.setColor(ColorsMaterialDesign.GREY6);
        styleDefaultSelected.middleground.paintFill.setAntiAlias(true);

        styleDefaultSelected.foreground = new Style("default selected-FG", Paint.Style.FILL);
        styleDefaultSelected.foreground.paintFill.setColor(ColorsMaterialDesign.GREY9);
        styleDefaultSelected.foreground.paintFill.setAntiAlias(true);
        setRenderStyleIcon(DEFAULT_SELECTED, styleDefaultSelected, true);

        // Default highlighted
        final IconStyle styleDefaultHighlighted = new IconStyle();
        styleDefaultHighlighted.background = new Style("default highlighted-BG", Paint.Style.FILL);
        styleDefaultHighlighted.background.paintFill.setColor(ColorsMaterialDesign.GREY3);
        styleDefaultHighlighted.background.paintFill.setAntiAlias(true);
        styleDefaultHighlighted.middleground = new Style("default highlighted-MG", Paint.Style.FILL);
        styleDefaultHighlighted.middleground.paintFill.setColor(ColorsMaterialDesign.GREY9);
        styleDefaultHighlighted.middleground.paintFill.setAntiAlias(true);
        styleDefaultHighlighted.foreground = new Style("default highlighted-FG", Paint.Style.FILL);
        styleDefaultHighlighted.foreground.paintFill.setColor(ColorsMaterialDesign.GREY6);
        styleDefaultHighlighted.foreground.paintFill.setAntiAlias(true);
        setRenderStyleIcon(DEFAULT_HIGHLIGHTED, styleDefaultHighlighted, true);
    }

    public void setRenderStyleIcon(final String name, final IconStyle iconStyle,
                                   final boolean overrideIfExists) {

        // A null style is ignored and leaves any existing entry unchanged.
        if (iconStyle == null) {
            return;
        }

        if (overrideIfExists) {
            // Override by name.
            IconStyle aIconStyle = getRenderStyleIcon(name);

            // The stored object stays in the map; only its layers are updated through Style.set. A
            // layer that is null on the stored style is skipped, so this path cannot add a layer.
            // Example: if the stored idle style has all three layers, an override call copies the
            // three new layers into them, and the passed IconStyle itself is not kept.
            if (aIconStyle != null) {
                if (aIconStyle.background != null) {
                    aIconStyle.background.set(iconStyle.background);
                }
                if (aIconStyle.middleground != null) {
                    aIconStyle.middleground.set(iconStyle.middleground);
                }
                if (aIconStyle.foreground != null) {
                    aIconStyle.foreground.set(iconStyle.foreground);
                }
            } else {
                // With no entry yet, the passed object is stored as it is, so the caller's later
                // edits to it show in the registry.
                RENDER_STYLES.put(name, iconStyle);
            }
        } else {
            // Without override, an existing entry wins whatever its layers are, and the call has
            // no effect.
            if (getRenderStyleIcon(name) == null) {
                // Do NOT override.
                RENDER_STYLES.put(name, iconStyle);
            }
        }
    }

    public void listStyles() {
        final Set<String> strings = RENDER_STYLES.keySet();

        // Logs each registered name at info level, in HashMap iteration order, which is not
        // sorted.
        for (String name : strings) {
            Log.i(TAG, name);
        }
    }

    public IconStyle getRenderStyleIcon(final String style) {
        // Returns null for a name that was never stored.
        return RENDER_STYLES.get(style);
    }

    public IconStyle getDefaultIdle() {
        return getRenderStyleIcon(DEFAULT_IDLE);
    }

    public void setDefaultIdle(IconStyle iconStyle, boolean overrideIfExists) {
        setRenderStyleIcon(DEFAULT_IDLE, iconStyle, overrideIfExists);
    }

    public IconStyle getDefaultHighlighted() {
        return getRenderStyleIcon(DEFAULT_HIGHLIGHTED);
    }

    public void setDefaultHighlighted(IconStyle iconStyle, boolean overrideIfExists) {
        setRenderStyleIcon(DEFAULT_HIGHLIGHTED, iconStyle, overrideIfExists);
    }

    public IconStyle getDefaultSelected() {
        return getRenderStyleIcon(DEFAULT_SELECTED);
    }

    public void setDefaultSelected(IconStyle iconStyle, boolean overrideIfExists) {
        setRenderStyleIcon(DEFAULT_SELECTED, iconStyle, overrideIfExists);
    }

    public IconStyle getAmenitysIdle() {
        return getRenderStyleIcon(AMENITY);
    }

    public void setAmenitysIdle(IconStyle amenitysIdle, boolean overrideIfExists) {
        setRenderStyleIcon(AMENITY, amenitysIdle, overrideIfExists);
    }

    public IconStyle getMapLabelImagesIdle() {
        return getRenderStyleIcon(MAP_LABEL_IMAGE);
    }

    public void setMapLabelImagesIdle(IconStyle mapLabelImagesIdle, boolean overrideIfExists) {
        setRenderStyleIcon(MAP_LABEL_IMAGE, mapLabelImagesIdle, overrideIfExists);
    }

    public IconStyle getPathTypesIdle() {
        return getRenderStyleIcon(PATH_TYPE);
    }

    public void setPathTypesIdle(IconStyle pathTypesIdle, boolean overrideIfExists) {
        setRenderStyleIcon(PATH_TYPE, pathTypesIdle, overrideIfExists);
    }
}

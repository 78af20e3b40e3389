/*
 * Holds the settings that JMap reads while initializing. The fields are package-private, so JMap
 * reads them directly and callers change them only through the setters. Boxed fields such as
 * buildingId, mapId and the scales use null for "not set", and JMap then falls back to a default
 * or skips the step. Every option has to be set before JMap is constructed (coreOptions) or before
 * init runs (all others), because they are read only then.
 */
package com.zentario.jmapandroidsdk.jmap;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zentario.jmapandroidsdk.jcontroller.DrawableOptions;
import com.zentario.jmapandroidsdk.jcore.JCoreOptions;
import com.zentario.jmapandroidsdk.oauth.JAuth;
import com.zentario.jmapandroidsdk.rendering_engine.MapViewOptions;
import com.zentario.jmapandroidsdk.rendering_engine.Stage;
import com.zentario.jmapandroidsdk.styles.JStyle;

/**
 * Container for various JMap Configuration Options
 */
public class JMapOptions {

    // Required Options
    JAuth auth = null;
    /**
     * host, customerId and auth are handed straight to the JCore in JMap's constructor.
     */
    String host = null;
    int customerId;
    /**
     * Boxed, although both constructors always fill it from an int.
     */
    Integer venueId = null;

    // Optional Options
    Stage stage = null;
    /**
     * Null means JMap loads the venue's default building.
     */
    Integer buildingId = null;
    MapViewOptions mapViewOptions = null;
    /**
     * When true, JMap parses every map of the venue before showing the initial one.
     */
    boolean parseAllMaps = false;
    /**
     * Used only when mapId is null: then the default floor's map of the loaded building is shown.
     */
    boolean showDefaultMap = true;
    /**
     * When set, this map is shown and showDefaultMap is ignored.
     */
    Integer mapId = null;
    /**
     * Layer names passed one by one to the controller's hideLayer.
     */
    String[] hiddenLayers = new String[]{};
    boolean showAllAmenities = false;
    boolean showAllPathTypes = false;
    boolean showAllImageMapLabels = false;
    boolean showAllTextMapLabels = false;
    /**
     * Enables display mode on all units, using displayModeFont.
     */
    boolean applyDisplayMode = false;
    JStyle mapLabelFont = null;

    // Json Style config options
    JStyle displayModeFont = null;
    /**
     * Resource ID of a JSON style configuration loaded into the controller before any other
     * styling.
     */
    Integer jsonStyleResId = null;

    // Gesture options
    boolean enablePanGestures = true;
    /**
     * Gestures start enabled; JMap calls a disable method only for those set to false.
     */
    boolean enableScaleGestures = true;
    boolean enableRotationGestures = true;

    // Custom draw options
    DrawableOptions amenityOptions = null;
    /**
     * Each DrawableOptions matches one showAll flag and is used only when that flag is true; null
     * means default options.
     */
    DrawableOptions pathTypeOptions = null;
    DrawableOptions imageMapLabelOptions = null;
    DrawableOptions textMapLabelOptions = null;

    // Scale options
    Float minScale = null;
    /**
     * Null leaves the controller's scale limit as it is; the setters take a float, so once set a
     * limit can't be cleared through this class.
     */
    Float maxScale = null;

    // User Location Options
    UserLocationOptions userLocationOptions = null;

    // JCore options
    JCoreOptions coreOptions = null;

    // Clear cache option
    boolean clearCacheData = false;

    /**
     * Constructor.
     *
     * @param auth       JAuth instance passed to the core.
     * @param customerId Customer ID.
     * @param venueId    Venue ID.
     * @param host       Host name.
     */
    public JMapOptions(@NonNull final JAuth auth, int customerId, int venueId, @NonNull final String host) {
        // Leaves the stage null; it can be supplied later with setStage, but JMap only shows a map
        // when a stage is present at that point.
        this(auth, customerId, venueId, host, null);
    }

    /**
     * Constructor.
     *
     * @param auth       JAuth instance passed to the core.
     * @param customerId Customer ID.
     * @param venueId    Venue ID.
     * @param host       Host name.
     * @param stage      The stage where the MapView will be added within
     */
    public JMapOptions(@NonNull final JAuth auth, int customerId, int venueId, @NonNull final String host,
                       final @Nullable Stage stage) {
        this.auth = auth;
        this.host = host;
        this.customerId = customerId;
        // The int is boxed into the Integer field.
        this.venueId = venueId;
        this.stage = stage;
    }

    public void setCoreOptions(JCoreOptions coreOptions) {
        this.coreOptions = coreOptions;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public void setMapViewOptions(MapViewOptions mapViewOptions) {
        this.mapViewOptions = mapViewOptions;
    }

    public void shouldParseAllMaps(boolean parseAllMaps) {
        this.parseAllMaps = parseAllMaps;
    }

    public void shouldShowDefaultMap(boolean showDefaultMap) {
        this.showDefaultMap = showDefaultMap;
    }

    /**
     * Takes precedence over shouldShowDefaultMap.
     */
    public void shouldShowMapWithId(int showMapWithId) {
        this.mapId = showMapWithId;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setHiddenLayers(String[] hiddenLayers) {
        this.hiddenLayers = hiddenLayers;
    }

    public void shouldShowAllAmenities(boolean showAllAmenities) {
        this.showAllAmenities = showAllAmenities;
    }

    public void shouldShowAllPathTypes(boolean showAllPathTypes) {
        this.showAllPathTypes = showAllPathTypes;
    }

    public void shouldShowAllImageMapLabels(boolean showAllImageMapLabels) {
        this.showAllImageMapLabels = showAllImageMapLabels;
    }

    public void shouldShowAllTextMapLabels(boolean showAllTextMapLabels) {
        this.showAllTextMapLabels = showAllTextMapLabels;
    }

    public void shouldApplyDisplayMode(boolean applyDisplayMode) {
        this.applyDisplayMode = applyDisplayMode;
    }

    public void setDisplayModeFont(JStyle font) {
        this.displayModeFont = font;
    }

    public void setMapLabelFont(JStyle font) {
        this.mapLabelFont = font;
    }

    public void setJsonStyleResId(int jsonStyleResId) {
        this.jsonStyleResId = jsonStyleResId;
    }

    public void shouldEnablePanGestures(boolean enablePanGestures) {
        this.enablePanGestures = enablePanGestures;
    }

    public void shouldEnableScaleGestures(boolean enableScaleGestures) {
        this.enableScaleGestures = enableScaleGestures;
    }

    public void shouldEnableRotationGestures(boolean enableRotationGestures) {
        this.enableRotationGestures = enableRotationGestures;
    }

    public void setUserLocationOptions(UserLocationOptions userLocationOptions) {
        this.userLocationOptions = userLocationOptions;
    }
    public void setAmenityOptions(DrawableOptions amenityOptions) {
        this.amenityOptions = amenityOptions;
    }
    public void setPathTypeOptions(DrawableOptions pathTypeOptions) {
        this.pathTypeOptions = pathTypeOptions;
    }
    public void setImageMapLabelOptions(DrawableOptions imageMapLabelOptions) {
        this.imageMapLabelOptions = imageMapLabelOptions;
    }
    public void setTextMapLabelOptions(DrawableOptions textMapLabelOptions) {
        this.textMapLabelOptions = textMapLabelOptions;
    }
    /**
     * When true, JMap asks the core to clear all cached data before populating the venue.
     */
    public void shouldClearCacheData(boolean clearCacheData) {
        this.clearCacheData = clearCacheData;
    }
}

/*
 * Loads a venue and brings up its map view in a fixed chain of asynchronous steps driven by a
 * JMapOptions object. The constructor only builds the JCore; init clears the cache if asked,
 * populates the venue, then one building, and then either reports ready at once (GeoJSON mode) or
 * builds a JController, applies the styling, scale, gesture and layer options and shows the
 * initial map. Each step starts from the previous step's success callback, and every failure goes
 * to the same stored OnMapInitCallback. The controller and user location fields stay null until
 * their step has run.
 */
package com.zentario.jmapandroidsdk.jmap;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.zentario.jmapandroidsdk.components.ActiveVenue;
import com.zentario.jmapandroidsdk.components.Building;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.jcontroller.DrawableOptions;
import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.jcore.JCore;
import com.zentario.jmapandroidsdk.jcore.JCoreOptions;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.UserLocation;

/**
 * Interface to build jMap by defining sequence of events and the configuration of those events.
 */
public class JMap {

    private Context context;
    private JCore core;
    private JController controller;
    private UserLocation userLocation;
    private JMapOptions options;
    private OnMapInitCallback initCallback;

    /**
     * Constructor.
     *
     * @param context     Context used by the core and the controller.
     * @param jMapOptions JMap Configuration.
     */
    public JMap(@NonNull final Context context, @NonNull JMapOptions jMapOptions) {
        this.context = context;
        this.options = jMapOptions;
        // A null coreOptions falls back to a default JCoreOptions, so the core always gets an
        // options object.
        JCoreOptions coreOptions = this.options.coreOptions != null ? this.options.coreOptions : new JCoreOptions();
        this.core = new JCore(jMapOptions.auth, context, jMapOptions.customerId,
                jMapOptions.host, coreOptions);
    }

    /**
     * JMap Initialization.
     *
     * @param onMapInitCallBack Initialization callback.
     */
    public void init(@NonNull OnMapInitCallback onMapInitCallBack) {
        // A null callback makes init return without loading anything, since no result could be
        // reported.
        if (onMapInitCallBack == null) {
            return;
        }

        // Kept in a field because the nested async callbacks, and reportError, report through it
        // after init has returned; calling init again replaces it.
        initCallback = onMapInitCallBack;

        // Clear cache
        if (options.clearCacheData) {
            // Runs before the venue request below is made.
            core.clearAllCache();
        }

        // Populate Active Venue
        core.populateVenueByVenueId(options.venueId, new JCore.OnVenueReadyCallback() {
            @Override
            public void onSuccess(final ActiveVenue activeVenue) {
                // Populate Active Building
                int buildingId = (options.buildingId != null) ? options.buildingId
                        : activeVenue.getBuildings().getDefault().getId();
                Building building = activeVenue.getBuildings().getById(buildingId);
                core.populateBuildingInVenue(activeVenue, building, new JCore.OnBuildingReadyCallback() {
                    @Override
                    public void onSuccess(final ActiveVenue activeVenue) {
                        // In GeoJSON mode no controller is created, so getController keeps
                        // returning null and onReady fires as soon as the building is populated.
                        if (core.getIsGeoJsonEnabled()){
                            initCallback.onReady();
                        } else {
                            initController(activeVenue);
                        }

                    }

                    @Override
                    public void onError(String errorMessage) {
                        reportError("populating building", errorMessage);
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                reportError("populating venue", errorMessage);
            }
        });
    }

    /**
     * JMap MapView Initialization.
     *
     * @param activeVenue Venue used to create the controller and show the initial map.
     */
    private void initController(final ActiveVenue activeVenue) {
        // options.stage may be null here; showInitialMap then skips showing any map.
        controller = new JController(context, activeVenue, options.stage);

        // Sets external JSON resource styles
        if (options.jsonStyleResId != null) {
            controller.loadJsonStyleConfiguration(options.jsonStyleResId);
        }

        // Set the map label font
        if (options.mapLabelFont != null) {
            controller.setMapLabelFont(options.mapLabelFont);
        }

        // Show amenities, path types and map labels or not
        if (options.showAllAmenities) {
            // A null per-type DrawableOptions is replaced by a new default DrawableOptions, here
            // and in the three calls below.
            controller.showAllAmenities(options.amenityOptions == null ? new DrawableOptions() : options.amenityOptions);
        }

        if (options.showAllPathTypes) {
            controller.showAllPathTypes(options.pathTypeOptions == null ? new DrawableOptions() : options.pathTypeOptions);
        }

        if (options.showAllImageMapLabels) {
            controller.showAllImageMapLabels(options.imageMapLabelOptions == null ? new DrawableOptions() : options.imageMapLabelOptions);
        }

        if (options.showAllTextMapLabels) {
            controller.showAllTextMapLabels(options.textMapLabelOptions == null ? new DrawableOptions() : options.textMapLabelOptions);
        }

        if (options.applyDisplayMode) {
            // displayModeFont is passed even when it was never set, so it may be null.
            controller.applyDisplayModeToAllUnits(options.displayModeFont);
        }

        // Set min and max scale
        if (options.maxScale != null) {
            // Scale limits left null in the options leave the controller's own limits untouched.
            controller.setMaxScale(options.maxScale);
        }

        if (options.minScale != null) {
            controller.setMinScale(options.minScale);
        }

        // Enable/disable gestures
        if (!options.enablePanGestures) {
            controller.disablePanGestures();
        }

        if (!options.enableScaleGestures) {
            controller.disableScaleGestures();
        }

        if (!options.enableRotationGestures) {
            controller.disableRotationGestures();
        }

        // hiddenLayers defaults to an empty array, so with no setter call nothing is hidden.
        for (String layer : options.hiddenLayers) {
            controller.hideLayer(layer);
        }

        // Decide on whether to parse single initial map or all the maps in the venue
        if (options.parseAllMaps) {
            // With parseAllMaps, the initial map is shown only after every map has parsed; a parse
            // error ends init through onError and no map is shown.
            controller.parseAllMaps(new JController.OnAllMapsParsedCallback() {
                @Override
                public void onAllMapsParsed(MapDrawable[] mapDrawables) {
                    showInitialMap(activeVenue);
                }

                @Override
                public void onError(String errorMessage) {
                    reportError("parsing maps", errorMessage);
                }
            });
        }
        else {
            showInitialMap(activeVenue);
        }
    }

    /**
     * Parse and show the user defined initial map or default map
     *
     * @param activeVenue Venue to be used for show initial map
     */
    private void showInitialMap(final ActiveVenue activeVenue) {
        // With no explicit map and showDefaultMap off, or with no stage, init finishes here with
        // onReady and no map on screen.
        if ((options.mapId == null && !options.showDefaultMap) || options.stage == null) {
            initCallback.onReady();
            return;
        }
        // An explicit mapId takes precedence; otherwise the default floor of the building that
        // init populated (the options' building, else the default one) supplies the map.
        Map mapToShow = options.mapId != null ? activeVenue.getMaps().getById(options.mapId) :
                (options.buildingId != null ? activeVenue.getBuildings().getById(options.buildingId)
                        : activeVenue.getBuildings().getDefault()).getDefaultFloor().getMap();
        // mapViewOptions is passed as set and may be null.
        controller.showMap(mapToShow, options.mapViewOptions, new JController.OnMapShownCallback() {
            @Override
            public void onBeforeMapShown(MapDrawable parsedMapDrawable) {
                // Initialize and add user location object.
                if (options.userLocationOptions != null) {
                    // Runs before the map appears, so the user marker is on the current map's
                    // "Moving-Objects" layer when it is first shown; rotation and confidence
                    // default to 0.
                    PointF position = options.userLocationOptions.position;
                    int rotation = options.userLocationOptions.rotation;
                    int confidence = options.userLocationOptions.confidence;
                    controller.addMovingObject(UserLocation.getInstance(), controller.getCurrentMap(), position, "Moving-Objects");
                    UserLocation.getInstance().setRotation(rotation);
                    UserLocation.getInstance().setConfidenceRadius(confidence);
                    // Only set when userLocationOptions were given, so getUserLocation returns
                    // null otherwise; it refers to the shared UserLocation instance.
                    userLocation = UserLocation.getInstance();
                }
            }

            @Override
            public void onMapShown() {
                initCallback.onReady();
            }

            @Override
            public void onError(String errorMessage) {
                reportError("showing map", errorMessage);
            }
        });
    }

    /**
     * Builds the message passed to onError, e.g. action "showing map" with "timeout" gives "Error
     * showing map: timeout".
     */
    private void reportError(String action, String errorMessage) {
        initCallback.onError("Error " + action + ": " + errorMessage);
    }

    /**
     * Available as soon as the constructor returns.
     */
    public JCore getCore() {
        return core;
    }

    /**
     * Null until init has reached initController, and always null in GeoJSON mode.
     */
    public JController getController() {
        return controller;
    }

    public UserLocation getUserLocation() {
        return userLocation;
    }

    /**
     * onReady marks a finished init; onError receives the "Error <action>: <message>" text built
     * by reportError.
     */
    public interface OnMapInitCallback {
        void onError(String errorMessage);

        void onReady();
    }
}

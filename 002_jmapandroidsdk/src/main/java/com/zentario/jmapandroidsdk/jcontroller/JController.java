/*
 * Parses a venue's maps into MapDrawables on demand, caches them by map id, and keeps
 * controller-wide state: hidden layer names, the loaded style configuration, options and icon
 * styles for each kind of drawable, and scale limits. getMapDrawable is the one place maps are
 * parsed; showMap, parseAllMaps and generateWayfindPath all go through it, and a newly parsed
 * drawable is at once given the hidden layers, styles and every kind of icon or label shown so
 * far. The show, hide and style-loading calls record their state first and then walk the maps
 * already parsed, so a map parsed before or after such a call ends up with the same state. Only
 * showMap moves work to the main thread; parsing, background loading and analytics events run on
 * the caller's thread.
 */
package com.zentario.jmapandroidsdk.jcontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.zentario.jmapandroidsdk.analytics_kit.AnalyticsEvent;
import com.zentario.jmapandroidsdk.analytics_kit.Data;
import com.zentario.jmapandroidsdk.astar.PathPerFloor;
import com.zentario.jmapandroidsdk.components.ActiveVenue;
import com.zentario.jmapandroidsdk.components.Amenity;
import com.zentario.jmapandroidsdk.components.Destination;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.MapLabel;
import com.zentario.jmapandroidsdk.components.MapLabelInstance;
import com.zentario.jmapandroidsdk.components.PathType;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.main.ErrorMessage;
import com.zentario.jmapandroidsdk.main.Utilities;
import com.zentario.jmapandroidsdk.rendering_engine.MapLayer;
import com.zentario.jmapandroidsdk.rendering_engine.MapView;
import com.zentario.jmapandroidsdk.rendering_engine.MapViewOptions;
import com.zentario.jmapandroidsdk.rendering_engine.Stage;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JBitmapDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JIconDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JShapeDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JTextDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JWayfindDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.MovingObject;
import com.zentario.jmapandroidsdk.rendering_engine.quadtree.ClusterManager;
import com.zentario.jmapandroidsdk.styles.DefaultStyleManager;
import com.zentario.jmapandroidsdk.styles.JIconStyle;
import com.zentario.jmapandroidsdk.styles.JStyle;
import com.zentario.jmapandroidsdk.styles.JStyleConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Joins a venue to the engine: parses its maps into MapDrawables, keeps what is shown on them
 * (icons, labels, hidden layers, styles, moving objects, wayfinding paths) and sets maps on the
 * Stage's MapView. View work runs on the main thread.
 */
public class JController {
    /* Kinds of drawables the controller shows on every map, the keys of its state caches. */
    private static final int KIND_AMENITY = 0;
    /**
     * KIND_PATH_TYPE must stay right after KIND_AMENITY: loadJsonStyleConfiguration re-shows only
     * the kinds from KIND_AMENITY to KIND_PATH_TYPE after clearing their icon styles.
     */
    private static final int KIND_PATH_TYPE = 1;
    private static final int KIND_IMAGE_MAP_LABEL = 2;
    private static final int KIND_TEXT_MAP_LABEL = 3;
    /**
     * KIND_UNIT_LABEL must stay the highest kind, since getMapDrawable loops from KIND_AMENITY up
     * to it; a kind numbered above it would never reach newly parsed maps.
     */
    private static final int KIND_UNIT_LABEL = 4;
    /**
     * Key of the hidden-layer name map. It shares the value 0 with KIND_AMENITY, but it indexes a
     * different map of layerState, so the two do not clash.
     */
    private static final int HIDDEN_LAYERS = 0;
    /**
     * The DefaultStyleManager key of the styles loaded from a JSON style configuration.
     */
    private static final String DEFAULT_STYLE = "default";

    private final Context context;
    private final ActiveVenue activeVenue;
    private final Stage stage;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Parsed maps keyed by map id. Only getMapDrawable adds to it, and every call that changes
     * state on all maps walks it.
     */
    private final SparseArray<MapDrawable> mapDrawables = new SparseArray<>();
    /**
     * The shown flag for each kind, the DrawableCache (options and icon styles) for each kind, and
     * the hidden layer names; getMapDrawable reapplies all of it to each new drawable.
     */
    private final LayerStateCache layerState = new LayerStateCache();
    /**
     * Set on the main thread before onBeforeMapShown, even when the drawable is only set on the
     * view later, once the stage is ready.
     */
    private Map currentMap;
    /**
     * resumeMap is called once, for the first map set on the view.
     */
    private boolean mapViewResumed;

    /**
     * The last configuration that loaded; null until one does. applyStyles and createPathStyle
     * read it.
     */
    private JStyleConfig styleConfig;
    /**
     * A null font makes copyOf fall back to black text of size 14.
     */
    private JStyle mapLabelFont;
    private JStyle displayModeFont;
    /**
     * Boxed so that null means no limit was asked for; applyScales then leaves the view's own
     * limit alone.
     */
    private Float minScale;
    private Float maxScale;

    /**
     * @param context     Context of the views and resources.
     * @param activeVenue The venue whose maps are shown.
     * @param stage       Where maps are shown; may be null when maps are only parsed.
     */
    public JController(Context context, ActiveVenue activeVenue, Stage stage) {
        this.context = context;
        this.activeVenue = activeVenue;
        this.stage = stage;
        // The hidden-layer map must exist before any call to getHiddenLayers, which
        // getOrCreateLayer and getMapDrawable both make.
        layerState.getStringFlagMaps().put(HIDDEN_LAYERS, new StringFlagMaps());

        // The venue's label flags drive how the engine lays out unit labels.
        MapView.labelType = activeVenue.getLabelType();
        // These are static fields, so the venue of the most recently built controller sets them
        // for all MapViews and MapDrawables.
        MapDrawable.labelType = activeVenue.getLabelType();
        MapView.isClustering = activeVenue.isClustering();
        MapDrawable.isClustering = activeVenue.isClustering();
        // Without a stage the controller can only parse, so no cluster manager is made.
        if (stage != null && activeVenue.isClustering()) {
            stage.getMapView().setClusterManager(new ClusterManager<JTextDrawable>(context, this));
        }
    }

    /**
     * Asks the render loop to recompute the visible drawables and draw a frame.
     */
    public static void addBufferToRedraw() {
        MapView.toSetMapDrawables = true;
        MapView.toDraw = true;
    }

    // region Maps

    /**
     * Parses every map of the venue, one at a time, and hands them on in the venue's map order.
     */
    public void parseAllMaps(OnAllMapsParsedCallback callback) {
        Map[] maps = activeVenue.getMaps().getAll();
        MapDrawable[] parsed = new MapDrawable[maps.length];
        // Maps are parsed in order and the first failure ends the loop. onError gets that map's
        // id, no drawables are handed on, and the maps parsed before it stay cached.
        for (int i = 0; i < maps.length; i++) {
            try {
                parsed[i] = getMapDrawable(maps[i]);
            } catch (MapParser.ParseException e) {
                callback.onError(ErrorMessage.ERROR_PARSING_MAP_ + maps[i].getId() + ". " + e.getMessage());
                return;
            }
        }
        // Each slot holds the cached drawable, so a map that showMap already parsed is not parsed
        // again.
        callback.onAllMapsParsed(parsed);
    }

    /**
     * Parses the map if it is not yet parsed and sets it on the stage's MapView. The current map
     * is set before onBeforeMapShown; onMapShown follows once the stage is laid out.
     */
    public void showMap(final Map map, MapViewOptions mapViewOptions, final OnMapShownCallback callback) {
        // Both errors are reported on the caller's thread, before anything is parsed.
        if (map == null) {
            callback.onError(ErrorMessage.ERROR_INVALID_MAP);
            return;
        }
        if (stage == null) {
            callback.onError(ErrorMessage.ERROR_INVALID_STAGE);
            return;
        }

        final MapDrawable mapDrawable;
        try {
            // Parsing runs on the caller's thread, and a failure is reported before any view work
            // starts.
            mapDrawable = getMapDrawable(map);
        } catch (MapParser.ParseException e) {
            callback.onError(ErrorMessage.ERROR_PARSING_MAP_ + map.getId() + ". " + e.getMessage());
            return;
        }

        // Loaded here, off the main thread, since the image may come from the network.
        if (mapViewOptions != null && mapViewOptions.getBackgroundImage() != null) {
            mapDrawable.setBackgroundImage(Utilities.getBackgroundBitmap(context,
                    Utilities.getPathMetaData(mapViewOptions.getBackgroundImage()), mapDrawable));
        }

        // When the caller is already on the main thread this runs at once, so the callbacks may
        // fire before showMap returns.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                currentMap = map;
                callback.onBeforeMapShown(mapDrawable);

                // Wrapped in a runnable so it can run now, or later from the stage's callback.
                final Runnable setOnView = new Runnable() {
                    @Override
                    public void run() {
                        MapView mapView = stage.getMapView();
                        mapView.setCurrentMapDrawable(mapDrawable);
                        if (activeVenue.isClustering()) {
                            // The labels of the map just set are clustered at once.
                            mapView.setClusterManager(mapView.mClusterManager);
                            mapView.setDrawablesRenderState();
                        }
                        // Scales are set again for each map shown, because setMinScale only
                        // reaches the view when a map is already set.
                        applyScales();
                        if (!mapViewResumed) {
                            mapViewResumed = true;
                            mapView.resumeMap();
                        }
                        addBufferToRedraw();
                        // The shown event is posted only after the map is on the view; a failed
                        // show posts none.
                        postEvent(AnalyticsEvent.JMAP_CONTROLLER_MAP_SHOW, map.getId(), null);
                        callback.onMapShown();
                    }
                };

                // Before the stage is ready, setting the map waits for the stage's callback. That
                // callback ignores onBeforeMapShown, so the caller's onBeforeMapShown is not
                // called a second time.
                if (stage.isReady()) {
                    setOnView.run();
                } else {
                    stage.setOnMapShownCallback(new OnMapShownCallback() {
                        @Override
                        public void onBeforeMapShown(MapDrawable parsedMapDrawable) {
                        }

                        @Override
                        public void onMapShown() {
                            setOnView.run();
                        }

                        @Override
                        public void onError(String errorMessage) {
                        }
                    });
                }
            }
        });
    }

    public Map getCurrentMap() {
        return currentMap;
    }

    /**
     * The parsed drawable of the map, parsing it first if needed. A newly parsed map gets the
     * hidden layers, styles, icons and labels the controller shows on every map.
     */
    private synchronized MapDrawable getMapDrawable(Map map) throws MapParser.ParseException {
        // Synchronized so that two threads asking for the same map get one cached drawable instead
        // of parsing it twice.
        MapDrawable mapDrawable = mapDrawables.get(map.getId());
        if (mapDrawable != null) {
            return mapDrawable;
        }

        // Posted only when the map is not cached, so asking again for a cached map gives no parse
        // events.
        postEvent(AnalyticsEvent.JMAP_ENGINE_PARSING_START, map.getId(), null);
        try {
            Floor floor = activeVenue.getBuildings().getFloorByMap(map);
            // A map that no floor holds is parsed as level 0.
            mapDrawable = MapParser.parseMap(map, activeVenue.isActive(), floor != null ? floor.getLevel() : 0);
        } catch (MapParser.ParseException | RuntimeException e) {
            postEvent(AnalyticsEvent.JMAP_ENGINE_PARSING_FAILED, map.getId(), e.toString());
            throw e instanceof MapParser.ParseException ? (MapParser.ParseException) e
                    : new MapParser.ParseException(ErrorMessage.ERROR_INVALID_MAP_SVG + " " + e);
        }
        // Cached before the state is applied, so any later lookup returns this same instance.
        mapDrawables.put(map.getId(), mapDrawable);

        // hideLayer only reaches layers the SVG already has; layers that showAll creates later
        // read the hidden names in getOrCreateLayer.
        for (String layerName : getHiddenLayers().getStateByName().keySet()) {
            hideLayer(mapDrawable, layerName);
        }
        applyStyles(mapDrawable);
        // Each kind shown so far is applied again with its cached options, so a map parsed after
        // showAllAmenities still gets amenity icons.
        for (int kind = KIND_AMENITY; kind <= KIND_UNIT_LABEL; kind++) {
            if (layerState.getBooleanStates().get(kind)) {
                showAll(kind, map, mapDrawable);
            }
        }

        postEvent(AnalyticsEvent.JMAP_ENGINE_PARSING_SUCCESS, map.getId(), null);
        return mapDrawable;
    }

    // endregion

    // region Icons and labels

    public void showAllAmenities(DrawableOptions options) {
        setShownOnAllMaps(KIND_AMENITY, options);
    }

    public void showAllPathTypes(DrawableOptions options) {
        setShownOnAllMaps(KIND_PATH_TYPE, options);
    }

    public void showAllImageMapLabels(DrawableOptions options) {
        setShownOnAllMaps(KIND_IMAGE_MAP_LABEL, options);
    }

    public void showAllTextMapLabels(DrawableOptions options) {
        setShownOnAllMaps(KIND_TEXT_MAP_LABEL, options);
    }

    /**
     * The font of text map labels shown from now on.
     */
    public void setMapLabelFont(JStyle font) {
        // Read only when labels are built, so call it before showAllTextMapLabels; text labels
        // already shown keep their old style until they are rebuilt.
        this.mapLabelFont = font;
    }

    /**
     * Labels each unit in its label box as its destination's display mode says: 0 its name in
     * the given font, 1 its image.
     */
    public void applyDisplayModeToAllUnits(JStyle font) {
        // Unit labels take no options of their own: each call resets them to a new, empty
        // DrawableOptions.
        this.displayModeFont = font;
        setShownOnAllMaps(KIND_UNIT_LABEL, new DrawableOptions());
    }

    /**
     * The options and the shown flag are stored before any map is touched, so maps parsed later
     * pick the kind up in getMapDrawable.
     */
    private void setShownOnAllMaps(int kind, DrawableOptions options) {
        DrawableCache cache = getDrawableCache(kind);
        cache.setDrawableOptions(options);
        layerState.getBooleanStates().put(kind, true);
        for (int i = 0; i < mapDrawables.size(); i++) {
            // The Map is looked up by the cached key, so showAll gets the Map and the drawable for
            // the same id.
            showAll(kind, activeVenue.getMaps().getById(mapDrawables.keyAt(i)), mapDrawables.valueAt(i));
        }
    }

    /**
     * Creates the cache on first use, so a kind always has one by the time its options or icon
     * styles are read.
     */
    private DrawableCache getDrawableCache(int kind) {
        DrawableCache cache = layerState.getDrawableCaches().get(kind);
        if (cache == null) {
            cache = new DrawableCache();
            layerState.getDrawableCaches().put(kind, cache);
        }
        return cache;
    }

    /**
     * Puts every drawable of a kind on one map, replacing those put there before.
     */
    private void showAll(int kind, Map map, MapDrawable mapDrawable) {
        // The options come from the last showAll call for this kind.
        DrawableCache cache = getDrawableCache(kind);
        DrawableOptions options = cache.getDrawableOptions();
        // Runs on every pass, before applyOptions reads the rotate and flip flags.
        options.syncRotateAndFlip();

        if (kind == KIND_AMENITY) {
            MapLayer layer = getOrCreateLayer(mapDrawable, MapLayer.Layer_Amenity_Icons);
            // Cleared first, so repeated calls replace the icons rather than stack them.
            layer.clearIconDrawables();
            for (Amenity amenity : activeVenue.getAmenities().getByMap(map)) {
                addIcons(layer, map, amenity.getId(), amenity.getSvg(), amenity.getWaypoints(), cache);
            }
        } else if (kind == KIND_PATH_TYPE) {
            MapLayer layer = getOrCreateLayer(mapDrawable, MapLayer.Layer_Path_Type_Icons);
            layer.clearIconDrawables();
            for (PathType pathType : activeVenue.getPathTypes().getByMap(map)) {
                addIcons(layer, map, pathType.getId(), pathType.getSvg(), pathType.getWaypoints(), cache);
            }
        } else if (kind == KIND_IMAGE_MAP_LABEL || kind == KIND_TEXT_MAP_LABEL) {
            boolean images = kind == KIND_IMAGE_MAP_LABEL;
            MapLayer layer = getOrCreateLayer(mapDrawable, images ? MapLayer.Layer_Image_Map_Labels : MapLayer.Layer_Text_Map_Labels);
            // Label layers are cleared whole before they are refilled, so repeated calls replace
            // the labels.
            layer.clearAll();
            MapLabel[] labels = images ? activeVenue.getMapLabels().getWithImage() : activeVenue.getMapLabels().getWithoutImage();
            for (MapLabel label : labels) {
                if (label.getMapLabelInstances() == null) {
                    continue;
                }
                for (MapLabelInstance instance : label.getMapLabelInstances().getAll()) {
                    // An instance is placed when its mapId equals this map's id, or when allLevels
                    // is TRUE, which puts it on every map; a null mapId without allLevels is
                    // skipped.
                    if ((instance.getMapId() == null || instance.getMapId() != map.getId()) && !Boolean.TRUE.equals(instance.getAllLevels())) {
                        continue;
                    }
                    float x = instance.getPosition()[0], y = instance.getPosition()[1];
                    JDrawable drawable;
                    if (images) {
                        // Each instance gets its own icon drawable, while the icon style for the
                        // label id is shared through the cache.
                        JIconDrawable icon = createIcon(cache, label.getId(), label.getSvg(), layer.getLayerName());
                        if (icon == null) {
                            continue;
                        }
                        MapParser.placeIcon(icon, x, y);
                        drawable = icon;
                    } else {
                        // Each text label gets its own copy of the font, so changing one label's
                        // style leaves the others as they are.
                        drawable = new JTextDrawable(label.getName(), copyOf(mapLabelFont));
                        drawable.setX(x);
                        drawable.setY(y);
                        drawable.setClassName(layer.getLayerName());
                        // Called after x and y are set, because setTextBounds centres the bounds
                        // on that position.
                        setTextBounds((JTextDrawable) drawable);
                    }
                    drawable.setId(label.getId());
                    // The instance's rotation and scale are set first, and applyOptions may then
                    // override the scale.
                    drawable.setRotation(instance.getRotation());
                    // Only the first scale value is used; a null or empty array keeps the
                    // drawable's default scale.
                    if (instance.getScale() != null && instance.getScale().length > 0) {
                        drawable.setScale(instance.getScale()[0]);
                    }
                    applyOptions(drawable, options);
                    layer.addComponent(drawable);
                }
            }
        } else {
            // Any other kind here is KIND_UNIT_LABEL.
            showUnitLabels(map, mapDrawable);
        }
        // One redraw request per call, made after the layer is refilled.
        addBufferToRedraw();
    }

    /**
     * Puts an icon of the SVG at each of the waypoints that lie on the map.
     */
    private void addIcons(MapLayer layer, Map map, int id, String svg, Waypoint[] waypoints, DrawableCache cache) {
        // Waypoints on other maps are skipped, so an amenity on several floors gets icons only at
        // this map's waypoints.
        for (Waypoint waypoint : waypoints) {
            if (waypoint.getMapId() != map.getId()) {
                continue;
            }
            JIconDrawable icon = createIcon(cache, id, svg, layer.getLayerName());
            if (icon != null) {
                icon.setWaypointId(waypoint.getId());
                // Placed at the waypoint's first two coordinates, taken as x then y.
                MapParser.placeIcon(icon, waypoint.getCoordinates()[0].floatValue(), waypoint.getCoordinates()[1].floatValue());
                applyOptions(icon, cache.getDrawableOptions());
                layer.addComponent(icon);
            }
        }
    }

    private void showUnitLabels(Map map, MapDrawable mapDrawable) {
        // A map with no units layer gets no unit labels and no label layers.
        MapLayer units = mapDrawable.getMapLayer(MapLayer.Layer_Units);
        if (units == null) {
            return;
        }
        // Text and image labels sit on separate layers and both are cleared, so a unit whose
        // display mode changed loses its old label.
        MapLayer textLabels = getOrCreateLayer(mapDrawable, MapLayer.Layer_Text_Unit_Labels);
        MapLayer imageLabels = getOrCreateLayer(mapDrawable, MapLayer.Layer_Image_Unit_Labels);
        textLabels.clearAll();
        imageLabels.clearAll();

        for (JShapeDrawable unit : units.getShapeDrawables()) {
            // Both come from metadata on the parsed unit. A unit that lacks a label box, or whose
            // waypoints have no destination, gets no label.
            Object[] waypointIds = unit.getMetaData("waypoint-unit");
            JShapeDrawable labelBox = unit.getMetaData("lbox-shape") != null ? (JShapeDrawable) unit.getMetaData("lbox-shape")[0] : null;
            Destination destination = getUnitDestination(map, waypointIds);
            if (labelBox == null || destination == null) {
                continue;
            }

            JDrawable label = null;
            // Mode 0 needs a name and mode 1 needs an SVG; any other mode, a missing value or an
            // SVG that fails to render leaves the unit unlabelled.
            if (destination.getDisplayMode() == 0 && destination.getName() != null) {
                label = new JTextDrawable(destination.getName(), copyOf(displayModeFont));
                // Added before its position is set below; the layer holds this same object, so the
                // setters that follow still apply to it.
                textLabels.addComponent(label);
            } else if (destination.getDisplayMode() == 1 && destination.getSvg() != null) {
                Bitmap bitmap = renderSvg(destination.getSvg(), destination.getId());
                if (bitmap != null) {
                    label = new JBitmapDrawable(bitmap);
                    label.setCounterScale(true);
                    imageLabels.addComponent(label);
                }
            }
            if (label != null) {
                label.setId(destination.getId());
                // Centred on the label box: a box at x 10 with width 40 puts the label at x 30.
                label.setX(labelBox.getX() + labelBox.getWidth() / 2);
                label.setY(labelBox.getY() + labelBox.getHeight() / 2);
                // The label carries the unit's own metadata keys, pointing to the same box and
                // waypoint ids.
                label.setMetaData("lbox-shape", new Object[]{labelBox});
                label.setMetaData("waypoint-unit", waypointIds);
                if (label instanceof JTextDrawable) {
                    setTextBounds((JTextDrawable) label);
                }
            }
        }
    }

    /**
     * The first destination linked to one of the unit's waypoints.
     */
    private Destination getUnitDestination(Map map, Object[] waypointIds) {
        // The ids are cast to Integer, and their order decides which destination is chosen when
        // several match.
        if (waypointIds == null) {
            return null;
        }
        for (Object waypointId : waypointIds) {
            Waypoint waypoint = map.getWaypoints().getById((Integer) waypointId);
            Destination[] destinations = activeVenue.getDestinations().getByWaypoint(waypoint);
            if (destinations.length > 0) {
                return destinations[0];
            }
        }
        return null;
    }

    /**
     * A new icon parsed from the SVG, styled by the icon style cached for its id. Null, with the
     * reason logged, when the SVG can't be parsed.
     */
    private JIconDrawable createIcon(DrawableCache cache, int id, String svg, String className) {
        // Without an SVG there is nothing to parse; the null return tells callers to skip the
        // icon.
        if (svg == null) {
            return null;
        }
        try {
            JIconDrawable icon = MapParser.parseIcon(svg, id);
            icon.setClassName(className);
            // The style is built once for each id within a kind, and all icons with that id reuse
            // it until loadJsonStyleConfiguration clears the cache.
            JIconStyle iconStyle = cache.getIconStyleCache().get(id);
            if (iconStyle == null) {
                // The SVG's own class styles, overridden by those of a loaded style configuration.
                iconStyle = icon.getIconStyle();
                DefaultStyleManager styles = DefaultStyleManager.getInstance();
                for (JShapeDrawable shape : icon.getShapeDrawables()) {
                    // Shapes without a class name keep the SVG's own style.
                    if (shape.getClassName() == null) {
                        continue;
                    }
                    JStyle style = null;
                    // Only amenity and path type icons take configured styles; image map label
                    // icons keep their SVG's styles.
                    if (MapLayer.Layer_Amenity_Icons.equals(className)) {
                        style = styles.getAmenityDefaultStyle(DEFAULT_STYLE, shape.getClassName());
                    } else if (MapLayer.Layer_Path_Type_Icons.equals(className)) {
                        style = styles.getPathTypeDefaultStyle(DEFAULT_STYLE, shape.getClassName());
                    }
                    if (style != null) {
                        iconStyle.setStyle(shape.getClassName(), style);
                    }
                }
                cache.getIconStyleCache().put(id, iconStyle);
            }
            icon.setIconStyle(iconStyle);
            return icon;
        } catch (MapParser.ParseException e) {
            Log.e(ErrorMessage.ERROR_TAG, e.getMessage());
            return null;
        }
    }

    /**
     * rotateWithMap and scaleWithMap turn off heads-up and counter-scaling; an unset option leaves
     * the drawable's own setting.
     */
    private static void applyOptions(JDrawable drawable, DrawableOptions options) {
        // For example, rotateWithMap false sets headsUp to true, and scaleWithMap true sets
        // counterScale to false.
        if (options.shouldRotateWithMap() != null) {
            drawable.setHeadsUp(!options.shouldRotateWithMap());
        }
        if (options.shouldFlipWithRotation() != null) {
            drawable.setFlipHeadsUp(options.shouldFlipWithRotation());
        }
        if (options.shouldScaleWithMap() != null) {
            drawable.setCounterScale(!options.shouldScaleWithMap());
        }
        if (options.getScale() != null) {
            drawable.setScale(options.getScale());
        }
        if (options.getVisible() != null) {
            drawable.setVisible(options.getVisible());
        }
    }

    /**
     * A text style of its own for labels, from the given font or black 14 px text.
     */
    private static JStyle copyOf(JStyle font) {
        // With no font this gives black text of size 14, and the stroke and typeface keep JStyle's
        // defaults.
        JStyle style = new JStyle(font != null ? font.getColor() : Color.BLACK);
        style.setTextSize(font != null ? font.getTextSize() : 14);
        if (font != null) {
            style.setStrokeColor(font.getStrokeColor());
            style.setStrokeWidth(font.getStrokeWidth());
            style.setTypeFace(font.getTypeface());
        }
        return style;
    }

    private static void setTextBounds(JTextDrawable text) {
        // Copies the text bounds, then shifts the copy so its centre is the drawable's x and y:
        // bounds centred at (5, 5) on a label at (100, 40) move by (95, 35).
        RectF bounds = new RectF(text.getTextBounds());
        bounds.offset(text.getX() - bounds.centerX(), text.getY() - bounds.centerY());
        text.setBounds(bounds);
        text.setWidth(bounds.width());
        text.setHeight(bounds.height());
    }

    /**
     * Draws an image label's SVG into a bitmap of the SVG's size.
     */
    private static Bitmap renderSvg(String svgString, int id) {
        try {
            JIconDrawable image = MapParser.parseIcon(svgString, id);
            // Width and height are rounded and kept at least 1, since createBitmap needs positive
            // sizes; an image 0.4 wide gives a bitmap 1 pixel wide.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(image.getWidth())),
                    Math.max(1, Math.round(image.getHeight())), Bitmap.Config.ARGB_8888);
            image.draw(new Canvas(bitmap));
            return bitmap;
        } catch (MapParser.ParseException e) {
            Log.e(ErrorMessage.ERROR_TAG, e.getMessage());
            return null;
        }
    }

    // endregion

    // region Layers and styles

    /**
     * Hides the layer on every map, including maps parsed later.
     */
    public void hideLayer(String layerName) {
        // The name is recorded even when no parsed map has such a layer yet, so a layer created
        // later starts hidden.
        getHiddenLayers().getStateByName().put(layerName, true);
        for (int i = 0; i < mapDrawables.size(); i++) {
            hideLayer(mapDrawables.valueAt(i), layerName);
        }
        addBufferToRedraw();
    }

    private void hideLayer(MapDrawable mapDrawable, String layerName) {
        MapLayer layer = mapDrawable.getMapLayer(layerName);
        if (layer != null) {
            layer.setVisible(false);
        }
    }

    private StringFlagMaps getHiddenLayers() {
        return layerState.getStringFlagMaps().get(HIDDEN_LAYERS);
    }

    /**
     * Loads a JSON style configuration (a JStyleConfig) from a raw resource: map layer styles,
     * amenity and path type icon styles by class name, and the wayfinding path style.
     */
    public void loadJsonStyleConfiguration(int rawResId) {
        String json = Utilities.loadStringFromRawResource(context.getResources(), rawResId);
        JStyleConfig config;
        try {
            // Malformed JSON makes Gson throw, and empty input gives null; either way the error is
            // logged and the earlier configuration stays in place.
            config = new Gson().fromJson(json, JStyleConfig.class);
        } catch (RuntimeException e) {
            Log.e(ErrorMessage.ERROR_TAG, ErrorMessage.ERROR_JSON_INVALID);
            return;
        }
        if (config == null) {
            Log.e(ErrorMessage.ERROR_TAG, ErrorMessage.ERROR_JSON_INVALID);
            return;
        }
        // Stored before the styles are registered, because applyStyles below reads it.
        styleConfig = config;

        DefaultStyleManager styles = DefaultStyleManager.getInstance();
        if (config.mapStyle != null) {
            for (JStyleConfig.MapStyle mapStyle : config.mapStyle) {
                JStyle style = createStyle(mapStyle.fill, mapStyle.stroke, mapStyle.strokeWidth);
                if (mapStyle.strokeOpacity != null) {
                    // Opacity from 0 to 1 becomes an alpha from 0 to 255: 0.5 gives
                    // Math.round(127.5), which is 128.
                    style.getStrokePaint().setAlpha(Math.round(mapStyle.strokeOpacity * 255));
                }
                if (mapStyle.strokeLineJoin != null) {
                    // The join name is upper-cased to match Paint.Join, so round becomes ROUND; an
                    // unknown name throws from valueOf.
                    style.getStrokePaint().setStrokeJoin(Paint.Join.valueOf(mapStyle.strokeLineJoin.toUpperCase()));
                }
                if (mapStyle.strokeMiterLimit != null) {
                    style.getStrokePaint().setStrokeMiter(mapStyle.strokeMiterLimit);
                }
                // Registered under the layer name and the default key, which is where applyStyles
                // looks it up.
                styles.setDefaultStyle(mapStyle.layerName, DEFAULT_STYLE, style);
            }
        }
        if (config.amenityStyle != null) {
            for (JStyleConfig.AmenityStyle amenityStyle : config.amenityStyle) {
                // For amenity and path type entries, layerName holds the SVG class name that
                // createIcon looks up; only the fill is used.
                styles.setAmenityDefaultStyle(DEFAULT_STYLE, amenityStyle.layerName, createStyle(amenityStyle.fill, null, null));
            }
        }
        if (config.pathTypeStyle != null) {
            for (JStyleConfig.PathTypeStyle pathTypeStyle : config.pathTypeStyle) {
                styles.setPathTypeDefaultStyle(DEFAULT_STYLE, pathTypeStyle.layerName, createStyle(pathTypeStyle.fill, null, null));
            }
        }

        // The cached icon styles are dropped so new icons are built from the new class styles;
        // only the two icon kinds are shown again, and labels keep their styles.
        getDrawableCache(KIND_AMENITY).getIconStyleCache().clear();
        getDrawableCache(KIND_PATH_TYPE).getIconStyleCache().clear();
        for (int i = 0; i < mapDrawables.size(); i++) {
            applyStyles(mapDrawables.valueAt(i));
            for (int kind = KIND_AMENITY; kind <= KIND_PATH_TYPE; kind++) {
                if (layerState.getBooleanStates().get(kind)) {
                    showAll(kind, activeVenue.getMaps().getById(mapDrawables.keyAt(i)), mapDrawables.valueAt(i));
                }
            }
        }
    }

    /**
     * Restyles the shapes of each layer the loaded configuration names, opacity included, and
     * renders again the units' bitmap of a map that has one.
     */
    private void applyStyles(MapDrawable mapDrawable) {
        // Without a loaded configuration, maps keep their parsed styles and no redraw is asked
        // for.
        if (styleConfig == null || styleConfig.mapStyle == null) {
            return;
        }
        for (JStyleConfig.MapStyle mapStyle : styleConfig.mapStyle) {
            MapLayer layer = mapDrawable.getMapLayer(mapStyle.layerName);
            JStyle style = DefaultStyleManager.getInstance().getDefaultStyle(mapStyle.layerName, DEFAULT_STYLE);
            if (layer == null || style == null) {
                continue;
            }
            // Taken from the configuration, since each draw writes a shape's alpha into its style.
            int alpha = Math.round(Color.alpha(parseColor(mapStyle.fill, Color.BLACK))
                    * (mapStyle.opacity != null ? mapStyle.opacity : 1));
            for (JShapeDrawable shape : layer.getShapeDrawables()) {
                // All shapes of the layer share this one JStyle object.
                shape.setStyle(style);
                shape.setAlpha(alpha);
            }
        }
        // Below scale 2.3 the units are drawn from this bitmap, rendered when the map was first set.
        if (mapDrawable.getUnitBitmap() != null) {
            // The bitmap is rendered again over the union of all unit bounds, so it picks up the
            // new unit styles.
            RectF unitBounds = new RectF();
            for (JShapeDrawable unit : mapDrawable.getMapLayer(MapLayer.Layer_Units).getShapeDrawables()) {
                unitBounds.union(unit.getBounds());
            }
            mapDrawable.renderUnitBitmap(unitBounds);
        }
        addBufferToRedraw();
    }

    private static JStyle createStyle(String fill, String stroke, Float strokeWidth) {
        // A fill-only style. The stroke colour and width are set only when given, and a missing
        // fill is black.
        JStyle style = new JStyle(parseColor(fill, Color.BLACK));
        style.setStyle(Paint.Style.FILL);
        if (stroke != null) {
            style.setStrokeColor(parseColor(stroke, Color.TRANSPARENT));
        }
        if (strokeWidth != null) {
            style.setStrokeWidth(strokeWidth);
        }
        return style;
    }

    private static int parseColor(String color, int fallback) {
        if (color == null) {
            return fallback;
        }
        // The SVG value none maps to transparent; a colour that can't be parsed is logged and
        // gives black, not the fallback.
        if ("none".equals(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Log.e(ErrorMessage.ERROR_TAG, color + ErrorMessage.ERROR_COLOR_INVALID);
            return Color.BLACK;
        }
    }

    // endregion

    // region Camera and gestures

    /**
     * Applied once a map is set on the view, and at once when one is.
     */
    public void setMinScale(float minScale) {
        // The limit reaches the view now only when a map is already set; otherwise applyScales
        // sets it when showMap puts a map on the view.
        this.minScale = minScale;
        if (currentMap != null && stage != null && stage.getMapView().getCurrentMapDrawable() != null) {
            stage.getMapView().setMinScale(minScale);
        }
    }

    public void setMaxScale(float maxScale) {
        // Passed to the view whenever a stage exists, with or without a map, and applyScales sets
        // it again for each map shown.
        this.maxScale = maxScale;
        if (stage != null) {
            stage.getMapView().setMaxScale(maxScale);
        }
    }

    private void applyScales() {
        if (minScale != null) {
            stage.getMapView().setMinScale(minScale);
        }
        if (maxScale != null) {
            stage.getMapView().setMaxScale(maxScale);
        }
    }

    public void disablePanGestures() {
        if (stage != null) {
            stage.getMapView().setPanEnabled(false);
        }
    }

    public void disableScaleGestures() {
        if (stage != null) {
            stage.getMapView().setScaleEnabled(false);
        }
    }

    public void disableRotationGestures() {
        if (stage != null) {
            stage.getMapView().setRotateEnabled(false);
        }
    }

    // endregion

    // region Components

    /**
     * Puts a moving object at the position on a layer of the map.
     */
    public void addMovingObject(MovingObject movingObject, Map map, PointF position, String layerName) {
        // The map id and layer name are recorded on the object before it is placed.
        movingObject.setMapId(map.getId());
        movingObject.setLayerName(layerName);
        addComponent(movingObject, map, position, layerName);
    }

    /**
     * Puts a drawable, moving object or view on a layer of a parsed map; a drawable is centred on
     * the position.
     */
    public void addComponent(Object component, Map map, PointF position, String layerName) {
        // Only parsed maps take components; for a null or unparsed map the error is logged and the
        // component is dropped.
        MapDrawable mapDrawable = map == null ? null : mapDrawables.get(map.getId());
        if (mapDrawable == null) {
            Log.e(ErrorMessage.ERROR_TAG, ErrorMessage.ERROR_INVALID_MAP);
            return;
        }
        // A moving object positions itself with moveTo, which it gets even for a null position;
        // other drawables move only when a position is given.
        if (component instanceof MovingObject) {
            ((MovingObject) component).moveTo(position);
        } else if (component instanceof JDrawable && position != null) {
            JDrawable drawable = (JDrawable) component;
            drawable.setX(position.x);
            drawable.setY(position.y);
            // The bounds are the drawable's width and height centred on the position: 20 by 10 at
            // (50, 50) gives (40, 45) to (60, 55).
            drawable.setBounds(new RectF(position.x - drawable.getWidth() / 2, position.y - drawable.getHeight() / 2,
                    position.x + drawable.getWidth() / 2, position.y + drawable.getHeight() / 2));
        }
        // Any other component, such as a view, is added as it is, with no positioning.
        getOrCreateLayer(mapDrawable, layerName).addComponent(component);
    }

    /**
     * Does nothing when the map is null or not parsed, or has no such layer.
     */
    public void removeComponent(Object component, Map map, String layerName) {
        MapDrawable mapDrawable = map == null ? null : mapDrawables.get(map.getId());
        MapLayer layer = mapDrawable == null ? null : mapDrawable.getMapLayer(layerName);
        if (layer != null) {
            layer.removeComponent(component);
        }
    }

    /**
     * A layer added for drawables the map's SVG has no group for goes on top of the others.
     */
    private MapLayer getOrCreateLayer(MapDrawable mapDrawable, String layerName) {
        MapLayer layer = mapDrawable.getMapLayer(layerName);
        if (layer == null) {
            layer = new MapLayer(layerName);
            // The z index is the layer count before adding, so the new layer draws above the
            // others. It takes taps only if MapParser lists it as interactive, and a hidden name
            // makes it start invisible.
            layer.setzIndex(mapDrawable.getAllMapLayers().size());
            layer.setInteractive(MapParser.INTERACTIVE_LAYERS.contains(layerName));
            layer.setVisible(!Boolean.TRUE.equals(getHiddenLayers().getStateByName().get(layerName)));
            mapDrawable.addMapLayer(layer);
        }
        return layer;
    }

    // endregion

    // region Wayfinding

    /**
     * Finds the path between two waypoints within the accessibility level and draws it on the
     * Wayfind-Layer of each map it crosses, in place of any earlier path.
     *
     * @return the path on each floor, empty when there is none.
     */
    public PathPerFloor[] generateWayfindPath(Waypoint from, Waypoint to, int accessibility) {
        // The old path is cleared even when no new path is found.
        clearWayfindPath();
        // One PathPerFloor for each map the route crosses; getMapDrawable below parses any of
        // those maps that are not parsed yet.
        PathPerFloor[] paths = activeVenue.wayfind(from, to, accessibility);

        for (PathPerFloor path : paths) {
            Map map = activeVenue.getMaps().getById(path.mapId);
            try {
                // A map that fails to parse is logged and skipped. Paths on the other maps are
                // still drawn, and the whole array is still returned.
                MapDrawable mapDrawable = getMapDrawable(map);
                PointF[] points = new PointF[path.points.length];
                for (int i = 0; i < points.length; i++) {
                    points[i] = path.points[i].asPointF();
                }
                // Each floor's path gets its own style object, or null when no path stroke is
                // configured.
                JWayfindDrawable drawable = new JWayfindDrawable(points, createPathStyle());
                getOrCreateLayer(mapDrawable, MapLayer.Layer_Wayfind).addComponent(drawable);
            } catch (MapParser.ParseException e) {
                Log.e(ErrorMessage.ERROR_TAG, e.getMessage());
            }
        }

        // The analytics event carries the no-path error only when the result is empty.
        postWayfindEvent(from, to, paths.length == 0 ? ErrorMessage.ERROR_NO_PATH_FOUND : null);
        return paths;
    }

    /**
     * Removes the drawn path from every map.
     */
    public void clearWayfindPath() {
        // A path is only ever drawn on a cached map, so walking the cache reaches every drawn
        // path.
        for (int i = 0; i < mapDrawables.size(); i++) {
            MapLayer layer = mapDrawables.valueAt(i).getMapLayer(MapLayer.Layer_Wayfind);
            if (layer != null) {
                layer.clearWayfindDrawables();
            }
        }
    }

    private JStyle createPathStyle() {
        // Null unless the loaded configuration names a path stroke.
        if (styleConfig == null || styleConfig.pathStyle == null || styleConfig.pathStyle.getStroke() == null) {
            return null;
        }
        // Round caps and joins; the width is taken straight from pathStyle.strokeWidth.
        JStyle style = new JStyle(parseColor(styleConfig.pathStyle.getStroke(), Color.RED));
        style.setStrokeWidth(styleConfig.pathStyle.strokeWidth);
        style.setStrokeCap(Paint.Cap.ROUND);
        style.setStrokeJoin(Paint.Join.ROUND);
        return style;
    }

    private void postWayfindEvent(Waypoint from, Waypoint to, String error) {
        Data data = new Data();
        // A null waypoint is sent as a null id.
        data.addEventData("waypointStartId", from == null ? null : String.valueOf(from.getId()));
        data.addEventData("waypointEndId", to == null ? null : String.valueOf(to.getId()));
        if (error != null) {
            data.addEventData("error", error);
        }
        EventBus.getDefault().post(new AnalyticsEvent(AnalyticsEvent.JMAP_CONTROLLER_GENERATE_WAYPATH, data));
    }

    // endregion

    private static void postEvent(String key, int mapId, String error) {
        Data data = new Data();
        // The map id is sent as a decimal string, and the error is added only for a failure.
        data.addEventData("mapId", String.valueOf(mapId));
        if (error != null) {
            data.addEventData("error", error);
        }
        EventBus.getDefault().post(new AnalyticsEvent(key, data));
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs at once on the main thread, so callbacks keep the caller's order; from any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public interface OnMapShownCallback {
        /**
         * Called with the current map already set, before the map is set on the view.
         */
        void onBeforeMapShown(MapDrawable parsedMapDrawable);

        /**
         * Called after the map is set on the view, its scales are applied and the shown event is
         * posted.
         */
        void onMapShown();

        /**
         * Called on the caller's thread when the map or the stage is null, or when parsing fails.
         */
        void onError(String errorMessage);
    }

    public interface OnAllMapsParsedCallback {
        /**
         * Gets one drawable for each venue map, in the venue's order; it is not called if any map
         * fails to parse.
         */
        void onAllMapsParsed(MapDrawable[] mapDrawables);

        void onError(String errorMessage);
    }
}

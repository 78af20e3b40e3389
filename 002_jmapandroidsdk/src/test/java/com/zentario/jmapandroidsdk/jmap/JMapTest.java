/*
 * Drives JMap end to end on a Robolectric activity: init loads the venue from a SampleServer,
 * parses maps and shows one on a Stage. The tests then look at what the shown MapDrawable's layers
 * hold, how the MapView answers touches, and which analytics were posted. init and showMap wrap
 * the callback APIs in an Outcome and wait for it, so each test goes on only after a map is shown
 * or an error is reported. Analytics events arrive through an EventBus subscriber into a list
 * locked on every access. MapView keeps several flags as static fields shared by all views, which
 * is why tearDown checks MapView.isMapPaused before pausing.
 */
package com.zentario.jmapandroidsdk.jmap;

import static com.zentario.jmapandroidsdk.SampleServer.CUSTOMER;
import static com.zentario.jmapandroidsdk.SampleServer.LEVEL_1_MAP;
import static com.zentario.jmapandroidsdk.SampleServer.LEVEL_2_MAP;
import static com.zentario.jmapandroidsdk.SampleServer.VENUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.zentario.jmapandroidsdk.SampleServer;
import com.zentario.jmapandroidsdk.SampleServer.Outcome;
import com.zentario.jmapandroidsdk.analytics_kit.AnalyticsEvent;
import com.zentario.jmapandroidsdk.jcontroller.DrawableOptions;
import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.rendering_engine.MapLayer;
import com.zentario.jmapandroidsdk.rendering_engine.MapView;
import com.zentario.jmapandroidsdk.rendering_engine.MapViewOptions;
import com.zentario.jmapandroidsdk.rendering_engine.MatrixUtils;
import com.zentario.jmapandroidsdk.rendering_engine.Stage;
import com.zentario.jmapandroidsdk.rendering_engine.Touches;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JBitmapDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JIconDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JShapeDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JTextDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.UserLocation;
import com.zentario.jmapandroidsdk.styles.JStyle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JMapTest {
    private SampleServer server;
    private Activity activity;
    private Stage stage;
    /**
     * Every event posted while this instance is registered; onEvent and both readers lock on it so
     * adds and reads never overlap.
     */
    private final List<AnalyticsEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SampleServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        stage = new Stage(activity);
        activity.setContentView(stage);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // isMapPaused is static, so a test that already paused the map, or never showed one, is
        // skipped here.
        if (!MapView.isMapPaused && stage.getMapView().getCurrentMapDrawable() != null) {
            stage.getMapView().pauseMap();
        }
        server.stop();
    }

    @Subscribe
    public void onEvent(AnalyticsEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * Returns the mapId entry of each event with the key, in posting order; an event without that
     * entry contributes null.
     */
    private List<String> events(String key) {
        List<String> found = new ArrayList<>();
        synchronized (events) {
            for (AnalyticsEvent event : events) {
                if (event.getKey().equals(key)) {
                    found.add(event.getData("mapId"));
                }
            }
        }
        return found;
    }

    private JMapOptions options() {
        // Passing the stage makes init show a map on it.
        return new JMapOptions(server.auth(), CUSTOMER, VENUE, server.host, stage);
    }

    /**
     * The Outcome carries the JMap once onReady fires, or the message passed to onError.
     */
    private static Outcome<JMap> init(Context context, JMapOptions options) {
        JMap jMap = new JMap(context, options);
        Outcome<JMap> outcome = new Outcome<>();
        jMap.init(new JMap.OnMapInitCallback() {
            public void onError(String errorMessage) {
                outcome.fail(errorMessage);
            }

            public void onReady() {
                outcome.succeed(jMap);
            }
        });
        return outcome.await();
    }

    private MapDrawable shown() {
        return stage.getMapView().getCurrentMapDrawable();
    }

    private static Outcome<MapDrawable> showMap(JController controller, com.zentario.jmapandroidsdk.components.Map map) {
        Outcome<MapDrawable> outcome = new Outcome<>();
        controller.showMap(map, null, new JController.OnMapShownCallback() {
            // Set in onBeforeMapShown and handed out once onMapShown fires.
            MapDrawable parsed;

            public void onBeforeMapShown(MapDrawable parsedMapDrawable) {
                parsed = parsedMapDrawable;
            }

            public void onMapShown() {
                outcome.succeed(parsed);
            }

            public void onError(String errorMessage) {
                outcome.fail(errorMessage);
            }
        });
        return outcome.await();
    }

    /**
     * Where a map point is on the screen.
     */
    private PointF onScreen(float x, float y) {
        float[] point = {x, y};
        // Uses the view's current transformation, so the result moves with every gesture; the tap
        // test uses it to hit map points.
        stage.getMapView().getTransformationMatrix().mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    @Test
    public void showsTheDefaultMapOnTheStage() throws Exception {
        JMap jMap = init(activity, options()).value;

        // By default init shows level 1, and the controller reports the same map as current.
        assertEquals(LEVEL_1_MAP, shown().getId());
        assertEquals(LEVEL_1_MAP, jMap.getController().getCurrentMap().getId());
        assertEquals(3, shown().getMapLayer(MapLayer.Layer_Units).getShapeDrawables().length);
        // The background shape spans the map's full width of 1000.
        assertEquals(1000f, shown().getMapLayer(MapLayer.Layer_Background).getShapeDrawables()[0].getWidth(), 0);
        // Without shouldParseAllMaps only the shown map is parsed, and it is parsed and shown once
        // each.
        assertEquals("[" + LEVEL_1_MAP + "]", events(AnalyticsEvent.JMAP_ENGINE_PARSING_SUCCESS).toString());
        assertEquals("[" + LEVEL_1_MAP + "]", events(AnalyticsEvent.JMAP_CONTROLLER_MAP_SHOW).toString());
        // The map is fitted to the view and its render thread runs.
        assertTrue(stage.getMapView().getMinScale() > 0);
        stage.getMapView().pauseMap();
        assertTrue(MapView.isMapPaused);
    }

    @Test
    public void showsTheDefaultMapOfTheChosenBuilding() {
        JMapOptions options = options();
        // Choosing the annex building switches the initial map to that building's map.
        options.setBuildingId(SampleServer.ANNEX);
        init(activity, options);

        assertEquals(SampleServer.ANNEX_MAP, shown().getId());
    }

    @Test
    public void parsesAllMapsOneAtATimeBeforeShowingTheInitialOne() throws Exception {
        JMapOptions options = options();
        // With shouldParseAllMaps every map is parsed, one after another, before the initial one
        // is shown.
        options.shouldParseAllMaps(true);
        init(activity, options);
        List<String> order = new ArrayList<>();
        for (AnalyticsEvent event : events) {
            // Each entry is the key without its JMAP_ prefix, followed by :mapId when the event
            // has one.
            order.add(event.getKey().replace("JMAP_", "") + (event.getData("mapId") != null ? ":" + event.getData("mapId") : ""));
        }
        // Core loading steps are dropped so only parsing and showing remain in the order.
        order.removeIf(step -> step.startsWith("CORE_"));
        assertEquals("[ENGINE_PARSING_START:31, ENGINE_PARSING_SUCCESS:31, ENGINE_PARSING_START:32, "
                + "ENGINE_PARSING_SUCCESS:32, CONTROLLER_MAP_SHOW:31]", order.toString());

        // A map that can't be parsed ends init with the error.
        server.replace("maps/32.svg", "<svg", "<html");
        JMapOptions broken = new JMapOptions(server.auth(), CUSTOMER, VENUE, server.host, new Stage(activity));
        broken.shouldParseAllMaps(true);
        broken.shouldClearCacheData(true);
        assertTrue(init(activity, broken).error.startsWith("Error parsing maps: Could not parse map id: 32. Invalid Map SVG"));
        // Only map 32 posts a parse-failure event.
        assertEquals("[" + LEVEL_2_MAP + "]", events(AnalyticsEvent.JMAP_ENGINE_PARSING_FAILED).toString());
    }

    @Test
    public void showsIconsAndLabelsWithTheirOptionsOnEveryMap() {
        DrawableOptions amenityOptions = new DrawableOptions();
        amenityOptions.setRotateWithMap(true);
        amenityOptions.setScaleWithMap(true);
        // Rotating and scaling with the map at scale 2: the amenity icons are then neither
        // heads-up nor counter-scaling.
        amenityOptions.setScale(2);
        DrawableOptions pathTypeOptions = new DrawableOptions();
        pathTypeOptions.setFlipWithRotation(true);
        JMapOptions options = options();
        options.shouldShowAllAmenities(true);
        options.setAmenityOptions(amenityOptions);
        options.shouldShowAllPathTypes(true);
        options.setPathTypeOptions(pathTypeOptions);
        options.shouldShowAllImageMapLabels(true);
        options.shouldShowAllTextMapLabels(true);
        JStyle font = new JStyle(Color.BLUE);
        font.setTextSize(30);
        options.setMapLabelFont(font);
        JMap jMap = init(activity, options).value;

        JIconDrawable restroom = shown().getMapLayer(MapLayer.Layer_Amenity_Icons).getIconDrawables()[0];
        assertEquals(7, restroom.getWaypointId());
        // The restroom icon at waypoint 7 gets a 32-unit square centred on 350,500: (334 + 366) /
        // 2 = 350 and (484 + 516) / 2 = 500.
        assertEquals(new RectF(334, 484, 366, 516), restroom.getBounds());
        assertFalse(restroom.isHeadsUp());
        assertFalse(restroom.isFlipHeadsUp());
        assertFalse(restroom.isCounterScaling());
        assertEquals(2f, restroom.getScale(), 0);
        assertEquals(Color.parseColor("#1565C0"), restroom.getShapeDrawables().get(0).getStyle().getColor());

        // Flipping with the rotation turns the icon with the map.
        JIconDrawable[] pathTypes = shown().getMapLayer(MapLayer.Layer_Path_Type_Icons).getIconDrawables();
        assertEquals(2, pathTypes.length);
        assertFalse(pathTypes[0].isHeadsUp());
        // flipWithRotation alone gives path type icons flip heads-up and counter-scaling, but not
        // heads-up.
        assertTrue(pathTypes[0].isFlipHeadsUp());
        assertTrue(pathTypes[0].isCounterScaling());
        // Image label 82 and the Food Court text label come from the two showAll label options;
        // the text uses mapLabelFont, blue at size 30.
        assertEquals(82, shown().getMapLayer(MapLayer.Layer_Image_Map_Labels).getIconDrawables()[0].getId());
        JTextDrawable foodCourt = shown().getMapLayer(MapLayer.Layer_Text_Map_Labels).getTextDrawables()[0];
        assertEquals("Food Court", foodCourt.getText());
        assertEquals(500f, foodCourt.getX(), 0);
        assertEquals(Color.BLUE, foodCourt.getStyle().getColor());
        assertEquals(30f, foodCourt.getStyle().getTextSize(), 0);

        // A map parsed later gets them too.
        MapDrawable level2 = showMap(jMap.getController(), SampleServer.loadVenue(jMap.getCore()).getMaps().getById(LEVEL_2_MAP)).value;
        assertEquals(16, level2.getMapLayer(MapLayer.Layer_Amenity_Icons).getIconDrawables()[0].getWaypointId());
    }

    @Test
    public void hidesLayersAndAppliesStylesFontsAndDisplayModes() throws Exception {
        JMapOptions options = options();
        // Obstacles is checked on level 1 and Corridor on level 2, so hiding also covers maps
        // shown later.
        options.setHiddenLayers(new String[]{MapLayer.Layer_Obstacles, MapLayer.Layer_Corridor});
        options.setJsonStyleResId(1);
        options.shouldApplyDisplayMode(true);
        JStyle font = new JStyle(Color.RED);
        options.setDisplayModeFont(font);
        // Units get a green fill, a blue stroke of width 3 and opacity 0.5; amenity icons get a
        // red foreground layer.
        String styles = "{\"mapStyle\":[{\"layerName\":\"Units\",\"fill\":\"#00FF00\",\"stroke\":\"#0000FF\",\"strokeWidth\":3,\"opacity\":0.5}],"
                + "\"amenityStyle\":[{\"layerName\":\"foreground\",\"fill\":\"#FF0000\"}]}";
        options.shouldShowAllAmenities(true);
        // withRawResource supplies this styles string, read through setJsonStyleResId(1).
        JMap jMap = init(SampleServer.withRawResource(activity, styles), options).value;
        MapDrawable level1 = shown();

        assertFalse(level1.getMapLayer(MapLayer.Layer_Obstacles).isVisible());
        MapDrawable level2 = showMap(jMap.getController(), SampleServer.loadVenue(jMap.getCore()).getMaps().getById(LEVEL_2_MAP)).value;
        assertFalse(level2.getMapLayer(MapLayer.Layer_Corridor).isVisible());
        assertTrue(level1.getMapLayer(MapLayer.Layer_Units).isVisible());
        JShapeDrawable unit = level1.getMapLayer(MapLayer.Layer_Units).getShapeDrawables()[0];
        // Only the RGB of the fill is compared here; the opacity is checked separately as the
        // drawable's alpha.
        assertEquals(Color.GREEN, unit.getStyle().getColor() | 0xFF000000);
        assertEquals(Color.BLUE, unit.getStyle().getStrokeColor());
        assertEquals(3f, unit.getStyle().getStrokeWidth(), 0);
        // Opacity 0.5 becomes alpha 128 out of 255.
        assertEquals(128, unit.getAlpha());
        JIconDrawable restroom = level1.getMapLayer(MapLayer.Layer_Amenity_Icons).getIconDrawables()[0];
        // The red from the foreground amenityStyle shows on the icon's second shape.
        assertEquals(Color.RED, restroom.getShapeDrawables().get(1).getStyle().getColor());

        // Units 101 and 102 show their destinations' names, 103 its image, in their label boxes.
        JTextDrawable[] names = level1.getMapLayer(MapLayer.Layer_Text_Unit_Labels).getTextDrawables();
        assertEquals(2, names.length);
        // The test does not rely on the order of the two names and picks Coffee Corner by its
        // text.
        JTextDrawable coffee = "Coffee Corner".equals(names[0].getText()) ? names[0] : names[1];
        // The red displayModeFont applies because shouldApplyDisplayMode is on.
        assertEquals(Color.RED, coffee.getStyle().getColor());
        // The lbox-shape metadata holds the label's box, which starts at x 150 while the text sits
        // at 225.
        JShapeDrawable labelBox = (JShapeDrawable) coffee.getMetaData("lbox-shape")[0];
        assertEquals(150f, labelBox.getX(), 0);
        assertEquals(225f, coffee.getX(), 0);
        // The waypoint-unit metadata ties the label to waypoint 1.
        assertEquals(1, coffee.getMetaData("waypoint-unit")[0]);
        JBitmapDrawable toys = level1.getMapLayer(MapLayer.Layer_Image_Unit_Labels).getBitmapDrawables()[0];
        // Unit 103's image label is a bitmap 48 wide.
        assertEquals(48, toys.getBitmap().getWidth());
        // MatrixUtils reads into one shared array, which the render thread uses for the view's matrix.
        stage.getMapView().pauseMap();
        // The box's transform turns the image label by 90 degrees.
        assertEquals(90f, MatrixUtils.getRotDgrs((android.graphics.Matrix) ((JShapeDrawable) toys.getMetaData("lbox-shape")[0]).getMetaData("transform")[0]), 0.01);

        // A view told to cluster before it has a cluster manager draws its labels when zoomed in.
        MapView.isClustering = true;
        stage.getMapView().setClusteringZoomScale(0);
        stage.getMapView().setDrawablesRenderState();
        MapView.isClustering = false;
    }

    /**
     * NATIVE graphics make Robolectric render real pixels, so getPixel reads what was drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readsNoneInAStyleConfigurationAsNoColour() {
        JMapOptions options = options();
        options.setJsonStyleResId(1);
        // A fill and a stroke of none leave the units transparent.
        init(SampleServer.withRawResource(activity, "{\"mapStyle\":[{\"layerName\":\"Units\",\"fill\":\"none\",\"stroke\":\"none\"}]}"), options);

        // The bitmap starts at 100,150, and 150,125 in it lies inside the first unit.
        assertEquals(Color.TRANSPARENT, shown().getUnitBitmap().getPixel(150, 125));
    }

    /**
     * NATIVE graphics again, so the unit bitmaps hold real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void restylesTheUnitsOfMapsAlreadyShownAtTheFittedScale() {
        // The options set no style resource, so the orange fill only arrives with the explicit
        // load below.
        JMap jMap = init(SampleServer.withRawResource(activity, "{\"mapStyle\":[{\"layerName\":\"Units\",\"fill\":\"#FF8C00\"}]}"), options()).value;
        MapDrawable level1 = shown();
        MapDrawable level2 = showMap(jMap.getController(), SampleServer.loadVenue(jMap.getCore()).getMaps().getById(LEVEL_2_MAP)).value;

        // Loading the configuration restyles both maps already shown, not just the current one.
        jMap.getController().loadJsonStyleConfiguration(1);

        // On both maps the bitmap starts at 100,150, and 150,125 in it lies inside the first unit.
        for (MapDrawable map : new MapDrawable[]{level1, level2}) {
            // 0xFFFF8C00 is the #FF8C00 fill at full alpha.
            assertEquals(0xFFFF8C00, map.getUnitBitmap().getPixel(150, 125));
        }
    }

    @Test
    public void keepsTheCameraWithinItsScaleLimitsWhilePinchingRotatingAndPanning() {
        JMapOptions options = options();
        // The map starts at the minimum scale of 0.3, as the next assertions show.
        options.setMinScale(0.3f);
        options.setMaxScale(4f);
        init(activity, options);
        MapView mapView = stage.getMapView();
        assertEquals(0.3f, mapView.getMinScale(), 0.0001);
        assertEquals(0.3f, MatrixUtils.getScaleX(mapView.getTransformationMatrix()), 0.0001);
        assertEquals(4f, mapView.getMaxScale(), 0);

        // Spread two fingers far apart while turning them 30 degrees clockwise in ten moves.
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;
        // The fingers go from 10 apart from the midpoint to 150, a spread far past the limit, so
        // the scale stops at the maximum of 4.
        twist(mapView, cx, cy, 10, 150, 0);
        assertEquals(4f, MatrixUtils.getScaleX(mapView.getTransformationMatrix()), 0.001);
        // Ten steps of 3 degrees give the 30 degrees of rotation.
        assertEquals(30f, MatrixUtils.getRotDgrs(mapView.getTransformationMatrix()), 0.5);
        // A second twist goes on from there.
        twist(mapView, cx, cy, 150, 150, 30);
        assertEquals(60f, MatrixUtils.getRotDgrs(mapView.getTransformationMatrix()), 0.5);

        // A one-finger drag pans the map.
        RectF before = new RectF(mapView.getSavedViewport());
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_DOWN, cx, cy));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_MOVE, cx + 40, cy));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_UP, cx + 40, cy));
        assertTrue(mapView.getSavedViewport().centerX() != before.centerX());
    }

    /**
     * Two fingers go down from the midpoint at the given radius and start angle, then move to the
     * end radius while turning 30 degrees clockwise in ten steps, and lift.
     */
    private static void twist(MapView mapView, float cx, float cy, float fromRadius, float toRadius, float fromDegrees) {
        // Step 0 puts both fingers down, steps 1 to 10 move them, and step 10 also lifts them.
        for (int step = 0; step <= 10; step++) {
            // Only the first step uses fromRadius; the first move jumps straight to toRadius.
            float radius = step == 0 ? fromRadius : toRadius;
            // 3 degrees per step, so step 10 is 30 degrees past fromDegrees; screen y grows
            // downward, so a growing angle turns clockwise.
            double angle = Math.toRadians(fromDegrees + 3 * step);
            // The fingers sit opposite each other, at the midpoint minus and plus this offset.
            float dx = (float) (radius * Math.cos(angle)), dy = (float) (radius * Math.sin(angle));
            if (step == 0) {
                mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_DOWN, cx - dx, cy - dy));
                // Pointer index 1 is packed into the action so that the second finger is the one
                // going down.
                mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - dx, cy - dy, cx + dx, cy + dy));
                // No jump when the fingers go down: here the map is turned as far as the fingers.
                assertEquals(fromDegrees, MatrixUtils.getRotDgrs(mapView.getTransformationMatrix()), 0.5);
            } else {
                mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_MOVE, cx - dx, cy - dy, cx + dx, cy + dy));
            }
            if (step == 10) {
                // The second finger lifts first, then the first one.
                mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - dx, cy - dy, cx + dx, cy + dy));
                mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_UP, cx - dx, cy - dy));
            }
        }
    }

    @Test
    public void disabledGesturesLeaveTheCameraAsItIs() {
        JMapOptions options = options();
        options.shouldEnablePanGestures(false);
        options.shouldEnableScaleGestures(false);
        options.shouldEnableRotationGestures(false);
        init(activity, options);
        MapView mapView = stage.getMapView();
        // A copy is kept, since comparing the view's matrix object with itself would always pass.
        android.graphics.Matrix before = new android.graphics.Matrix(mapView.getTransformationMatrix());

        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;
        // A drag, then a pinch, then a lift, all with every gesture switched off.
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_DOWN, cx, cy));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_MOVE, cx + 40, cy + 40));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx + 40, cy + 40, cx + 60, cy + 40));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_MOVE, cx - 100, cy - 100, cx + 100, cy + 100));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy - 100, cx + 100, cy + 100));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_UP, cx - 100, cy - 100));

        assertEquals(before, mapView.getTransformationMatrix());
    }

    @Test
    public void tapsReachTheListenersWithWhatIsUnderThem() {
        JMapOptions options = options();
        options.shouldShowAllAmenities(true);
        init(activity, options);
        MapView mapView = stage.getMapView();
        List<Object> taps = new ArrayList<>();
        // Both listeners append to one list, so taps holds tap and long-press results in the order
        // they come.
        mapView.setOnTapListener((event, shape) -> taps.add(shape));
        mapView.setOnLongPressListener((event, shape) -> taps.add(shape));

        // Map point 225,200 lies in unit 101.
        PointF unit = onScreen(225, 200);
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_DOWN, unit.x, unit.y));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_UP, unit.x, unit.y));
        // Runs main-looper messages due within 500 ms before the next touch.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PointF restroom = onScreen(350, 500);
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_DOWN, restroom.x, restroom.y));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_UP, restroom.x, restroom.y));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PointF corridor = onScreen(600, 650);
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_DOWN, corridor.x, corridor.y));
        // Keeping the finger down for a second of looper time before lifting makes this touch a
        // long press.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        mapView.onTouchEvent(Touches.event(MotionEvent.ACTION_UP, corridor.x, corridor.y));

        assertEquals(3, taps.size());
        assertEquals(101, ((JShapeDrawable) taps.get(0)).getId());
        assertEquals(7, ((JIconDrawable) taps.get(1)).getWaypointId());
        // The long press on the corridor finds no shape and passes null.
        assertNull(taps.get(2));

        AnalyticsEvent shapeTap = eventOf(AnalyticsEvent.JMAP_VIEW_TAP_SHAPE);
        assertEquals("101", shapeTap.getData("shapeId"));
        // The tapped unit's waypoint ids are posted as a string.
        assertEquals("1", shapeTap.getData("waypointIds"));
        assertEquals("7", eventOf(AnalyticsEvent.JMAP_VIEW_TAP_ICON).getData("waypointId"));
        assertEquals(2, events(AnalyticsEvent.JMAP_VIEW_TAP).size());
    }

    /**
     * Returns the first posted event with the key, or null if there is none.
     */
    private AnalyticsEvent eventOf(String key) {
        synchronized (events) {
            for (AnalyticsEvent event : events) {
                if (event.getKey().equals(key)) {
                    return event;
                }
            }
        }
        return null;
    }

    @Test
    public void placesMovingObjectsAndComponentsOnTheShownMap() {
        // The user location starts at 300,500, turned 45 degrees, with a confidence radius of 40.
        UserLocationOptions userLocation = new UserLocationOptions(new PointF(300, 500));
        userLocation.setRotation(45);
        userLocation.setConfidence(40);
        JMapOptions options = options();
        options.setUserLocationOptions(userLocation);
        JMap jMap = init(activity, options).value;

        MapLayer movingObjects = shown().getMapLayer(MapLayer.Layer_Moving_Objects);
        // The location joins the shown map's moving-objects layer; UserLocation is one shared
        // instance.
        assertTrue(movingObjects.getMovingObjects().contains(jMap.getUserLocation()));
        assertEquals(300f, UserLocation.getInstance().getX(), 0);
        assertEquals(45f, UserLocation.getInstance().getRotation(), 0);
        assertEquals(40, UserLocation.getInstance().getConfidenceRadius());
        assertEquals(LEVEL_1_MAP, UserLocation.getInstance().getMapId());

        JBitmapDrawable marker = new JBitmapDrawable(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        jMap.getController().addComponent(marker, jMap.getController().getCurrentMap(), new PointF(100, 100), MapLayer.Layer_Components);
        assertSame(marker, shown().getMapLayer(MapLayer.Layer_Components).getBitmapDrawables()[0]);
        // A 20 by 10 bitmap placed at 100,100 gets bounds centred on that point: 100 ± 10 across
        // and 100 ± 5 down.
        assertEquals(new RectF(90, 95, 110, 105), marker.getBounds());
        jMap.getController().removeComponent(marker, jMap.getController().getCurrentMap(), MapLayer.Layer_Components);
        assertEquals(0, shown().getMapLayer(MapLayer.Layer_Components).getBitmapDrawables().length);

        // The user location walks toward the restroom as the map draws its frames.
        UserLocation.getInstance().animateTo(new PointF(350, 500), null);
        LinkedHashMap<MapLayer, ArrayList<JDrawable>> layers = new LinkedHashMap<>();
        layers.put(movingObjects, new ArrayList<>());
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // 150 frames at 60 are enough for the 50-unit walk from 300 to 350 to finish and stop
        // animating.
        for (int frame = 0; frame < 150; frame++) {
            shown().draw(canvas, activity.getResources().getDisplayMetrics(), 1f, 0f, 1f, layers, 60);
        }
        assertEquals(350f, UserLocation.getInstance().getX(), 0);
        assertFalse(UserLocation.getInstance().isAnimating());
    }

    @Test
    public void clustersUnitLabelsOfAClusteringVenueWhenZoomedOut() throws Exception {
        // Turns clustering on and the label type to 1 in the served venue data before init reads
        // it.
        server.replace("customers/1/venues/7/venue.json", "\"clustering\": false", "\"clustering\": true");
        server.replace("customers/1/venues/7/venue.json", "\"labelType\": 0", "\"labelType\": 1");
        JMapOptions options = options();
        options.shouldApplyDisplayMode(true);
        JMap jMap = init(activity, options).value;
        MapView mapView = stage.getMapView();
        // A clustering venue with display mode applied gets a cluster manager, and label type 1
        // reaches the static fields of both MapView and MapDrawable.
        assertNotNull(mapView.mClusterManager);
        assertEquals(1, MapView.labelType);
        assertEquals(1, MapDrawable.labelType);

        // A third label next to Coffee Corner joins its cluster.
        JTextDrawable near = new JTextDrawable("Kiosk", new JStyle(Color.BLACK));
        // Kiosk at 245,295 sits next to Coffee Corner.
        jMap.getController().addComponent(near, jMap.getController().getCurrentMap(), new PointF(245, 295), MapLayer.Layer_Text_Unit_Labels);
        // Setting the same manager again and recomputing the render state takes the added label
        // into account.
        mapView.setClusterManager(mapView.mClusterManager);
        mapView.setDrawablesRenderState();

        JBitmapDrawable[] clusters = shown().getMapLayer(MapLayer.Layer_Annotations).getBitmapDrawables();
        assertEquals(2, clusters.length);
        // The cluster left of x 400 is the one Kiosk joined.
        JBitmapDrawable pair = clusters[0].getX() < 400 ? clusters[0] : clusters[1];
        assertEquals(235f, pair.getX(), 0.01);
        assertEquals(285f, pair.getY(), 0.01);
    }

    @Test
    public void clustersEachMapShownAtOnceAndLeavesNoClustersOnTheMapsLeft() throws Exception {
        server.replace("customers/1/venues/7/venue.json", "\"clustering\": false", "\"clustering\": true");
        JMapOptions options = options();
        options.shouldApplyDisplayMode(true);
        JMap jMap = init(activity, options).value;
        com.zentario.jmapandroidsdk.collections.MapCollection maps = SampleServer.loadVenue(jMap.getCore()).getMaps();
        MapDrawable level1 = shown();
        // Level 1 starts with two clusters in its annotations layer.
        assertEquals(2, level1.getMapLayer(MapLayer.Layer_Annotations).getBitmapDrawables().length);

        // Level 2's labels lie where level 1's do, so their clusters are equal to level 1's.
        MapDrawable level2 = showMap(jMap.getController(), maps.getById(LEVEL_2_MAP)).value;
        assertEquals(2, level2.getMapLayer(MapLayer.Layer_Annotations).getBitmapDrawables().length);
        // Showing level 2 empties level 1's annotations, so only the shown map holds clusters.
        assertEquals(0, level1.getMapLayer(MapLayer.Layer_Annotations).getBitmapDrawables().length);

        showMap(jMap.getController(), maps.getById(LEVEL_1_MAP));
        // Going back to level 1 rebuilds its clusters and empties level 2's.
        assertEquals(2, level1.getMapLayer(MapLayer.Layer_Annotations).getBitmapDrawables().length);
        assertEquals(0, level2.getMapLayer(MapLayer.Layer_Annotations).getBitmapDrawables().length);
    }

    @Test
    public void drawsTheBackgroundImageOfTheMapViewOptions() {
        MapViewOptions mapViewOptions = new MapViewOptions();
        // The background image is given by name and ends up on the shown map.
        mapViewOptions.setBackgroundImage("logo_zentario");
        JMapOptions options = options();
        options.setMapViewOptions(mapViewOptions);
        init(activity, options);

        assertNotNull(shown().getBackgroundImage());
    }

    @Test
    public void reportsAnUnknownMapAParseFailureAndAMissingStage() throws Exception {
        JMapOptions unknownMap = options();
        // Id 99 matches no map, so showing fails and init reports it.
        unknownMap.shouldShowMapWithId(99);
        assertEquals("Error showing map: Map cannot be null. Please pass a valid map object and try again.",
                init(activity, unknownMap).error);

        // With map 31's SVG broken and the cache cleared, parsing the initial map fails.
        server.replace("maps/31.svg", "<svg", "<html");
        JMapOptions brokenMap = options();
        brokenMap.shouldClearCacheData(true);
        assertTrue(init(activity, brokenMap).error.startsWith("Error showing map: Could not parse map id: 31. Invalid Map SVG"));

        // Without a stage init still succeeds, but showing a map through the controller is
        // refused.
        JMap withoutStage = init(activity, new JMapOptions(server.auth(), CUSTOMER, VENUE, server.host)).value;
        Outcome<MapDrawable> shown = showMap(withoutStage.getController(), SampleServer.loadVenue(withoutStage.getCore()).getMaps().getById(LEVEL_1_MAP));
        assertEquals("Stage has not been set yet, set in Controller's Constructor or set later on with setStage(Stage)", shown.error);
    }
}

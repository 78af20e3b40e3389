/*
 * Checks route finding and route drawing on a sample venue under Robolectric. setUp loads the
 * venue from a SampleServer and registers for EventBus analytics. Each test then builds its own
 * JController, asks it for a path between waypoints, and reads back what landed in the wayfind
 * layer through drawn(), which re-parses every map. onEvent keeps only the waypath-generation
 * events, so tests can check the start and end ids and any error reported. A controller must be
 * set before drawn() is called.
 */
package com.zentario.jmapandroidsdk.jcontroller;

import static com.zentario.jmapandroidsdk.SampleServer.CUSTOMER;
import static com.zentario.jmapandroidsdk.SampleServer.LEVEL_1_MAP;
import static com.zentario.jmapandroidsdk.SampleServer.LEVEL_2_MAP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;

import com.zentario.jmapandroidsdk.SampleServer;
import com.zentario.jmapandroidsdk.SampleServer.Outcome;
import com.zentario.jmapandroidsdk.analytics_kit.AnalyticsEvent;
import com.zentario.jmapandroidsdk.astar.PathPerFloor;
import com.zentario.jmapandroidsdk.components.ActiveVenue;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.jcore.JCore;
import com.zentario.jmapandroidsdk.jcore.JCoreOptions;
import com.zentario.jmapandroidsdk.rendering_engine.MapLayer;
import com.zentario.jmapandroidsdk.rendering_engine.MapView;
import com.zentario.jmapandroidsdk.rendering_engine.Stage;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JWayfindDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;
import com.zentario.jmapandroidsdk.styles.JStyle;
import com.zentario.jmapandroidsdk.v3.astar.ASGrid;
import com.zentario.jmapandroidsdk.v3.astar.ASSearch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WayfindingTest {
    private SampleServer server;
    private Activity activity;
    private ActiveVenue venue;
    private JController controller;
    private Map level1, level2;
    /**
     * Filled by onEvent; JUnit makes a new test instance per test, so each test starts with an
     * empty list.
     */
    private final List<AnalyticsEvent> waypaths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SampleServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        venue = SampleServer.loadVenue(new JCore(server.auth(), activity, CUSTOMER, server.host, new JCoreOptions()));
        level1 = venue.getMaps().getById(LEVEL_1_MAP);
        level2 = venue.getMaps().getById(LEVEL_2_MAP);
        // Registering after the venue is loaded keeps anything posted while loading out of
        // waypaths.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The default bus is process-wide, so without this the instance would keep receiving the
        // following tests' events.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(AnalyticsEvent event) {
        if (event.getKey().equals(AnalyticsEvent.JMAP_CONTROLLER_GENERATE_WAYPATH)) {
            waypaths.add(event);
        }
    }

    private Waypoint waypoint(Map map, int id) {
        return map.getWaypoints().getById(id);
    }

    /**
     * Reads one map's wayfind drawables by parsing all maps through the current controller; gives
     * an empty array when that map has no wayfind layer, and null when no parsed map has the id.
     */
    private JWayfindDrawable[] drawn(int mapId) throws Exception {
        // A one-element array lets the anonymous callback hand back its result, since captured
        // locals must be effectively final.
        final MapDrawable[][] parsed = new MapDrawable[1][];
        controller.parseAllMaps(new JController.OnAllMapsParsedCallback() {
            public void onAllMapsParsed(MapDrawable[] mapDrawables) {
                parsed[0] = mapDrawables;
            }

            public void onError(String errorMessage) {
            }
        });
        // parsed[0] is read right after the call, so this relies on onAllMapsParsed running before
        // parseAllMaps returns; an error leaves it null because onError does nothing.
        for (MapDrawable mapDrawable : parsed[0]) {
            if (mapDrawable.getId() == mapId) {
                MapLayer layer = mapDrawable.getMapLayer(MapLayer.Layer_Wayfind);
                return layer == null ? new JWayfindDrawable[0] : layer.getWayfindDrawables();
            }
        }
        return null;
    }

    /**
     * Turns the drawn points into a list so assertEquals compares them point by point.
     */
    private static List<PointF> points(JWayfindDrawable drawable) {
        return Arrays.asList(drawable.getPoints());
    }

    @Test
    public void drawsAPathOnOneFloor() throws Exception {
        // No Stage is given, yet the path still shows up in the map drawables that drawn() reads.
        controller = new JController(activity, venue, null);
        PathPerFloor[] paths = controller.generateWayfindPath(waypoint(level1, 1), waypoint(level1, 2), 100);

        assertEquals(1, paths.length);
        JWayfindDrawable[] drawn = drawn(LEVEL_1_MAP);
        assertEquals(1, drawn.length);
        assertEquals(Arrays.asList(new PointF(200, 400), new PointF(200, 500), new PointF(350, 500),
                new PointF(500, 500), new PointF(500, 400)), points(drawn[0]));
        // With no style configuration loaded the path is drawn red; the next test changes that
        // through JSON.
        assertEquals(Color.RED, drawn[0].getStyle().getColor());
        // A style shared by two paths keeps its own outline width.
        JStyle shared = new JStyle(Color.BLUE);
        shared.getStrokePaint().setStrokeWidth(2);
        // Both constructor calls get the same JStyle object, so a drawable that rewrote its
        // style's stroke width would show in the assertion below.
        new JWayfindDrawable(drawn[0].getPoints(), shared);
        new JWayfindDrawable(drawn[0].getPoints(), shared);
        assertEquals(2f, shared.getStrokePaint().getStrokeWidth(), 0);

        // Exactly one waypath event is posted, carrying the waypoint ids as strings and no error
        // entry on success.
        assertEquals(1, waypaths.size());
        assertEquals("1", waypaths.get(0).getData("waypointStartId"));
        assertEquals("2", waypaths.get(0).getData("waypointEndId"));
        assertNull(waypaths.get(0).getData("error"));
    }

    @Test
    public void crossesFloorsByTheStairsUnlessTheAccessibilityRulesThemOut() throws Exception {
        // Path colour and width, served by the context from withRawResource and read when the
        // configuration with id 1 is loaded below.
        String styles = "{\"pathStyle\":{\"stroke\":\"#00FF00\",\"strokeWidth\":8}}";
        controller = new JController(SampleServer.withRawResource(activity, styles), venue, null);
        controller.loadJsonStyleConfiguration(1);

        PathPerFloor[] stairs = controller.generateWayfindPath(waypoint(level1, 1), waypoint(level2, 11), 100);
        // One PathPerFloor per floor crossed, in travel order: the first is on level 1 and leaves
        // it by the stairs.
        assertEquals(2, stairs.length);
        assertEquals(LEVEL_1_MAP, stairs[0].mapId);
        assertEquals("Stairs", stairs[0].pathType.getName());
        // The third point on level 1 and the first on level 2 are both 200,600, so the two drawn
        // halves meet at the stairs.
        assertEquals(new PointF(200, 600), points(drawn(LEVEL_1_MAP)[0]).get(2));
        assertEquals(new PointF(200, 600), points(drawn(LEVEL_2_MAP)[0]).get(0));
        // The level 2 half takes the loaded pathStyle: #00FF00 equals Color.GREEN, and strokeWidth
        // 8 becomes the style's stroke width.
        assertEquals(Color.GREEN, drawn(LEVEL_2_MAP)[0].getStyle().getColor());
        assertEquals(8f, drawn(LEVEL_2_MAP)[0].getStyle().getStrokeWidth(), 0);
        // A route ending on the stairs of level 2 still ends on level 2.
        assertEquals(1, venue.wayfind(waypoint(level1, 1), waypoint(level2, 20))[1].seq);
        // The v3 search also puts that last segment one floor above the first.
        ASGrid grid = new ASGrid(venue.getMaps().getAllWaypoints(), venue.getMaps().getAllPaths(),
                venue.getPathTypes().getAll(), venue.getMaps().getAll(), venue.getBuildings().getAll());
        // Searches from waypoint 1 to waypoint 20 with accessibility 100 over a grid built from
        // all waypoints, paths, path types, maps and buildings.
        com.zentario.jmapandroidsdk.v3.astar.PathPerFloor[] v3 = new ASSearch(grid).search(1, 20, 100);
        assertEquals(v3[0].seq + 1, v3[1].seq);

        // The stairs need accessibility 50: below it the elevator is taken, and the earlier path
        // is replaced.
        PathPerFloor[] elevator = controller.generateWayfindPath(waypoint(level1, 1), waypoint(level2, 11), 10);
        assertEquals("Elevator", elevator[0].pathType.getName());
        // Still one drawable on level 1: the new path replaces the earlier one instead of being
        // added next to it.
        assertEquals(1, drawn(LEVEL_1_MAP).length);
        assertEquals(new PointF(775, 650), points(drawn(LEVEL_1_MAP)[0]).get(5));
    }

    @Test
    public void reportsNoPathBetweenUnconnectedWaypoints() throws Exception {
        controller = new JController(activity, venue, null);
        // Waypoints 1 and 9 on level 1 have no connecting route, so an empty array comes back.
        assertEquals(0, controller.generateWayfindPath(waypoint(level1, 1), waypoint(level1, 9), 100).length);

        assertEquals(0, drawn(LEVEL_1_MAP).length);
        // The failure is still reported as a waypath event, with the reason in its error entry.
        assertEquals("No path found.", waypaths.get(0).getData("error"));
    }

    @Test
    public void clearedPathLeavesTheShownMap() throws Exception {
        Stage stage = new Stage(activity);
        activity.setContentView(stage);
        // With a Stage the controller can show a map, which this test needs before clearing.
        controller = new JController(activity, venue, stage);
        Outcome<Void> shown = new Outcome<>();
        controller.showMap(level2, null, new JController.OnMapShownCallback() {
            public void onBeforeMapShown(MapDrawable parsedMapDrawable) {
            }

            public void onMapShown() {
                shown.succeed(null);
            }

            public void onError(String errorMessage) {
                shown.fail(errorMessage);
            }
        });
        shown.await();
        controller.generateWayfindPath(waypoint(level2, 11), waypoint(level2, 12), 100);
        assertEquals(1, drawn(LEVEL_2_MAP).length);
        // Pausing the render thread and then resetting MapView's static flags means the assertion
        // after clearWayfindPath sees only what that call set.
        stage.getMapView().pauseMap();
        MapView.toDraw = false;
        MapView.toSetMapDrawables = false;

        controller.clearWayfindPath();
        assertEquals(0, drawn(LEVEL_2_MAP).length);
        // clearWayfindPath both empties the wayfind layer and raises both MapView flags.
        assertEquals(true, MapView.toDraw && MapView.toSetMapDrawables);

        // Clearing a layer's shapes also asks for a redraw.
        MapView.toDraw = false;
        stage.getMapView().getCurrentMapDrawable().getMapLayer(MapLayer.Layer_Units).clearShapeDrawables();
        assertEquals(true, MapView.toDraw);
    }

    @Test
    public void aPreferredFloorHalvesTheCostOfItsPaths() {
        // Level 2 has preference 1, so its paths weigh 1 / (1 + 1).
        PathPerFloor[] paths = venue.wayfind(waypoint(level2, 11), waypoint(level2, 12));
        assertEquals(250f, paths[0].cost, 0.01);
    }
}

package com.zentario.jmapandroidsdk.jmap;

import static com.zentario.jmapandroidsdk.SampleServer.CUSTOMER;
import static com.zentario.jmapandroidsdk.SampleServer.LEVEL_1_MAP;
import static com.zentario.jmapandroidsdk.SampleServer.LEVEL_2_MAP;
import static com.zentario.jmapandroidsdk.SampleServer.VENUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentario.jmapandroidsdk.SampleServer;
import com.zentario.jmapandroidsdk.SampleServer.Outcome;
import com.zentario.jmapandroidsdk.analytics_kit.AnalyticsEvent;
import com.zentario.jmapandroidsdk.rendering_engine.MapLayer;
import com.zentario.jmapandroidsdk.rendering_engine.MapView;
import com.zentario.jmapandroidsdk.rendering_engine.Stage;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JMapTest {
    private SampleServer server;
    private Activity activity;
    private Stage stage;
    private final List<String> events = new ArrayList<>();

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
        if (MapView.isMapPaused == false && stage.getMapView().getCurrentMapDrawable() != null) {
            stage.getMapView().pauseMap();
        }
        server.stop();
    }

    @Subscribe
    public void onEvent(AnalyticsEvent event) {
        synchronized (events) {
            events.add(event.getKey() + (event.getData("mapId") != null ? ":" + event.getData("mapId") : ""));
        }
    }

    private JMapOptions options() {
        return new JMapOptions(server.auth(), CUSTOMER, VENUE, server.host, stage);
    }

    private static Outcome<Void> init(JMap jMap) {
        Outcome<Void> outcome = new Outcome<>();
        jMap.init(new JMap.OnMapInitCallback() {
            public void onError(String errorMessage) {
                outcome.fail(errorMessage);
            }

            public void onReady() {
                outcome.succeed(null);
            }
        });
        return outcome.await();
    }

    @Test
    public void showsTheDefaultMapOnTheStage() {
        JMap jMap = new JMap(activity, options());
        assertNull(init(jMap).error);

        MapDrawable shown = stage.getMapView().getCurrentMapDrawable();
        assertEquals(LEVEL_1_MAP, shown.getId());
        assertEquals(LEVEL_1_MAP, jMap.getController().getCurrentMap().getId());
        assertEquals(3, shown.getMapLayer(MapLayer.Layer_Units).getShapeDrawables().length);
        assertTrue(events.contains(AnalyticsEvent.JMAP_ENGINE_PARSING_SUCCESS + ":" + LEVEL_1_MAP));
        assertTrue(events.contains(AnalyticsEvent.JMAP_CONTROLLER_MAP_SHOW + ":" + LEVEL_1_MAP));
        assertTrue(stage.getMapView().getMinScale() > 0);
    }
}

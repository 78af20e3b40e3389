/*
 * Checks how AnalyticsKit turns SDK events posted on the EventBus into flat string maps for its
 * listener. Each test posts AnalyticsEvents built from key/value pairs, then reads the maps the
 * listener collected, in the order they arrived. A start event and its success or failure give one
 * report. Parse, show, wayfind and tap events become typed reports with their ids, and some events
 * give no report at all.
 */
package com.zentario.analyticskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zentario.jmapandroidsdk.analytics_kit.AnalyticsEvent;
import com.zentario.jmapandroidsdk.analytics_kit.Data;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsKitTest {
    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * list.
     */
    private final List<HashMap<String, String>> events = new ArrayList<>();

    @Before
    public void listen() {
        // Set before every test: the kit is a shared instance and must be pointed at this test's
        // list.
        AnalyticsKit.getInstance().setOnJMapEventListener(events::add);
    }

    /**
     * pairs alternate key and value; an odd count would read past the end of the array at pairs[i
     * + 1].
     */
    private static void post(String key, String... pairs) {
        Data data = new Data();
        for (int i = 0; i < pairs.length; i += 2) {
            data.addEventData(pairs[i], pairs[i + 1]);
        }
        EventBus.getDefault().post(new AnalyticsEvent(key, data));
    }

    @Test
    public void serverRequestsReportTheIdOfTheirEndpoint() {
        // The id expected from this URL is the number after building/, 12, not the customer number
        // 5 or the venue number 7.
        String building = "http://host/JACS/api/customer/5/venue/7/building/12/full?v=4.0.0";
        post(AnalyticsEvent.JMAP_CORE_SERVER_REQUEST_START, "endpoint", building);
        post(AnalyticsEvent.JMAP_CORE_SERVER_REQUEST_SUCCESS, "endpoint", building);
        post(AnalyticsEvent.JMAP_CORE_SERVER_REQUEST_START, "endpoint", "http://host/JACS/api/customer/5/full");
        post(AnalyticsEvent.JMAP_CORE_SERVER_REQUEST_FAILED, "endpoint", "http://host/JACS/api/customer/5/full", "error", "Response code: 500");

        // Four posts give two reports, one for each finished request; the start events add none of
        // their own.
        assertEquals(2, events.size());
        assertEquals(AnalyticsKit.EVENT_TYPE_API_CALL, events.get(0).get(AnalyticsKit.EVENT_TYPE));
        assertEquals("12", events.get(0).get(AnalyticsKit.EVENT_ID));
        assertEquals(building, events.get(0).get(AnalyticsKit.EVENT_ENDPOINT));
        // The duration comes as a string that parses to a non-negative long.
        assertTrue(Long.parseLong(events.get(0).get(AnalyticsKit.EVENT_DURATION)) >= 0);
        assertNull(events.get(0).get(AnalyticsKit.EVENT_ERROR));
        // For the customer-level URL the reported id is the customer number, 5.
        assertEquals("5", events.get(1).get(AnalyticsKit.EVENT_ID));
        assertEquals("Response code: 500", events.get(1).get(AnalyticsKit.EVENT_ERROR));
    }

    @Test
    public void mapParseShowAndWaypathAreReported() {
        // A parse start alone gives no report; the failure does, and carries its error text.
        post(AnalyticsEvent.JMAP_ENGINE_PARSING_START, "mapId", "31");
        post(AnalyticsEvent.JMAP_ENGINE_PARSING_FAILED, "mapId", "31", "error", "bad svg");
        post(AnalyticsEvent.JMAP_CONTROLLER_MAP_SHOW, "mapId", "31");
        post(AnalyticsEvent.JMAP_CONTROLLER_GENERATE_WAYPATH, "waypointStartId", "1", "waypointEndId", "9");

        assertEquals(3, events.size());
        assertEquals(AnalyticsKit.EVENT_TYPE_PARSE_MAP, events.get(0).get(AnalyticsKit.EVENT_TYPE));
        assertEquals("31", events.get(0).get(AnalyticsKit.EVENT_ID));
        assertEquals("bad svg", events.get(0).get(AnalyticsKit.EVENT_ERROR));
        assertEquals(AnalyticsKit.EVENT_TYPE_SHOW_MAP, events.get(1).get(AnalyticsKit.EVENT_TYPE));
        assertEquals("31", events.get(1).get(AnalyticsKit.EVENT_ID));
        assertEquals(AnalyticsKit.EVENT_TYPE_GENERATE_WAYFIND, events.get(2).get(AnalyticsKit.EVENT_TYPE));
        assertEquals("1", events.get(2).get(AnalyticsKit.EVENT_WAYFIND_START_WAYPOINT_ID));
        assertEquals("9", events.get(2).get(AnalyticsKit.EVENT_WAYFIND_END_WAYPOINT_ID));
    }

    @Test
    public void tapsOnTheMapAnIconAndAShapeAreReported() {
        // The coordinates pass through as the same string.
        post(AnalyticsEvent.JMAP_VIEW_TAP, "mapId", "31", "coordinates", "10.0, 20.0");
        post(AnalyticsEvent.JMAP_VIEW_TAP_ICON, "mapId", "31", "iconId", "4", "iconType", "Amenities", "waypointId", "11");
        // waypointIds is one comma-joined string, and it is reported unchanged under the waypoint
        // id key.
        post(AnalyticsEvent.JMAP_VIEW_TAP_SHAPE, "mapId", "31", "shapeId", "101", "shapeType", "unit", "waypointIds", "11,12");

        assertEquals(3, events.size());
        assertEquals(AnalyticsKit.EVENT_TYPE_TAP_MAP, events.get(0).get(AnalyticsKit.EVENT_TYPE));
        assertEquals("10.0, 20.0", events.get(0).get(AnalyticsKit.EVENT_COORDINATES));
        assertEquals(AnalyticsKit.EVENT_TYPE_TAP_ICON, events.get(1).get(AnalyticsKit.EVENT_TYPE));
        assertEquals("4", events.get(1).get(AnalyticsKit.EVENT_ID));
        assertEquals("11", events.get(1).get(AnalyticsKit.EVENT_WAYPOINT_ID));
        assertEquals(AnalyticsKit.EVENT_TYPE_TAP_SHAPE, events.get(2).get(AnalyticsKit.EVENT_TYPE));
        assertEquals("101", events.get(2).get(AnalyticsKit.EVENT_ID));
        assertEquals("unit", events.get(2).get(AnalyticsKit.EVENT_SHAPE_TYPE));
        assertEquals("11,12", events.get(2).get(AnalyticsKit.EVENT_WAYPOINT_ID));
    }

    @Test
    public void eventsItsCodeSkipsGiveNothing() {
        // An auth endpoint, a tap with no mapId and a map show with no data at all each give no
        // report.
        post(AnalyticsEvent.JMAP_CORE_SERVER_REQUEST_START, "endpoint", "http://host/JACS/api/auth/token");
        post(AnalyticsEvent.JMAP_CORE_SERVER_REQUEST_SUCCESS, "endpoint", "http://host/JACS/api/auth/token");
        post(AnalyticsEvent.JMAP_VIEW_TAP, "coordinates", "1.0, 2.0");
        post(AnalyticsEvent.JMAP_CONTROLLER_MAP_SHOW);

        assertTrue(events.isEmpty());
    }
}

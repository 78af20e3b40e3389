/*
 * Pairs an event key string with a Data map of extra values, so a caller can tag an event with one
 * of the constant keys below and look up its details by name. getData forwards to
 * Data.getEventData, so a name that was never added yields null rather than an error.
 */
package com.zentario.jmapandroidsdk.analytics_kit;

public class AnalyticsEvent {

    private String key;
    private Data data;

    /**
     * Each constant's value equals its own name; the constructor does not check the key against
     * them, so any string is accepted.
     */
    public static final String JMAP_CORE_SERVER_REQUEST_START = "JMAP_CORE_SERVER_REQUEST_START";
    public static final String JMAP_CORE_SERVER_REQUEST_SUCCESS = "JMAP_CORE_SERVER_REQUEST_SUCCESS";
    public static final String JMAP_CORE_SERVER_REQUEST_FAILED = "JMAP_CORE_SERVER_REQUEST_FAILED";

    public static final String JMAP_CONTROLLER_MAP_SHOW = "JMAP_CONTROLLER_MAP_SHOW";

    public static final String JMAP_ENGINE_PARSING_START = "JMAP_ENGINE_PARSING_START";
    public static final String JMAP_ENGINE_PARSING_SUCCESS = "JMAP_ENGINE_PARSING_SUCCESS";
    public static final String JMAP_ENGINE_PARSING_FAILED = "JMAP_ENGINE_PARSING_FAILED";

    public static final String JMAP_CONTROLLER_GENERATE_WAYPATH = "JMAP_CONTROLLER_GENERATE_WAYPATH";

    public static final String JMAP_VIEW_TAP_SHAPE = "JMAP_VIEW_TAP_SHAPE";
    public static final String JMAP_VIEW_TAP_ICON = "JMAP_VIEW_TAP_ICON";
    public static final String JMAP_VIEW_TAP = "JMAP_VIEW_TAP";

    public AnalyticsEvent(String key, Data data)
    {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    /**
     * Throws NullPointerException if the event was built with a null Data.
     */
    public String getData(String eventKey) {
        return data.getEventData(eventKey);
    }
}

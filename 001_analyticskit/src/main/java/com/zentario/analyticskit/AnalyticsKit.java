/*
 * Turns the SDK's AnalyticsEvent notifications, received through the default EventBus, into flat
 * string maps handed to one app-supplied listener. The single instance is created when the class
 * loads and registers with the bus at that moment, so events are received from then on.
 * Server-request and map-parse timings are paired across two events: a START event stores the
 * current time in a field, and the matching SUCCESS or FAILED event reads it back to compute
 * start, end and duration. The other event kinds are reported at once with the current time.
 */
package com.zentario.analyticskit;

import com.zentario.jmapandroidsdk.analytics_kit.AnalyticsEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Eagerly created singleton; the private constructor keeps instances, and with them bus
 * registrations, down to the one built at class load.
 */
public class AnalyticsKit {

    // region Constants

    // Event Keys
    public static final String EVENT_ENDPOINT = "end_point";
    public static final String EVENT_REQUEST_START_TIME = "start_time";
    public static final String EVENT_REQUEST_END_TIME = "end_time";
    public static final String EVENT_TIME = "event_time";
    public static final String EVENT_DURATION = "duration";
    public static final String EVENT_ID = "id";
    public static final String EVENT_ERROR = "error";
    public static final String EVENT_COORDINATES = "coordinates";
    /**
     * Shares the key "type" with EVENT_SHAPE_TYPE, and is distinct from EVENT_TYPE, which holds
     * the event kind under "event_type", so both fit in one map.
     */
    public static final String EVENT_ICON_TYPE = "type";
    public static final String EVENT_SHAPE_TYPE = "type";
    /**
     * Tap-shape events also store their waypoint IDs string under this same key.
     */
    public static final String EVENT_WAYPOINT_ID = "waypoint_id";
    public static final String EVENT_WAYFIND_START_WAYPOINT_ID = "wayfind_start";
    public static final String EVENT_WAYFIND_END_WAYPOINT_ID = "wayfind_end";
    /**
     * Every map sent to the listener carries this key, holding one of the event type values below.
     */
    public static final String EVENT_TYPE = "event_type";

    // Event Types
    public static final String EVENT_TYPE_API_CALL = "api_call";
    public static final String EVENT_TYPE_PARSE_MAP = "parse_map";
    public static final String EVENT_TYPE_SHOW_MAP = "show_map";
    public static final String EVENT_TYPE_GENERATE_WAYFIND = "generate_wayfind";
    public static final String EVENT_TYPE_TAP_MAP = "tap_map";
    public static final String EVENT_TYPE_TAP_ICON = "tap_icon";
    public static final String EVENT_TYPE_TAP_SHAPE = "tap_shape";

    // endregion

    // region Static Vars

    private static AnalyticsKit ourInstance = new AnalyticsKit();

    // endregion

    // region Instance Vars

    private Date serverRequestStart;
    /**
     * Set by JMAP_ENGINE_PARSING_START and read by the next parsing SUCCESS or FAILED; being one
     * field, overlapping parses are all measured from the latest start.
     */
    private Date parseMapStart;
    /**
     * onEvent calls this directly for each map it builds, so it needs to be set before the SDK
     * posts events.
     */
    private OnJMapEventListener onJMapEventListener;

    // endregion

    // region Constructor

    private AnalyticsKit() {
        // The SDK posts its AnalyticsEvents on the default EventBus.
        EventBus.getDefault().register(this);
    }

    // endregion

    // region Public Methods

    public static AnalyticsKit getInstance() {
        // The first call triggers class initialisation, which builds the instance and performs its
        // bus registration.
        return ourInstance;
    }

    // endregion

    // region Event Handlers

    @Subscribe
    public void onEvent(AnalyticsEvent analyticsEvent) {
        // EventBus's default thread mode delivers on the posting thread, so this runs on whichever
        // thread the SDK posts from; keys not listed below are ignored.
        switch (analyticsEvent.getKey()) {
            case "JMAP_CORE_SERVER_REQUEST_START": {
                // Overwrites the single start time, so each SUCCESS or FAILED below measures from
                // the most recent request start.
                serverRequestStart = getCurrentDateAndTime();
                break;
            }
            // Success and failure share one path and differ only in whether an error string is
            // attached.
            case "JMAP_CORE_SERVER_REQUEST_SUCCESS":
            case "JMAP_CORE_SERVER_REQUEST_FAILED": {
                // Parse ID from end point
                String endpoint = analyticsEvent.getData("endpoint");
                if (endpoint != null) {
                    String regex = "";
                    // Checked in the order building, venue, customer, so an endpoint containing
                    // both "building" and "venue" yields the building ID. The greedy .* backtracks
                    // to the last "building/": for ".../building/42/floors" group 1 is "42".
                    // Because \d* may match nothing, "building/abc" gives an empty ID rather than
                    // none.
                    if (endpoint.contains("building")) regex = ".*building\\/(\\d*)";
                    else if (endpoint.contains("venue")) regex = ".*venue\\/(\\d*)";
                    else if (endpoint.contains("customer")) regex = ".*customer\\/(\\d*)";

                    String id = null;
                    // An empty pattern has no capture group, so there is no ID to extract
                    if (!regex.isEmpty()) {
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(endpoint);
                        // Keeps the group of the last match; since the leading .* already reaches
                        // the last occurrence, the first match normally ends the loop.
                        while (matcher.find()) {
                            id = matcher.group(1);
                        }
                    }

                    // Endpoints naming none of the three resources, or lacking the "/" segment
                    // after the name, produce no event at all.
                    if (id != null) {
                        Date serverRequestEnd = getCurrentDateAndTime();
                        String requestStartTime = getCurrentDateAndTimeFormatted(serverRequestStart);
                        String requestEndTime = getCurrentDateAndTimeFormatted(serverRequestEnd);
                        // Milliseconds as a decimal string, keeping the sub-second precision the
                        // formatted times drop: 10:00:00.250 to 10:00:01.000 gives "750" while the
                        // times show :00 and :01.
                        String duration = getDuration(serverRequestStart, serverRequestEnd);
                        String error = analyticsEvent.getData("error");

                        HashMap<String, String> event = new HashMap<>();
                        event.put(EVENT_TYPE, EVENT_TYPE_API_CALL);
                        event.put(EVENT_ID, id);
                        event.put(EVENT_ENDPOINT, endpoint);
                        event.put(EVENT_REQUEST_START_TIME, requestStartTime);
                        event.put(EVENT_REQUEST_END_TIME, requestEndTime);
                        event.put(EVENT_DURATION, duration);
                        // The error key is present only when the SDK supplied one, so a listener
                        // can tell failure from success by its presence.
                        if (error != null) {
                            event.put(EVENT_ERROR, error);
                        }

                        onJMapEventListener.onEvent(event);
                    }
                }

                break;
            }
            case "JMAP_ENGINE_PARSING_START": {
                parseMapStart = getCurrentDateAndTime();
                break;
            }
            case "JMAP_ENGINE_PARSING_SUCCESS":
            case "JMAP_ENGINE_PARSING_FAILED": {
                String mapId = analyticsEvent.getData("mapId");

                // A parse end without a map ID is dropped, and parseMapStart stays as it was for
                // the next end event.
                if (mapId != null) {
                    Date parseMapEnd = getCurrentDateAndTime();
                    String requestStartTime = getCurrentDateAndTimeFormatted(parseMapStart);
                    String requestEndTime = getCurrentDateAndTimeFormatted(parseMapEnd);
                    String duration = getDuration(parseMapStart, parseMapEnd);
                    String error = analyticsEvent.getData("error");

                    HashMap<String, String> event = new HashMap<>();
                    event.put(EVENT_TYPE, EVENT_TYPE_PARSE_MAP);
                    event.put(EVENT_ID, mapId);
                    event.put(EVENT_REQUEST_START_TIME, requestStartTime);
                    event.put(EVENT_REQUEST_END_TIME, requestEndTime);
                    event.put(EVENT_DURATION, duration);
                    if (error != null) {
                        event.put(EVENT_ERROR, error);
                    }

                    onJMapEventListener.onEvent(event);
                }
                break;
            }
            case "JMAP_CONTROLLER_MAP_SHOW": {
                String mapId = analyticsEvent.getData("mapId");
                if (mapId != null) {
                    // Map-show, waypath and tap events are instantaneous, so they carry one
                    // EVENT_TIME instead of start, end and duration.
                    String mapShownTime = getCurrentDateAndTimeFormatted();

                    HashMap<String, String> event = new HashMap<>();
                    event.put(EVENT_TYPE, EVENT_TYPE_SHOW_MAP);
                    event.put(EVENT_ID, mapId);
                    event.put(EVENT_TIME, mapShownTime);
                    onJMapEventListener.onEvent(event);
                }
                break;
            }
            // Unlike the map events, no ID is required here; missing waypoint IDs go in as null
            // values, which HashMap accepts.
            case "JMAP_CONTROLLER_GENERATE_WAYPATH": {
                String waypathGeneratedAt = getCurrentDateAndTimeFormatted();
                String waypointStartId = analyticsEvent.getData("waypointStartId");
                String waypointEndId = analyticsEvent.getData("waypointEndId");
                String error = analyticsEvent.getData("error");

                HashMap<String, String> event = new HashMap<>();
                event.put(EVENT_TYPE, EVENT_TYPE_GENERATE_WAYFIND);
                event.put(EVENT_WAYFIND_START_WAYPOINT_ID, waypointStartId);
                event.put(EVENT_WAYFIND_END_WAYPOINT_ID, waypointEndId);
                event.put(EVENT_TIME, waypathGeneratedAt);
                if (error != null) {
                    event.put(EVENT_ERROR, error);
                }
                onJMapEventListener.onEvent(event);
                break;
            }
            // Taps are reported only with a map ID; coordinates are passed through as the SDK's
            // string, null included.
            case "JMAP_VIEW_TAP": {
                String mapId = analyticsEvent.getData("mapId");
                if (mapId != null) {
                    String coordinates = analyticsEvent.getData("coordinates");
                    String timeTapped = getCurrentDateAndTimeFormatted();

                    HashMap<String, String> event = new HashMap<>();
                    event.put(EVENT_TYPE, EVENT_TYPE_TAP_MAP);
                    event.put(EVENT_ID, mapId);
                    event.put(EVENT_TIME, timeTapped);
                    event.put(EVENT_COORDINATES, coordinates);
                    onJMapEventListener.onEvent(event);
                }
                break;
            }
            // No field is required: icon ID, icon type and waypoint ID go in as given, null
            // included.
            case "JMAP_VIEW_TAP_ICON": {
                String iconId = analyticsEvent.getData("iconId");
                String iconType = analyticsEvent.getData("iconType");
                String waypointId = analyticsEvent.getData("waypointId");
                String timeTapped = getCurrentDateAndTimeFormatted();

                HashMap<String, String> event = new HashMap<>();
                event.put(EVENT_TYPE, EVENT_TYPE_TAP_ICON);
                event.put(EVENT_ID, iconId);
                event.put(EVENT_ICON_TYPE, iconType);
                event.put(EVENT_WAYPOINT_ID, waypointId);
                event.put(EVENT_TIME, timeTapped);
                onJMapEventListener.onEvent(event);
                break;
            }
            case "JMAP_VIEW_TAP_SHAPE": {
                String shapeId = analyticsEvent.getData("shapeId");
                String shapeType = analyticsEvent.getData("shapeType");
                String waypointIds = analyticsEvent.getData("waypointIds");
                String timeTapped = getCurrentDateAndTimeFormatted();

                HashMap<String, String> event = new HashMap<>();
                event.put(EVENT_TYPE, EVENT_TYPE_TAP_SHAPE);
                event.put(EVENT_ID, shapeId);
                event.put(EVENT_SHAPE_TYPE, shapeType);
                // Holds the SDK's waypointIds string unchanged under the single waypoint key used
                // for icons.
                event.put(EVENT_WAYPOINT_ID, waypointIds);
                event.put(EVENT_TIME, timeTapped);
                onJMapEventListener.onEvent(event);
                break;
            }
        }
    }

    // endregion

    // region Private Methods

    private Date getCurrentDateAndTime() {
        // Start times are kept as Date rather than formatted text so durations can later be
        // computed to the millisecond.
        return new Date();
    }

    private String getCurrentDateAndTimeFormatted() {
        return getCurrentDateAndTimeFormatted(new Date());
    }

    private String getCurrentDateAndTimeFormatted(Date date) {
        // A new formatter per call means no SimpleDateFormat instance is shared between calls or
        // threads; output uses the JVM's default time zone, 24-hour hours and whole seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Calculates time diff between two dates
     *
     * @param startDate Start date to compare
     * @param endDate   End date to compare
     * @return Difference between both dates in milliseconds
     */
    private String getDuration(Date startDate, Date endDate) {
        // Plain subtraction of epoch milliseconds; the result is negative if the wall clock moved
        // back between the two events.
        long duration = endDate.getTime() - startDate.getTime();
        return String.valueOf(duration);
    }

    // endregion

    // region Accessors & Mutators

    public void setOnJMapEventListener(OnJMapEventListener onJMapEventListener) {
        // Replaces any earlier listener; only one is held at a time.
        this.onJMapEventListener = onJMapEventListener;
    }

    // endregion

    // region Interface

    public interface OnJMapEventListener {
        /**
         * Each call receives a newly built map for that event, with every value as a string or
         * null.
         */
        void onEvent(HashMap<String, String> event);
    }

    // endregion

}

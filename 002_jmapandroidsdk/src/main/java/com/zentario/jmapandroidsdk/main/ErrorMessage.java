/*
 * Shared constant texts for SDK error messages and tag strings.
 */
package com.zentario.jmapandroidsdk.main;

/**
 * Class containing common error messages throughout the jMap SDK.
 */
public class ErrorMessage {

    /* ERROR MESSAGES */
    public static final String ERROR_NO_NETWORK_AVAILABLE = "No network connection. Please ensure an internet connection is available and try again.";
    public static final String ERROR_INVALID_URL = "Invalid url or client ID. Please try again.";
    public static final String ERROR_INVALID_CALLBACK = "Callback cannot be null. Please pass a valid callback object and try again.";
    public static final String ERROR_INVALID_MAP = "Map cannot be null. Please pass a valid map object and try again.";
    public static final String ERROR_INVALID_DEFAULT_MAP = "Default map does not exist.";
    public static final String ERROR_GETTING_ACCESS_TOKEN = "Cannot retrieve access code.";
    public static final String ERROR_NO_BUILDINGS_POPULATED = "No buildings to populate.";
    public static final String ERROR_INVALID_VENUE = "Invalid active venue passed.";
    public static final String ERROR_NO_FLOORS_POPULATED = "No floors to populate or building has not been populated yet.";

    public static final String ERROR_INVALID_MAP_SVG = "Invalid Map SVG format, SVG will not be rendered.";
    public static final String ERROR_INVALID_ICON_SVG = "Invalid Icon SVG format, SVG will not be rendered.";
    /**
     * The icon ID is meant to be appended after the trailing space.
     */
    public static final String ERROR_NO_STYLE_IN_ICON_ID = "No <Style> tag was found in the icon SVG. SVG will not be rendered. Icon ID = ";
    public static final String ERROR_NO_PATH_FOUND = "No path found.";
    public static final String ERROR_JSON_INVALID = "Invalid JSON syntax or format, please fix and try again.";
    /**
     * Meant to follow the invalid color value, e.g. "#XYZ is an invalid color, defaulting to
     * Black. Follow format: #FF00FF".
     */
    public static final String ERROR_COLOR_INVALID = " is an invalid color, defaulting to Black. Follow format: #FF00FF";
    public static final String ERROR_MAPVIEW_THREAD = "Issue trying to join mapViewThread.";
    public static final String ERROR_INVALID_STAGE = "Stage has not been set yet, set in Controller's Constructor or set later on with setStage(Stage)";
    public static final String ERROR_INVALID_BUILDING_ID = "Building ID does not exist. Please try again with a different ID.";

    /**
     * The constants in this group end with an underscore in their name because their text is meant
     * to be followed by the value that failed, e.g. "Could not parse map id: " plus the ID.
     */
    public static final String ERROR_INVALID_STRING_TO_PARSE_ = "Invalid string to parse: ";
    public static final String ERROR_PARSING_MAP_ = "Could not parse map id: ";
    public static final String ERROR_PARSING_BUILDING_ = "Error parsing building id:";

    public static final String ERROR_DESERIALIZING_ACTIVE_VENUE = "Error deserializing active venue.";

    /* ERROR LOGGING TAGS */
    public static final String ERROR_TAG = "JMap Error";
    public static final String WARNING_TAG = "JMap Warning";
    public static final String DEBUG_TAG = "JMap Debug";
}

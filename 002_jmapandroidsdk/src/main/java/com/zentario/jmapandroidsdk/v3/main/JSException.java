package com.zentario.jmapandroidsdk.v3.main;

/**
 * Custom exception for the library's data loading errors.
 */
public class JSException extends Exception {

    public static final String REST_ERROR = "Error getting Data from CMS";
    /**
     * Differs from REST_ERROR only by its trailing space, so the two messages compare as unequal.
     */
    public static final String DEVICE_ERROR = "Error getting Data from CMS ";

    public JSException(String message) {
        super(message);
    }

}

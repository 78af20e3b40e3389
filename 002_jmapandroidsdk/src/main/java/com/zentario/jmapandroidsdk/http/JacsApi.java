/*
 * Builds request URLs for the cloud API by plain string concatenation: base URI, the fixed
 * /JACS/api prefix, usually a /customer/{id} segment, then a resource path. Only
 * getVenuesWithExternalIdsFullCallUrl and getRequest append the query string from
 * buildQueryParams.
 */
package com.zentario.jmapandroidsdk.http;

import android.text.TextUtils;

import com.zentario.jmapandroidsdk.jcore.JCore;
import com.zentario.jmapandroidsdk.jcore.JCoreOptions;

/**
 * Builds the URLs of the cloud service API.
 */

public class JacsApi {
    /**
     * For base B the result is B/JACS/api/auth/token; since the prefix starts with '/', a base
     * ending in '/' yields a double slash.
     */
    public static String getAuthenticationUrl(String baseUri) {
        return baseUri + getApiPrefix() + "/auth/token";
    }

    public static String getCustomerInitializationFullCallUrl(String baseUri, int customerId, JCoreOptions jCoreOptions) {
        return baseUri + getApiPrefix() + getCustomerPath(customerId) + "/full";
    }

    public static String getVenuesWithExternalIdsFullCallUrl(String baseUri, int customerId, String[] externalIds, JCoreOptions jCoreOptions) {
        String externalIdsString = TextUtils.join(",", externalIds);
        // For customer 5 and ids ["a","b"] the URL ends
        // /customer/5/full?v=…&sdk=android&sdk_version=…&externalIds=a,b, with any locale, profile
        // and geojson terms placed before externalIds; ids are joined without encoding.
        return baseUri + getApiPrefix() + getCustomerPath(customerId) + "/full" + buildQueryParams(jCoreOptions) + "&externalIds=" + externalIdsString;
    }

    public static String getVenueFullCallUrl(String baseUri, int customerId, int venueId) {
        return baseUri + getApiPrefix() + getCustomerPath(customerId) + "/venue/" + venueId + "/full";
    }

    public static String getBuildingInitializationFullCallUrl(String baseUri, int customerId, int venueId, int buildingId, JCoreOptions jCoreOptions) {
        return baseUri + getApiPrefix() + getCustomerPath(customerId) + "/venue/" + venueId + "/building/" + buildingId + "/full";
    }

    public static String getLocalesFullCallUrl(String baseUri, int customerId, JCoreOptions jCoreOptions) {
        return baseUri + getApiPrefix() + getCustomerPath(customerId) + "/locale/full";
    }

    public static String getMapTemplatesFullCallUrl(String baseUri, int customerId, String path) {
        return baseUri + getApiPrefix() + getCustomerPath(customerId) + "/map-template/" + path + "/full";
    }

    private static String getApiPrefix() {
        return "/JACS/api";
    }

    private static String getCustomerPath(int customerId) {
        return "/customer/" + customerId;
    }

    private static String buildQueryParams(JCoreOptions jCoreOptions) {
        // Always starts with '?', so a URL given to getRequest must not already hold a query.
        // Locale and profile are added only when non-empty and must not be null, since isEmpty is
        // called on them.
        String endpoint = "?v=" + JCore.getServerVersion() + "&sdk=android" + "&sdk_version=" + JCore.getSDKVersion();
        endpoint += jCoreOptions.getLocaleCode().isEmpty() ? "" : "&locale=" + jCoreOptions.getLocaleCode();
        endpoint += jCoreOptions.getProfileName().isEmpty() ? "" : "&profile=" + jCoreOptions.getProfileName();
        endpoint += jCoreOptions.isGeoJson() ? "&geojson=true" : "";

        return endpoint;
    }

    /**
     * Takes the first two elements of each array, joined by a comma.
     */
    public static String getGoogleMapDirectionsUrl(Double[] origin, Double[] destination, String googleMapsApiKey) {
        return "https://maps.googleapis.com/maps/api/directions/json?origin="
                + origin[0] + "," + origin[1] + "&destination="
                + destination[0] + "," + destination[1] + "&key=" + googleMapsApiKey;
    }

    public static String getRequest(String stringURL, JCoreOptions jCoreOptions) {
        return stringURL + buildQueryParams(jCoreOptions);
    }
}

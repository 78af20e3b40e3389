/*
 * Builds request URLs for the JACS REST API as plain strings and does no network work; the caller
 * sends the request. Each method joins the caller's baseUrl, the "/JACS/api" prefix and a fixed
 * path template, filling in IDs in argument order. Resources nest customer, then venue, building,
 * floor and map, and every path except getVenueById sits under "/customer/{customerId}". The class
 * holds no mutable state, so calls can happen in any order from any thread.
 */
package com.zentario.jmapandroidsdk.http;

public class JacsApiV4 {
  private static final String TAG = "JacsApiV4";

  /**
   * Sits between baseUrl and every resource path, so baseUrl should not end with a slash, or the
   * result reads "B//JACS/api/...".
   */
  private static final String JACS_SLASH_API = "/JACS/api";

  // CUSTOMER
  public static String getAllCustomerRecords(String baseUrl) {
    // With baseUrl "B" this yields "B/JACS/api/customer". A null baseUrl is not rejected: string
    // concatenation writes it as "null".
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer";
    return reqUrl;
  }

  public static String getCustomerRecord(String baseUrl, int customerId) {
    // Java's int-to-string conversion means customerId 5 gives "B/JACS/api/customer/5", while 0 or
    // negative IDs go in unchanged, for example "/customer/-1".
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId ;
    return reqUrl;
  }

  public static String getCustomerAmenities(String baseUrl, int customerId){
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/amenity";
    return reqUrl;
  }


  public static String getAmenityByExternalId(String baseUrl, int customerId, String externalId) {
    // externalId is appended as given, with no escaping, so characters such as "/" or spaces reach
    // the URL literally; a null externalId becomes the text "null". The segment is lowercase
    // "externalid", unlike the destination variant.
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/amenity/externalid/" + externalId;
    return reqUrl;
  }

  public static String getAmenityByAmenityId(String baseUrl, int customerId, int amenityId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/amenity/" + amenityId;
    return reqUrl;
  }

  public static String getKeywordsByAmenityId(String baseUrl, int customerId, int amenityId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/amenity/" + amenityId + "/keyword";
    return reqUrl;
  }

  public static String getUriFieldsByAmenityId(String baseUrl, int customerId, int amenityId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/amenity/" + amenityId + "/urifield";
    return reqUrl;
  }

  public static String getWaypointsByAmenityId(String baseUrl, int customerId, int amenityId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/amenity/" + amenityId + "/waypoint";
    return reqUrl;
  }

  public static String getAllAssetsByCustomerId(String baseUrl, int customerId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/asset";
    return reqUrl;
  }

  public static String getAllKeywordsByAssetId(String baseUrl, int customerId, int amenityId) {
    // The third argument fills the segment after "/asset/". Customer 5 and 9 give
    // "B/JACS/api/customer/5/asset/9/keyword".
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/asset/" + amenityId + "/keyword";
    return reqUrl;
  }

  public static String getAllKeywordByAssetId(String baseUrl, int customerId, int assetId) {
    // Ends at the asset segment with no "/keyword" suffix. Customer 5 and asset 9 give
    // "B/JACS/api/customer/5/asset/9".
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/asset/" + assetId;
    return reqUrl;
  }

  public static String getAllCategoriesByCustomerId(String baseUrl, int customerId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/category";
    return reqUrl;
  }
  public static String getCategoryByCategoryId(String baseUrl, int customerId, int categoryId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/category/" + categoryId;
    return reqUrl;
  }
  public static String getAllKeywordsByCategoryId(String baseUrl, int customerId, int categoryId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/category/" + categoryId + "/keyword";
    return reqUrl;
  }

  public static String getAllLocalizationsByCategoryId(String baseUrl, int customerId) {
    // Takes only the customer ID and returns the customer-wide localization collection path
    // "/customer/{customerId}/localization".
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/localization";
    return reqUrl;
  }

  public static String getAllLocalizationsByFieldId(String baseUrl, int customerId, int fieldId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/localization/" + fieldId;
    return reqUrl;
  }

  public static String getLocazationByLocaleAndParentFieldId(String baseUrl, int customerId, int fieldId, String locale) {
    // The locale string follows the field ID as its own path segment and is not validated or
    // escaped. Customer 5, field 12 and locale "fr" give
    // "B/JACS/api/customer/5/localization/12/fr".
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/localization/" + fieldId + "/" + locale;
    return reqUrl;
  }

  public static String getMapRecords(String baseUrl, int customerId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/map";
    return reqUrl;
  }

  public static String getMapLayers(String baseUrl, int customerId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/mapLayer";
    return reqUrl;
  }

  public static String getMapLayersByTypeId(String baseUrl, int customerId, int typeID) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/mapLayer/" + typeID;
    return reqUrl;
  }

  public static String getUriByFieldId(String baseUrl, int customerId, int fieldId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/uri/" + fieldId;
    return reqUrl;
  }

  public static String getUriByLocaleAndFieldId(String baseUrl, int customerId, int fieldId, String locale) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/uri/" + fieldId + "/" + locale;
    return reqUrl;
  }

  // VENUE

  /// Gets all the records of venues from the customer.
  public static String getAllRecords(String baseUrl, int customerId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue";
    return reqUrl;
  }

  /// Get venues by Venue ID
  public static String getAllRecordByVenueId(String baseUrl, int customerId, int venueId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId;
    return reqUrl;
  }

  // BUILDING

  /// Gets all Buildings
  public static String getAllBuildingsByVenueId( String baseUrl, int customerId, int venueId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId + "/building";
    return reqUrl;
  }

  /// Gets Building by ID
  public static String getBuidlingById(String baseUrl, int customerId, int venueId, int buildingId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/building/" + buildingId;
    return reqUrl;
  }

  // FLOOR

  /// Returns a list of floors in a given building.
  public static String getAllFloors(String baseUrl, int customerId, int venueId, int buildingId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/building/" + buildingId + "/floor";
    return reqUrl;
  }

  /// Return a floor using a building Id and floor Id
  public static String getFloorById(String baseUrl, int customerId, int venueId, int buildingId, int floorId) {
    // "/floor" + "/" + floorId produces the same text as "/floor/" + floorId. Customer 1, venue 2,
    // building 3 and floor 4 give "B/JACS/api/customer/1/venue/2/building/3/floor/4".
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/building/" + buildingId + "/floor" + "/" + floorId;
    return reqUrl;
  }


  // MAP

  /// Returns a map of a given floor Id - building Id - venue Id
  public static String getMapByFloorId(String baseUrl, int customerId, int venueId, int buildingId, int floorId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/building/" + buildingId + "/floor" + "/" + floorId + "/map";
    return reqUrl;
  }

  /// Returns a list of maps from a given building.
  public static String getMaps(String baseUrl, int customerId, int venueId, int buildingId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/building/" + buildingId + "/map";
    return reqUrl;
  }

  /// Returns all maps of a given building Id
  public static String getAllMapsByBuildingId(String baseUrl, int customerId, int venueId, int buildingId) {
    // The "/all" suffix is the only thing that separates this path from getMaps; both take the
    // same four arguments.
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/building/" + buildingId + "/map/all";
    return reqUrl;
  }

  // DESTINATION

  /// Returns a list of Destinations associated with the given Venue (by ID).
  public static String getAllDestinationByVenueId(String baseUrl, int customerId, int venueId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/destination";
    return reqUrl;
  }

  // Returns a collection of Destinations associated with the given Venue (by external ID).
  public static String getAllDestinationsByExtrernalId(String baseUrl, int customerId, int venueId, String externalId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/destination/externalId" + "/" + externalId;
    return reqUrl;
  }

  /// Get a destination by venue Id and destination Id
  public static String getDestinationById(String baseUrl, int customerId, int venueId, int destinationId) {
    // The destination ID is appended straight after "/destination/". Customer 1, venue 2 and
    // destination 7 give ".../customer/1/venue/2/destination/7".
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/destination/" + destinationId;
    return reqUrl;
  }

  // KEYWORD

  ///Returns a collection of keywords associated with a given Destination (by ID).
  public static String getAllKeywordsByDestinationId(String baseUrl, int customerId, int venueId, int destinationId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/destination/" + destinationId + "/keyword";
    return reqUrl;
  }

  // TAGS

  /// Return a collection of tags using the given Destination (by ID).
  public static String getAllTagsByDestinationId(String baseUrl, int customerId, int venueId, int destinationId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/destination/" + destinationId + "/tag";
    return reqUrl;
  }

  // MAP

  /// Returns the base map associated with the given Venue.
  public static String getMapByVenueId(String baseUrl, int customerId, int venueId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/map";
    return reqUrl;
  }

  ///Returns all maps associated with the given Venue.
  public static String getAllMapsByVenueId(String baseUrl, int customerId, int venueId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId  + "/map/all";
    return reqUrl;
  }

  /// Returns a venue by meta$venueId
  public static String getVenueById(String baseUrl, int venueId) {
    // This is the only path built without a customer segment. Venue 2 gives "B/JACS/api/venue/2".
    String reqUrl = baseUrl + JACS_SLASH_API + "/venue/" + venueId;
    return reqUrl;
  }

  /// Returns the full data specified by meta$customerId.
  public static String getCustomerInitializationFullCallUrl(String baseUrl, int customerId) {
    // The "/full" suffix goes directly after the customer ID. Customer 5 gives
    // "B/JACS/api/customer/5/full".
    String reqUrl =  baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/full";
    return reqUrl;
  }

  ///Returns venue and associated data as defined by meta$venueId.
  public static String getVenueFullCallUrl(String baseUrl, int customerId, int venueId) {
    // This is the venue path with "/full" added. Customer 5 and venue 2 give
    // ".../customer/5/venue/2/full".
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId + "/full";
    return reqUrl;
  }

  ///Returns building and associated data as defined by meta$buildingId.
  public static String getBuildingInitializationFullCallUrl(String baseUrl, int customerId, int venueId, int buildingId) {
    String reqUrl = baseUrl + JACS_SLASH_API + "/customer/" + customerId + "/venue/" + venueId + "/building/" + buildingId +"/full";
    return reqUrl;
  }
}

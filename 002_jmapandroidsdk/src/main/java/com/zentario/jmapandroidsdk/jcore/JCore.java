/*
 * Fetches a customer's venue, building and floor data from a server and passes the results to
 * caller callbacks, or builds the same objects offline from four JSON strings. Each network step
 * builds a URL from hostUrl and customerId with JacsApiV4 and runs it through JacsApi.getRequest
 * with the shared options. It then downloads the URL with HttpClient, parses the body with Gson,
 * and reports through onSuccess or onError. The callback constructors chain these steps: the
 * customer call fills venues; if a venue id other than -1 was given, the venue call runs; if a
 * building id other than -1 was also given, the building call loads floors and a MapCollection.
 * Every network constructor first sets up the shared OAuth2ClientManager singleton with the client
 * id, secret and host. The class is also the Gson target for customer JSON, so customerId, name
 * and venues can be read from temporary parsed instances.
 */
package com.zentario.jmapandroidsdk.jcore;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zentario.jmapandroidsdk.collections.MapCollection;
import com.zentario.jmapandroidsdk.collections.VenueCollection;
import com.zentario.jmapandroidsdk.components.ActiveVenue;
import com.zentario.jmapandroidsdk.components.Building;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Venue;
import com.zentario.jmapandroidsdk.http.HttpClient;
import com.zentario.jmapandroidsdk.http.JacsApi;
import com.zentario.jmapandroidsdk.http.JacsApiV4;
import com.zentario.jmapandroidsdk.main.InternalStorage;
import com.zentario.jmapandroidsdk.oauth.JAuth;
import com.zentario.jmapandroidsdk.oauth.OAuth2ClientManager;

import java.io.IOException;
import java.util.ArrayList;

public class JCore {
    // ------------------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------------------

    private Context context;

    /**
     * Boxed, so an instance parsed by Gson from JSON without this key holds null here rather than
     * 0. The constructors store the int they receive.
     */
    private Integer customerId;
    /**
     * Set only by the JSON constructor; the network constructors leave it null, and getName
     * returns whatever is stored.
     */
    private String name;
    /**
     * Null until a customer response is parsed by either getVenues, or until the JSON constructor
     * copies it from customerDetailsJSON. Each successful fetch replaces it wholesale.
     */
    private VenueCollection venues;

    /**
     * -1 means no venue was chosen, and the private getVenues checks it to decide whether to go on
     * to the venue step. The constructors without these arguments leave both ids at 0, which is
     * never read on their paths.
     */
    private int preSelectedVenueId;
    /**
     * -1 means no building was chosen; read in the private populateVenueByVenueId once the venue
     * response is parsed.
     */
    private int preSelectedBuildingId;

    /**
     * Base address passed to every JacsApiV4 URL builder and to the OAuth setup; the JSON
     * constructor never assigns it.
     */
    private String hostUrl;

    /**
     * Sent with every request; a fresh JCoreOptions unless the constructor is given one.
     */
    private transient JCoreOptions options = new JCoreOptions();

    /**
     * Returned unchanged by getSDKVersion, as JACS_VERSION is by getServerVersion; neither is read
     * anywhere else in this class.
     */
    private static final String SDK_VERSION = "4.0.0+beta.1";
    private static final String JACS_VERSION = "4.0.0";

    // ------------------------------------------------------------------------------------
    // Public Instance Methods
    // ------------------------------------------------------------------------------------

    public JCore(@NonNull JAuth authentication, @NonNull Context context, int customerId, @NonNull String hostUrl) {
        // Stores the connection data and sets up OAuth but fetches nothing. The caller must call
        // getVenues before getVenueList returns anything but null.
        this.context = context;
        this.customerId = customerId;
        this.hostUrl = hostUrl;

        // Initialize static OAuth2 instance
        OAuth2ClientManager.getInstance().init(
            authentication.getClientId(),
            authentication.getClientSecret(),
            this.hostUrl
        );
    }

    /**
     * Same as the four-argument form, then swaps in the caller's options, so every later request
     * built through JacsApi.getRequest uses them instead of the defaults.
     */
    public JCore(@NonNull JAuth authentication, @NonNull Context context, int customerId,
                 @NonNull String hostUrl, @NonNull JCoreOptions options) {
        this(authentication, context, customerId, hostUrl);
        this.options = options;
    }

    /**
     * Starts the full startup chain with no venue or building preselected; the callback receives
     * an empty ActiveVenue once the customer call succeeds.
     */
    public JCore(@NonNull JAuth authentication,
                 @NonNull Context context,
                 int customerId,
                 @NonNull String hostUrl,
                 @NonNull final OnJCoreReadyCallback onJCoreReadyCallback) {
        this(authentication, context, customerId, -1, -1, hostUrl, onJCoreReadyCallback);
    }

    /**
     * Preselects a venue only. The building id -1 makes the chain stop after the venue call and
     * hand back that venue.
     */
    public JCore(@NonNull JAuth authentication,
                 @NonNull Context context,
                 int customerId,
                 int venueId,
                 @NonNull String hostUrl,
                 @NonNull final OnJCoreReadyCallback onJCoreReadyCallback) {
        this(authentication, context, customerId, venueId, -1, hostUrl, onJCoreReadyCallback);
    }

    /**
     * Main network constructor that the other callback forms delegate to. Worked trace: venueId 12
     * and buildingId 7 run the customer call, then venue 12, then building 7. onSuccess fires
     * once, at the end of the building step, and any failed step calls onError instead.
     */
    public JCore(@NonNull JAuth authentication,
                 @NonNull Context context,
                 int customerId,
                 int venueId,
                 int buildingId,
                 @NonNull String hostUrl,
                 @NonNull final OnJCoreReadyCallback onJCoreReadyCallback) {

        // The @NonNull annotation is not enforced at run time, so the check is made here. On null
        // the object keeps no context, host or customer, and OAuth is never set up.
        if (onJCoreReadyCallback == null) {
            Log.e("JCore", "Callback cannot be null. Please pass the appropriate Callback object and try again.");

            return;
        }

        this.context = context;
        this.customerId = customerId;
        this.preSelectedVenueId = venueId;
        this.preSelectedBuildingId = buildingId;
        this.hostUrl = hostUrl;

        // Initialize static OAuth2 instance
        OAuth2ClientManager.getInstance().init(
            authentication.getClientId(),
            authentication.getClientSecret(),
            this.hostUrl
        );

        // Called last, after the fields and OAuth are in place, because the URL builders and the
        // callbacks read hostUrl, customerId and the preselected ids. It resolves to the private
        // overload taking OnJCoreReadyCallback.
        getVenues(onJCoreReadyCallback);
    }

    /**
     * Builds an ActiveVenue from four JSON strings without any download. The customer JSON gives
     * id and name, the customer details give the venue list, the venue components give the
     * ActiveVenue, and the building details give its floors. The callback runs before the
     * constructor returns, and context and hostUrl are not assigned here.
     */
    public JCore(@NonNull JAuth authentication,
                 @NonNull String customerJSON,
                 @NonNull String customerDetailsJSON,
                 @NonNull String customerVenueComponentsJSON,
                 @NonNull String customerVenueBuildingDetailsJSON,
                 @NonNull final OnJCoreReadyCallback onJCoreReadyCallback) {
        if (onJCoreReadyCallback == null) {
            Log.e("JCore", "Callback cannot be null. Please pass the appropriate Callback object and try again.");

            return;
        }

        // Set up Gson to handle nulls
        Gson gson = new GsonBuilder().serializeNulls().create();

        // Read customer id and name from the customer JSON
        JCore jCore = gson.fromJson(customerJSON, JCore.class);
        // Gson fills the private fields of a throwaway JCore, and only customerId and name are
        // copied from it.
        this.customerId = jCore.customerId;
        this.name = jCore.getName();

        // Extract the venues from the JSON if possible
        jCore = gson.fromJson(customerDetailsJSON, JCore.class);
        // The throwaway variable is reused for a second parse, so venues comes from
        // customerDetailsJSON, not from customerJSON.
        this.venues = jCore.getVenueList();

        final ActiveVenue activeVenue = gson.fromJson(customerVenueComponentsJSON, ActiveVenue.class);
        final Building fullBuilding = gson.fromJson(customerVenueBuildingDetailsJSON, Building.class);

        // Floors from the separately parsed building are loaded into whatever getDefault returns.
        // Which building that is depends on the components JSON, not on the building JSON.
        activeVenue.getBuildings().getDefault().loadFloors(fullBuilding);

        // Build a MapCollection from the maps of the building's floors
        final ArrayList<Map> mapArrayList = new ArrayList<Map>();

        // Maps are collected from fullBuilding's own floors, not from the default building after
        // loading, and floors without a map are skipped. For example, three floors of which one
        // has no map yield a two-element array.
        for (Floor floor : fullBuilding.getFloors().getAll()) {
            if (floor.getMap() != null) {
                mapArrayList.add(floor.getMap());
            }
        }

        // Passing an array of exactly the list's size lets toArray fill and return that array. Map
        // here is the SDK's components.Map, not java.util.Map.
        Map[] maps = mapArrayList.toArray(new Map[mapArrayList.size()]);

        activeVenue.loadMapCollection(new MapCollection(maps));

        // Unlike the network paths, success is reported without checking that any building or
        // floor exists.
        onJCoreReadyCallback.onSuccess(activeVenue);
    }

    public Integer getCustomerId() {
        return this.customerId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Reads the flag from options, which stays the default JCoreOptions unless the options
     * constructor replaced it.
     */
    public boolean getIsGeoJsonEnabled() {
        return options.isGeoJson();
    }

    /**
     * An IOException from InternalStorage is printed and turned into false. A false result
     * therefore covers both a false return from InternalStorage and an I/O failure, and callers
     * cannot tell which.
     */
    public boolean clearCacheByVenueId(int venueId) {
        try {
            return InternalStorage.deleteFileByVenueId(this.context, venueId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same error handling as clearCacheByVenueId, applied to InternalStorage.deleteAllFiles.
     */
    public boolean clearAllCache() {
        try {
            return InternalStorage.deleteAllFiles(this.context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the field as last stored, without fetching; it is null before any customer response
     * or JSON load.
     */
    public VenueCollection getVenueList() {
        return this.venues;
    }

    /**
     * Public refresh of the venue list. It fetches the customer initialization data, replaces
     * venues, and signals onSuccess with no argument, so the caller reads the result through
     * getVenueList. It never reads the preselected ids.
     */
    public void getVenues(@NonNull final OnVenueCollectionReadyCallback onVenueCollectionReadyCallback) {
        if (onVenueCollectionReadyCallback  == null) {
            Log.e("JCore", "Callback cannot be null. Please pass the appropriate Callback object and try again.");

            return;
        }

        String url = JacsApiV4.getCustomerInitializationFullCallUrl(this.hostUrl, this.customerId);

        // Appending the query only yields a valid URL when the base URL has none of its own.
        url = JacsApi.getRequest(url, options);

        HttpClient.downloadUrl(this.context, url, new HttpClient.DownloadCallbacks() {
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().serializeNulls().create();

                // The response is parsed as a JCore so Gson maps its venue list onto a temporary
                // instance. That list is then moved onto this object before onSuccess, so the
                // callback can read it through getVenueList.
                JCore jCore = gson.fromJson(response, JCore.class);

                venues = jCore.getVenueList();

                onVenueCollectionReadyCallback.onSuccess();
            }

            public void onError(String message) {
                onVenueCollectionReadyCallback.onError(message);
            }
        });
    }

    /**
     * Fetches full data for one venue, using only venue.getId(). The callback receives a new
     * ActiveVenue parsed from the response; the Venue passed in is not updated.
     */
    public void populateVenue(@NonNull final Venue venue,
                              @NonNull final OnVenueReadyCallback onVenueReadyCallback) {
        if (onVenueReadyCallback == null) {
            Log.e("JCore", "Callback cannot be null. Please pass the appropriate Callback object and try again.");

            return;
        }

        String url = JacsApiV4.getVenueFullCallUrl(
                this.hostUrl,
                this.getCustomerId(),
                venue.getId()
        );

        url = JacsApi.getRequest(url, options);

        HttpClient.downloadUrl(this.context, url, new HttpClient.DownloadCallbacks() {
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().serializeNulls().create();

                final ActiveVenue fullActiveVenue = gson.fromJson(response, ActiveVenue.class);

                // A venue with zero buildings is reported as an error rather than handed back.
                if (fullActiveVenue.getBuildings().getCount() > 0) {
                    onVenueReadyCallback.onSuccess(fullActiveVenue);
                } else {
                    onVenueReadyCallback.onError("Error: No buildings to populate.");
                }
            }

            public void onError(String message) {
                onVenueReadyCallback.onError(message);
            }
        });
    }

    /**
     * Same request and result handling as populateVenue, keyed by a raw id. The private overload
     * of the same name takes an OnJCoreReadyCallback and adds the building step, and Java picks
     * between the two by the callback's type.
     */
    public void populateVenueByVenueId(int venueId,
                              @NonNull final OnVenueReadyCallback onVenueReadyCallback) {
        if (onVenueReadyCallback == null) {
            Log.e("JCore", "Callback cannot be null. Please pass the appropriate Callback object and try again.");

            return;
        }

        String url = JacsApiV4.getVenueFullCallUrl(
                this.hostUrl,
                this.getCustomerId(),
                venueId
        );

        url = JacsApi.getRequest(url, options);

        HttpClient.downloadUrl(this.context, url, new HttpClient.DownloadCallbacks() {
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().serializeNulls().create();

                final ActiveVenue fullActiveVenue = gson.fromJson(response, ActiveVenue.class);

                if (fullActiveVenue.getBuildings().getCount() > 0) {
                    onVenueReadyCallback.onSuccess(fullActiveVenue);
                } else {
                    onVenueReadyCallback.onError("Error: No buildings to populate.");
                }
            }

            public void onError(String message) {
                onVenueReadyCallback.onError(message);
            }
        });
    }

    /**
     * Fetches one building's floor data, loads it into the given Building and gives the venue a
     * MapCollection built from that building's maps. The building should belong to activeVenue,
     * because the URL pairs their ids and the floor check below looks at activeVenue's buildings.
     */
    public void populateBuildingInVenue(@NonNull final ActiveVenue activeVenue,
                                        @NonNull final Building building,
                                        @NonNull final OnBuildingReadyCallback onBuildingReadyCallback) {
        if (onBuildingReadyCallback == null) {
            Log.e("JCore", "Callback cannot be null. Please pass the appropriate Callback object and try again.");

            return;
        }

        String url = JacsApiV4.getBuildingInitializationFullCallUrl(
                this.hostUrl,
                this.customerId,
                activeVenue.getId(),
                building.getId()
        );

        url = JacsApi.getRequest(url, options);

        HttpClient.downloadUrl(this.context, url, new HttpClient.DownloadCallbacks() {
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().serializeNulls().create();

                final Building fullBuilding = gson.fromJson(response, Building.class);

                // Changes the caller's Building in place. The maps are then gathered from that
                // building rather than from fullBuilding, unlike the JSON constructor.
                building.loadFloors(fullBuilding);

                // Build a MapCollection from the maps of the building's floors
                final ArrayList<Map> mapArrayList = new ArrayList<Map>();

                for (Floor floor : building.getFloors().getAll()) {
                    if (floor.getMap() != null) {
                        mapArrayList.add(floor.getMap());
                    }
                }

                Map[] maps = mapArrayList.toArray(new Map[mapArrayList.size()]);

                activeVenue.loadMapCollection(new MapCollection(maps));

                // Check that there are floors and if not call error callback
                if (activeVenue.getBuildings().getAllFloors().length > 0) {
                    onBuildingReadyCallback.onSuccess(activeVenue);
                } else {
                    onBuildingReadyCallback.onError("Error: No floors to populate.");
                }
            }

            public void onError(String message) {
                onBuildingReadyCallback.onError(message);
            }
        });
    }

    /**
     * First step of the constructor chain. It makes the same request as the public getVenues, but
     * the outcome decides whether to continue to the venue step.
     */
    private void getVenues(@NonNull final OnJCoreReadyCallback onJCoreReadyCallback) {
        if (onJCoreReadyCallback  == null) {
            Log.e("JCore", "Callback cannot be null. Please pass the appropriate Callback object and try again.");

            return;
        }

        String url = JacsApiV4.getCustomerInitializationFullCallUrl(this.hostUrl, this.customerId);

        url = JacsApi.getRequest(url, options);

        HttpClient.downloadUrl(this.context, url, new HttpClient.DownloadCallbacks() {
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().serializeNulls().create();

                JCore jCore = gson.fromJson(response, JCore.class);

                venues = jCore.getVenueList();

                /*
                 * If venueId is passed, populate that venue immediately
                 * Otherwise, return SUCCESS with an empty ActiveVenue
                 */
                if (preSelectedVenueId != -1) {
                    // No success is reported here; the venue step, and possibly the building step
                    // after it, calls the callback later.
                    populateVenueByVenueId(preSelectedVenueId, onJCoreReadyCallback);
                } else {
                    // With no venue preselected, success carries a new, empty ActiveVenue. The
                    // caller must use getVenueList and a populate method to get real data.
                    onJCoreReadyCallback.onSuccess(new ActiveVenue());
                }
            }

            public void onError(String message) {
                onJCoreReadyCallback.onError(message);
            }
        });
    }

    /**
     * Second step of the chain: fetches the venue, then either stops there or continues to the
     * preselected building.
     */
    private void populateVenueByVenueId(int venueId,
                                      @NonNull final OnJCoreReadyCallback onJCoreReadyCallback) {
        if (onJCoreReadyCallback == null) {
            Log.e("JCore", "Callback cannot be null. Please pass the appropriate Callback object and try again.");

            return;
        }

        String url = JacsApiV4.getVenueFullCallUrl(
                this.hostUrl,
                this.getCustomerId(),
                venueId
        );

        url = JacsApi.getRequest(url, options);

        HttpClient.downloadUrl(this.context, url, new HttpClient.DownloadCallbacks() {
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().serializeNulls().create();

                final ActiveVenue fullActiveVenue = gson.fromJson(response, ActiveVenue.class);

                // The lookup uses preSelectedBuildingId; an id that is not a building of this
                // venue's response is reported through onError.
                ActiveVenue activeVenue = fullActiveVenue;

                /*
                 * If buildingId is passed, populate that building immediately
                 * Otherwise, return SUCCESS with the ActiveVenue object
                 */
                if ((preSelectedBuildingId != -1) && (activeVenue.getBuildings().getCount() > 0)) {
                    Building building = activeVenue.getBuildings().getById(preSelectedBuildingId);
                    if (building == null) {
                        onJCoreReadyCallback.onError("Error: No building with ID " + preSelectedBuildingId + " in this venue.");
                        return;
                    }
                    // Resolves to the private overload, so the final result reaches the same
                    // OnJCoreReadyCallback.
                    populateBuildingInVenue(
                            activeVenue,
                            building,
                            onJCoreReadyCallback
                    );
                } else if (activeVenue.getBuildings().getCount() > 0) {
                    // Reached only when no building was preselected, since a preselected id with
                    // buildings present takes the branch above. A preselected id with zero
                    // buildings falls through to the error below.
                    onJCoreReadyCallback.onSuccess(activeVenue);
                } else {
                    onJCoreReadyCallback.onError("Error: No buildings to populate.");
                }
            }

            public void onError(String message) {
                onJCoreReadyCallback.onError(message);
            }
        });
    }

    /**
     * Last step of the chain, identical to the public populateBuildingInVenue except that the
     * result goes to an OnJCoreReadyCallback.
     */
    private void populateBuildingInVenue(@NonNull final ActiveVenue activeVenue,
                                        @NonNull final Building building,
                                        @NonNull final OnJCoreReadyCallback onJCoreReadyCallback) {
        if (onJCoreReadyCallback == null) {
            Log.e("JCore", "Callback cannot be null. Please pass the appropriate Callback object and try again.");

            return;
        }

        String url = JacsApiV4.getBuildingInitializationFullCallUrl(
                this.hostUrl,
                this.customerId,
                activeVenue.getId(),
                building.getId()
        );

        url = JacsApi.getRequest(url, options);

        HttpClient.downloadUrl(this.context, url, new HttpClient.DownloadCallbacks() {
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().serializeNulls().create();

                final Building fullBuilding = gson.fromJson(response, Building.class);

                building.loadFloors(fullBuilding);

                // Build a MapCollection from the maps of the building's floors
                final ArrayList<Map> mapArrayList = new ArrayList<Map>();

                for (Floor floor : building.getFloors().getAll()) {
                    if (floor.getMap() != null) {
                        mapArrayList.add(floor.getMap());
                    }
                }

                Map[] maps = mapArrayList.toArray(new Map[mapArrayList.size()]);

                activeVenue.loadMapCollection(new MapCollection(maps));

                // Check that there are floors and if not call error callback
                if (activeVenue.getBuildings().getAllFloors().length > 0) {
                    onJCoreReadyCallback.onSuccess(activeVenue);
                } else {
                    onJCoreReadyCallback.onError("Error: No floors to populate.");
                }
            }

            public void onError(String message) {
                onJCoreReadyCallback.onError(message);
            }
        });
    }

    @Override
    public String toString()
    {
        String customerString = "";

        // Note that String objects are immutable, so we are copying the eventual
        // result every time we modify the string.
        customerString += "JCore\n";
        customerString += "========\n";
        // customerId is an Integer, so a missing id prints as null.
        customerString += "customerId = " + customerId + "\n";
        // Before the venues are fetched the count is 0.
        customerString += "venue count = " + (venues != null ? venues.getCount() : 0) + "\n";

        return customerString;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getServerVersion() {
        return JACS_VERSION;
    }

    // ------------------------------------------------------------------------------------
    // Interfaces
    // ------------------------------------------------------------------------------------

    public interface OnVenueCollectionReadyCallback {
        /**
         * Carries no data; the fetched list is read through getVenueList afterwards.
         */
        void onSuccess();

        void onError(String error);
    }

    /**
     * Receives an empty ActiveVenue when no venue was preselected, the venue alone when no
     * building was, or the venue with that building's floors loaded.
     */
    public interface OnJCoreReadyCallback {
        void onSuccess(ActiveVenue venue);

        void onError(String error);
    }

    /**
     * Used by both public venue fetches, whose success path only passes an ActiveVenue with at
     * least one building.
     */
    public interface OnVenueReadyCallback {
        void onSuccess(ActiveVenue venue);

        void onError(String error);
    }

    /**
     * The ActiveVenue passed has had the requested building's floors loaded and a new
     * MapCollection set.
     */
    public interface OnBuildingReadyCallback {
        void onSuccess(ActiveVenue venue);

        void onError(String error);
    }
}

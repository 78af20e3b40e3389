/*
 * Exercises JCore's loading against a SampleServer: listing a customer's venues, populating a
 * venue and its building, building everything offline from JSON strings, the jcache directory with
 * revalidation and no-network fallback, token renewal, request options, model queries and error
 * reports. Every JCore call here reports through a callback, so the helpers wrap each one in an
 * Outcome and await it, and a test reads either the value or the error before its next step. A
 * fresh server runs for each test, while all JCore instances share the application context and so
 * its cache directory.
 */
package com.zentario.jmapandroidsdk.jcore;

import static com.zentario.jmapandroidsdk.SampleServer.BUILDING;
import static com.zentario.jmapandroidsdk.SampleServer.CUSTOMER;
import static com.zentario.jmapandroidsdk.SampleServer.EMPTY_VENUE;
import static com.zentario.jmapandroidsdk.SampleServer.LEVEL_1_MAP;
import static com.zentario.jmapandroidsdk.SampleServer.LEVEL_2_MAP;
import static com.zentario.jmapandroidsdk.SampleServer.VENUE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.zentario.jmapandroidsdk.SampleServer;
import com.zentario.jmapandroidsdk.SampleServer.Outcome;
import com.zentario.jmapandroidsdk.components.ActiveVenue;
import com.zentario.jmapandroidsdk.collections.AmenityCollection;
import com.zentario.jmapandroidsdk.components.Amenity;
import com.zentario.jmapandroidsdk.components.Destination;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.main.ErrorMessage;
import com.zentario.jmapandroidsdk.oauth.JAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JCoreTest {
    private SampleServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = new SampleServer();
        // The application context gives getDir("jcache"), the same directory the cache tests
        // inspect.
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each call builds a new JCore; being on the same context, they all read and write the same
     * cache.
     */
    private JCore core(JCoreOptions options) {
        return new JCore(server.auth(), context, CUSTOMER, server.host, options);
    }

    /**
     * Returns the whole Outcome so tests can assert on either the venue or the error message.
     */
    private static Outcome<ActiveVenue> venue(JCore core, int venueId) {
        Outcome<ActiveVenue> outcome = new Outcome<>();
        core.populateVenueByVenueId(venueId, new JCore.OnVenueReadyCallback() {
            public void onSuccess(ActiveVenue venue) {
                outcome.succeed(venue);
            }

            public void onError(String error) {
                outcome.fail(error);
            }
        });
        return outcome.await();
    }

    /**
     * Populates the venue's default building and returns only the value, so this helper suits
     * cases that expect success.
     */
    private static ActiveVenue building(JCore core, ActiveVenue venue) {
        Outcome<ActiveVenue> outcome = new Outcome<>();
        core.populateBuildingInVenue(venue, venue.getBuildings().getDefault(), new JCore.OnBuildingReadyCallback() {
            public void onSuccess(ActiveVenue venue) {
                outcome.succeed(venue);
            }

            public void onError(String error) {
                outcome.fail(error);
            }
        });
        return outcome.await().value;
    }

    /**
     * The callback constructors start loading by themselves; the factory lets a test pick the
     * constructor and, if it wants, keep the JCore it made.
     */
    private static Outcome<ActiveVenue> chain(JCoreFactory factory) {
        Outcome<ActiveVenue> outcome = new Outcome<>();
        factory.create(new JCore.OnJCoreReadyCallback() {
            public void onSuccess(ActiveVenue venue) {
                outcome.succeed(venue);
            }

            public void onError(String error) {
                outcome.fail(error);
            }
        });
        return outcome.await();
    }

    private interface JCoreFactory {
        JCore create(JCore.OnJCoreReadyCallback callback);
    }

    private static Outcome<Void> venues(JCore core) {
        Outcome<Void> outcome = new Outcome<>();
        core.getVenues(new JCore.OnVenueCollectionReadyCallback() {
            public void onSuccess() {
                outcome.succeed(null);
            }

            public void onError(String error) {
                outcome.fail(error);
            }
        });
        return outcome.await();
    }

    @Test
    public void listsTheCustomersVenues() {
        JCore core = core(new JCoreOptions());
        assertNull(venues(core).error);
        // The customer has two venues; VENUE is the one named Sample Mall.
        assertEquals(2, core.getVenueList().getCount());
        assertEquals("Sample Mall", core.getVenueList().getById(VENUE).getName());
        Outcome<ActiveVenue> listed = new Outcome<>();
        // populateVenue takes the listed venue object rather than an id and yields the full venue,
        // here with five destinations.
        core.populateVenue(core.getVenueList().getById(VENUE), new JCore.OnVenueReadyCallback() {
            public void onSuccess(ActiveVenue venue) {
                listed.succeed(venue);
            }

            public void onError(String error) {
                listed.fail(error);
            }
        });
        assertEquals(5, listed.await().value.getDestinations().getCount());

        JCore[] chained = new JCore[1];
        // This constructor has no venue or building id: the venue handed back has no buildings,
        // while the JCore, caught through the array, has its venue list filled.
        Outcome<ActiveVenue> outcome = chain(callback -> chained[0] = new JCore(server.auth(), context, CUSTOMER, server.host, callback));
        assertNull(outcome.value.getBuildings());
        assertEquals("Empty Plaza", chained[0].getVenueList().getById(EMPTY_VENUE).getName());
    }

    @Test
    public void loadsAVenueAndItsBuildingWithFloorsMapsAndAttachedWaypoints() {
        JCore core = core(new JCoreOptions());
        // Floors and maps only exist once the building is populated on top of the venue.
        ActiveVenue venue = building(core, venue(core, VENUE).value);

        // getAllSortedByLevel puts the lowest level first, here level 0.
        Floor[] floors = venue.getBuildings().getById(BUILDING).getFloors().getAllSortedByLevel();
        assertEquals(2, floors.length);
        assertEquals(0, floors[0].getLevel());
        assertEquals(LEVEL_1_MAP, venue.getBuildings().getDefault().getDefaultFloor().getMap().getId());
        Map level1 = venue.getMaps().getById(LEVEL_1_MAP);
        assertEquals(1000f, level1.getWidth(), 0);
        assertEquals(10, level1.getWaypoints().getCount());

        // Waypoints are attached to destinations, amenities and path types once the maps are in.
        assertEquals(1, venue.getDestinations().getById(41).getWaypoints()[0].getId());
        // Amenities are found by map and by floor through the waypoints attached to them.
        assertEquals("Restroom", venue.getAmenities().getByMap(level1)[0].getName());
        assertEquals("ATM", venue.getAmenities().getByFloor(floors[1])[0].getName());
        assertEquals(2, venue.getPathTypes().getByMap(level1).length);

        // The chain constructor with a venue and building reaches the same data.
        ActiveVenue chained = chain(callback -> new JCore(server.auth(), context, CUSTOMER, VENUE, BUILDING, server.host, callback)).value;
        assertEquals(2, chained.getMaps().getCount());
    }

    @Test
    public void buildsAllOfItOfflineFromJsonStrings() throws Exception {
        String customer = "{\"customerId\":1,\"name\":\"Offline\"}";
        String details = "{\"venues\":{\"items\":[{\"id\":7,\"name\":\"Sample Mall\"}]}}";
        // Venue 7 has building 12, amenity 51 placed at waypoint 2 of map 31, and one path type of
        // weight 1.
        String venueJson = "{\"id\":7,\"buildings\":{\"items\":[{\"id\":12}]},\"destinations\":{\"items\":[]},"
                + "\"amenities\":{\"items\":[{\"id\":51,\"name\":\"Restroom\",\"locations\":[{\"mapId\":31,\"waypointIds\":[2]}]}]},"
                + "\"pathTypes\":{\"items\":[{\"id\":1,\"weight\":1,\"accessibility\":0,\"verticalWeight\":0}]}}";
        // Map 31's viewBox is 100 wide, giving the width checked below, and path 5 joins waypoint
        // 1 at 0,0 to waypoint 2 at 30,40.
        String buildingJson = "{\"id\":12,\"floors\":{\"items\":[{\"id\":21,\"level\":3,\"map\":{\"id\":31,"
                + "\"svg\":\"<svg viewBox=\\\"0 0 100 50\\\"></svg>\",\"waypoints\":{\"items\":["
                + "{\"id\":1,\"mapId\":31,\"coordinates\":[0,0]},{\"id\":2,\"mapId\":31,\"coordinates\":[30,40]}]},"
                + "\"paths\":{\"items\":[{\"id\":5,\"pathTypeId\":1,\"waypointIds\":[1,2]}]}}}]}}";

        // No host is passed: the core is built from the strings alone.
        Outcome<ActiveVenue> outcome = chain(callback -> new JCore(new JAuth("id", "secret"), customer, details, venueJson, buildingJson, callback));
        ActiveVenue venue = outcome.value;
        assertEquals(100f, venue.getMaps().getById(31).getWidth(), 0);
        assertEquals("Restroom", venue.getAmenities().getByMap(venue.getMaps().getById(31))[0].getName());
        Waypoint from = venue.getMaps().getById(31).getWaypoints().getById(1);
        Waypoint to = venue.getMaps().getById(31).getWaypoints().getById(2);
        // The segment from 0,0 to 30,40 is sqrt(30² + 40²) = 50 long, and weight 1 leaves the cost
        // at 50.
        assertEquals(50f, venue.wayfind(from, to)[0].cost, 0.01);
    }

    @Test
    public void clearsTheCacheByVenueAndWhole() {
        JCore core = core(new JCoreOptions());
        venues(core);
        building(core, venue(core, VENUE).value);
        // Listing venues, then loading the venue and its building, leaves three files in the
        // cache.
        File cache = context.getDir("jcache", Context.MODE_PRIVATE);
        assertEquals(3, cache.list().length);

        // Clearing by venue id removes two of the three files and returns true.
        assertTrue(core.clearCacheByVenueId(VENUE));
        assertEquals(1, cache.list().length);
        assertTrue(core.clearAllCache());
        assertEquals(0, cache.list().length);
        // With nothing left to delete, clearAllCache reports false.
        assertFalse(core.clearAllCache());
    }

    @Test
    public void revalidatesTheCachedCopyAnd304ServesIt() throws Exception {
        JCore core = core(new JCoreOptions());
        assertEquals("Sample Mall", venue(core, VENUE).value.getName());

        // Change the kept copy: a 304 answer serves it as it is.
        File cached = context.getDir("jcache", Context.MODE_PRIVATE).listFiles()[0];
        String copy = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
        // Editing the kept copy shows whether the next load serves it or fetches anew.
        Files.write(cached.toPath(), copy.replace("Sample Mall", "Kept Mall").getBytes(StandardCharsets.UTF_8));
        assertEquals("Kept Mall", venue(core, VENUE).value.getName());

        // Newer data on the server replaces it.
        File data = server.file("customers/1/venues/7/venue.json");
        // Moving the server file's modification time a minute into the future makes the server
        // copy newer than the cached one, so the next load replaces it.
        assertTrue(data.setLastModified(System.currentTimeMillis() + 60000));
        assertEquals("Sample Mall", venue(core, VENUE).value.getName());
    }

    @Test
    public void withoutANetworkServesTheCachedCopyOrReportsIt() {
        JCore core = core(new JCoreOptions());
        venue(core, VENUE);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow reports no active network from here on.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);

        // VENUE was cached by the load above, so it is still served.
        assertEquals("Sample Mall", venue(core, VENUE).value.getName());
        // EMPTY_VENUE was never fetched, so there is no copy to fall back on.
        assertEquals(ErrorMessage.ERROR_NO_NETWORK_AVAILABLE, venue(core, EMPTY_VENUE).error);
    }

    @Test
    public void renewsAnExpiredToken() throws Exception {
        // Shortens the token lifetime in the server configuration so that the token from the
        // venue-list call has expired after the sleep below.
        server.replace("server.json", "3600", "1");
        JCore core = core(new JCoreOptions());
        assertNull(venues(core).error);
        Thread.sleep(1100);

        // The venue request can only succeed by obtaining a new token.
        assertEquals("Sample Mall", venue(core, VENUE).value.getName());
    }

    @Test
    public void requestOptionsReachTheServer() {
        // Locale, profile and GeoJSON settings each change what comes back: a French venue name,
        // an amenity SVG with that profile's colour, and GeoJSON on the maps.
        JCoreOptions options = new JCoreOptions();
        options.setLocaleCode("fr");
        options.setProfileName("night");
        options.setGeoJson(true);
        JCore core = core(options);
        assertTrue(core.getIsGeoJsonEnabled());

        venues(core);
        assertEquals("Centre commercial exemple", core.getVenueList().getById(VENUE).getName());
        ActiveVenue venue = building(core, venue(core, VENUE).value);
        assertTrue(venue.getAmenities().getById(51).getSvg().contains("#0D47A1"));
        Map level1 = venue.getMaps().getById(LEVEL_1_MAP);
        assertEquals(1, level1.getGeojson().getFeaturesByLayerName("units").size());
        // The Amenities feature's first association points at waypoint 7.
        assertEquals(7, level1.getGeojson().getFeaturesByLayerName("Amenities").get(0).getProperties().getAssociations().get(0).getWaypointId());

        // A core with default options gets maps without GeoJSON.
        ActiveVenue plain = building(core(new JCoreOptions()), venue(core(new JCoreOptions()), VENUE).value);
        assertNull(plain.getMaps().getById(LEVEL_1_MAP).getGeojson());
    }

    @Test
    public void modelQueriesAndWayfindingWorkOnTheLoadedVenue() {
        JCore core = core(new JCoreOptions());
        ActiveVenue venue = building(core, venue(core, VENUE).value);
        Map level1 = venue.getMaps().getById(LEVEL_1_MAP);
        Map level2 = venue.getMaps().getById(LEVEL_2_MAP);

        assertEquals("Book Nook", venue.getDestinations().getByKeyword("BOOKS")[0].getName());
        assertEquals(3, venue.getDestinations().getByMap(level1).length);
        assertEquals("Toy Town", venue.getDestinations().getByUnitNumber("103")[0].getName());
        Amenity atm = venue.getAmenities().getByKeyword("cash")[0];
        assertEquals(2, venue.getAmenities().getByBuilding(venue.getBuildings().getDefault()).length);
        assertEquals(LEVEL_2_MAP, atm.getWaypoints()[0].getMapId());
        assertEquals(level2.getId(), venue.getBuildings().getDefault().getFloors().getByLevel(1).getMap().getId());
        assertEquals("Level 2", venue.getBuildings().getFloorByMap(level2).getName());
        assertEquals("Stairs", venue.getPathTypes().getByWaypoint(level1.getWaypoints().getById(10))[0].getName());

        // 210,590 on level 1 is closest to waypoint 10, the stairs waypoint checked just above.
        Waypoint closest = venue.getClosestWaypointToCoordinatesOnMap(new PointF(210, 590), level1);
        assertEquals(10, closest.getId());
        Waypoint[] candidates = {level1.getWaypoints().getById(3), level1.getWaypoints().getById(2)};
        // Of waypoints 3 and 2, waypoint 2 lies closer to waypoint 1.
        assertEquals(2, venue.getClosestWaypointInArrayToWaypoint(level1.getWaypoints().getById(1), candidates).getId());
        // A route from level 1 to level 2 has its first segment on level 1 and its second on level
        // 2.
        assertArrayEquals(new int[]{LEVEL_1_MAP, LEVEL_2_MAP}, new int[]{
                venue.wayfind(level1.getWaypoints().getById(1), level2.getWaypoints().getById(11))[0].mapId,
                venue.wayfind(level1.getWaypoints().getById(1), level2.getWaypoints().getById(11))[1].mapId});
        assertNotNull(venue.getClosestWaypointToCoordinate(new PointF(0, 0)));

        // Parts without their optional data still answer and print.
        assertEquals(0, new AmenityCollection(null).getByMap(level1).length);
        assertTrue(new Gson().fromJson("{\"id\": 5, \"name\": \"Kiosk\"}", Destination.class).toString().contains("Kiosk"));
        // A core that has not listed any venues prints a count of 0.
        assertTrue(core(new JCoreOptions()).toString().contains("venue count = 0"));
    }

    @Test
    public void reportsBadCredentialsUnknownVenuesAndVenuesWithoutBuildings() {
        // The client secret is wrong, so the token request fails with 401 and the venue load
        // passes that on.
        JCore badCredentials = new JCore(new JAuth("sample-client", "wrong"), context, CUSTOMER, server.host, new JCoreOptions());
        assertTrue(venue(badCredentials, VENUE).error.startsWith("Cannot retrieve access code. Response code: 401"));

        JCore core = core(new JCoreOptions());
        // An unknown venue id brings the server's 404 status and body, with its trailing newline,
        // into the error.
        assertEquals("Response code: 404, Response: {\"error\":\"not_found\"}\n", venue(core, 99).error);
        // EMPTY_VENUE has no buildings, so populating it fails.
        assertEquals("Error: No buildings to populate.", venue(core, EMPTY_VENUE).error);
        // Building 99 is not part of VENUE, so the chain constructor reports it.
        assertEquals("Error: No building with ID 99 in this venue.",
                chain(callback -> new JCore(server.auth(), context, CUSTOMER, VENUE, 99, server.host, callback)).error);
    }
}

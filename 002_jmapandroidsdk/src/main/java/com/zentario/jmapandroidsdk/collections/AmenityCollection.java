/*
 * Holds a fixed array of amenities and answers lookups over it by id, external id, name, keyword,
 * waypoint, map, floor and building. Every lookup reads through getAll, which turns a null backing
 * array into an empty one, so no query here iterates a null array. The spatial lookups chain
 * together: getByBuilding calls getByFloor for each floor, getByFloor hands the floor's map to
 * getByMap, and getByMap keeps amenities that have a waypoint whose map id equals that map's id.
 * getByWaypoint works the other way round, resolving the waypoint's amenity ids through getById.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Amenity;
import com.zentario.jmapandroidsdk.components.Building;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AmenityCollection implements BaseCollection {

    /**
     * Backing array exactly as passed to the constructor; it may be null, which getAll and
     * getCount treat as empty.
     */
    private Amenity[] items;

    /**
     * Stores the reference without copying it, so later writes to the caller's array show up in
     * every lookup.
     */
    public AmenityCollection(Amenity[] args) {
        this.items = args;
    }

    /**
     * Never returns null: a missing array becomes a new empty array, so callers can always iterate
     * the result.
     */
    @Override
    public Amenity[] getAll() {
        if (this.items != null) {
            return this.items;
        } else {
            return new Amenity[]{};
        }
    }

    @Override
    public int getCount() {
        int count = 0;

        if (this.items != null) {
            count = this.items.length;
        }

        return count;
    }

    /**
     * Case-insensitive match on external id. Null or empty input returns an empty array instead of
     * matching amenities that have no external id. All matches are returned in collection order.
     */
    @Override
    public Amenity[] getByExternalId(String externalId) {
        if (externalId == null || externalId.isEmpty()) {
            return new Amenity[]{};
        }

        ArrayList<Amenity> foundItems = new ArrayList<>();

        for (Amenity amenity : getAll()) {
            if (amenity.getExternalId() != null && amenity.getExternalId().equalsIgnoreCase(externalId)) {
                foundItems.add(amenity);
            }
        }

        return foundItems.toArray(new Amenity[foundItems.size()]);
    }

    /**
     * Linear scan that returns the first amenity with the id, or null if there is none;
     * getByWaypoint relies on that null to skip ids not held here.
     */
    @Override
    public Amenity getById(int id) {
        for (Amenity amenity : getAll()) {
            if (amenity.getId() == id) {
                return amenity;
            }
        }
        return null;
    }

    public Amenity[] getByName(String name) {
        // Handling invalid input.
        if (name == null || name.isEmpty()) {
            return new Amenity[]{};
        }

        // Create an arraylist to store the properties found.
        ArrayList<Amenity> foundItems = new ArrayList<>();

        for (Amenity amenity : getAll()) {
            if (amenity.getName().equalsIgnoreCase(name)) {
                foundItems.add(amenity);
            }
        }

        return foundItems.toArray(new Amenity[foundItems.size()]);
    }

    /**
     * Resolves the waypoint's amenity ids through getById, in the order the waypoint lists them.
     * For ids {4, 9} where only amenity 9 exists here, the result is just [9].
     */
    public Amenity[] getByWaypoint(Waypoint waypoint) {
        // Handling invalid input.
        if (waypoint == null || waypoint.getAssociations() == null) {
            return new Amenity[]{};
        }

        // Create an arraylist to store the amenities found.
        ArrayList<Amenity> foundItems = new ArrayList<>();

        // Iterate through the amenity IDs associated to the given waypoint.
        for (int amenityId : waypoint.getAssociations().getAmenityIds()) {
            Amenity amenity = getById(amenityId);

            if (amenity != null) {
                foundItems.add(amenity);
            }
        }

        return foundItems.toArray(new Amenity[foundItems.size()]);
    }

    public Amenity[] getByKeyword(String keyword) {
        // Handling invalid input.
        if (keyword == null || keyword.isEmpty()) {
            return new Amenity[]{};
        }

        // Create an arraylist to store the amenities found.
        ArrayList<Amenity> foundItems = new ArrayList<>();

        // Looping through every amenity and their keywords for match.
        for (Amenity amenity : getAll()) {
            for (String word : amenity.getKeywords()) {
                if (word.equalsIgnoreCase(keyword)) {
                    foundItems.add(amenity);
                }
            }
        }

        return foundItems.toArray(new Amenity[foundItems.size()]);
    }

    /**
     * The floor's waypoints are only checked for null; the actual match runs in getByMap against
     * each amenity's own waypoints.
     */
    public Amenity[] getByFloor(Floor floor) {
        // Handling invalid input.
        if (floor == null || floor.getMap() == null ||
                floor.getMap().getWaypoints() == null) {
            return new Amenity[]{};
        }

        return getByMap(floor.getMap());
    }

    public Amenity[] getByMap(Map map) {
        if (map == null || map.getWaypoints() == null) {
            return new Amenity[]{};
        }

        // Create an arraylist to store the amenities found.
        ArrayList<Amenity> foundItems = new ArrayList<>();

        // Looping through all amenities and checking if any of them is associated with any waypoint
        // that is on the same map as the given map.
        for (Amenity amenity : getAll()) {
            // An amenity with no waypoints is skipped.
            Waypoint[] waypoints = amenity.getWaypoints();
            if (waypoints != null) {
                for (Waypoint waypoint : waypoints) {
                    if (waypoint.getMapId() == map.getId()) {
                        foundItems.add(amenity);
                        // Stops at the first waypoint on the map, so an amenity counts once. With
                        // map id 3 and waypoints on maps 1, 3 and 3, the amenity is added a single
                        // time.
                        break;
                    }
                }
            }
        }

        return foundItems.toArray(new Amenity[foundItems.size()]);
    }

    /**
     * Collects the per-floor results for every floor of the building, then reduces them to unique
     * amenities.
     */
    public Amenity[] getByBuilding(Building building) {
        if (building == null || building.getFloors() == null) {
            return new Amenity[]{};
        }

        ArrayList<Amenity> foundItems = new ArrayList<>();

        Floor[] allFloors = building.getFloors().getAll();
        for (Floor floor : allFloors) {
            foundItems.addAll(Arrays.asList(getByFloor(floor)));
        }

        // Remove duplicates, as an amenity may be found on several floors.
        Set<Amenity> uniqueItems = new HashSet<>();
        // Uniqueness depends on Amenity's equals and hashCode, and the HashSet drops the per-floor
        // order, so the returned array has no fixed ordering.
        uniqueItems.addAll(foundItems);
        foundItems.clear();
        foundItems.addAll(uniqueItems);

        return foundItems.toArray(new Amenity[foundItems.size()]);
    }
}

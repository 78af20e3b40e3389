/*
 * Wraps an array of floors and offers lookups by id, external id, level, map and destination, plus
 * copies sorted by preference, level or elevation. Each sorted view builds a new list from the
 * array and sorts it, leaving the stored order alone. sanitizeLevelSequence is the exception: it
 * replaces the stored array with the level-sorted copy and then renumbers the levels. Map-based
 * lookups compare map ids, not object identity.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Destination;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Location;
import com.zentario.jmapandroidsdk.components.Map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class FloorCollection implements BaseCollection {

    /**
     * Must be non-null before any lookup reads it; no method here replaces a null array with an
     * empty one.
     */
    private Floor[] items;

    public FloorCollection(Floor[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Floor[] getAll() {
        return this.items;
    }

    @Override
    public Floor[] getByExternalId(String externalId) {
        if (externalId == null || externalId.isEmpty()) {
            return new Floor[]{};
        }

        ArrayList<Floor> foundItems = new ArrayList<>();

        for (Floor item : this.items) {
            if (item.getExternalId() != null && item.getExternalId().equalsIgnoreCase(externalId)) {
                foundItems.add(item);
            }
        }

        return foundItems.toArray(new Floor[foundItems.size()]);
    }

    @Override
    public Floor getById(int id) {
        for (Floor floor : this.items) {
            if (floor.getId() == id) {
                return floor;
            }
        }
        return null;
    }

    /**
     * Returns the first floor with that level, or null. After sanitizeLevelSequence the levels run
     * from 0 to count-1, so level n is the n-th floor in the earlier level order.
     */
    public Floor getByLevel(int level) {
        for (Floor floor : this.items) {
            if (floor.getLevel() == level) {
                return floor;
            }
        }
        return null;
    }

    /**
     * Keeps the floors whose map id equals the map id of any of the destination's locations,
     * visiting floors in collection order. Every floor's map is read, so each floor needs a map,
     * and each location needs a map id.
     */
    public Floor[] getByDestination(Destination dest) {
        if (dest == null || dest.getLocations() == null) {
            return new Floor[]{};
        }
        ArrayList<Floor> foundItems = new ArrayList<>();

        for (Floor floor : this.items) {
            Location[] locations = dest.getLocations();
            for (Location loc : locations) {
                if (loc.getMapId().intValue() == floor.getMap().getId()) {
                    foundItems.add(floor);
                }
            }
        }

        return foundItems.toArray(new Floor[foundItems.size()]);
    }

    /**
     * Returns the first floor whose map has the same id as the given map. Floors without a map are
     * skipped, and null input or no match gives null.
     */
    public Floor getByMap(Map map) {
        if (map == null) {
            return null;
        }
        for (Floor floor : this.items) {
            if (floor.getMap() != null && floor.getMap().getId() == map.getId()) {
                return floor;
            }
        }

        return null;
    }

    /**
     * Returns a new array in ascending preference. Collections.sort is stable, so floors with
     * equal preference keep their collection order.
     */
    public Floor[] getAllSortedByPreference() {
        ArrayList<Floor> foundItems = new ArrayList<>(Arrays.asList(this.items));
        Collections.sort(foundItems, new Comparator<Floor>() {
            @Override
            public int compare(Floor floor, Floor otherFloor) {
                // A negative difference puts floor first: preferences 2 and 5 give 2 - 5 = -3, so
                // 2 sorts before 5.
                return floor.getPreference() - otherFloor.getPreference();
            }
        });

        return foundItems.toArray(new Floor[foundItems.size()]);
    }

    public Floor[] getAllSortedByLevel() {
        ArrayList<Floor> foundItems = new ArrayList<>(Arrays.asList(this.items));
        Collections.sort(foundItems, new Comparator<Floor>() {
            @Override
            public int compare(Floor floor, Floor otherFloor) {
                return floor.getLevel() - otherFloor.getLevel();
            }
        });

        return foundItems.toArray(new Floor[foundItems.size()]);
    }

    public Floor[] getAllSortedByElevation() {
        ArrayList<Floor> foundItems = new ArrayList<>(Arrays.asList(this.items));
        Collections.sort(foundItems, new Comparator<Floor>() {
            @Override
            public int compare(Floor floor, Floor otherFloor) {
                // Float.compare works on the float values directly. Subtracting and casting to int
                // would truncate 0.5 - 0.2 to 0 and treat the two floors as equal.
                return Float.compare(floor.getElevation(), otherFloor.getElevation());
            }
        });

        return foundItems.toArray(new Floor[foundItems.size()]);
    }

    /**
     * Altitude ordering is the same as elevation ordering.
     */
    public Floor[] getAllSortedByAltitude() {
        return getAllSortedByElevation();
    }

    /**
     * This method sorts the floors by level, and reassigns the level
     * for each floor in the collection, starting at 0.
     */
    public void sanitizeLevelSequence() {
        // Swaps in the sorted copy, so getAll returns floors in level order afterwards.
        this.items = getAllSortedByLevel();
        // Levels become positions: -1, 2 and 5 turn into 0, 1 and 2. The Floor objects themselves
        // are changed, so anything else holding these floors sees the new levels.
        for (int x = 0; x < this.items.length; x++) {
            this.items[x].setLevel(x);
        }
    }
}

package com.zentario.jmapandroidsdk.collections;

import android.util.Log;

import com.zentario.jmapandroidsdk.components.Building;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Map;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lookups over a fixed array of buildings. Unlike AmenityCollection, getAll and getCount expect a
 * non-null array.
 */
public class BuildingCollection implements BaseCollection {

    private Building[] items;
    private Integer defaultBuildingId;
    public int loadedBuildingCount;

    public BuildingCollection(Building[] args) {
        this.items = args;
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Building[] getAll() {
        return this.items;
    }

    @Override
    public Building[] getByExternalId(String externalId) {
        if (externalId == null || externalId.isEmpty()) {
            return new Building[]{};
        }

        ArrayList<Building> foundItems = new ArrayList<>();

        for (Building b : this.items) {
            // Case-insensitive, and buildings without an external ID are skipped.
            if (b.getExternalId() != null && b.getExternalId().equalsIgnoreCase(externalId)) {
                foundItems.add(b);
            }
        }

        return foundItems.toArray(new Building[foundItems.size()]);
    }

    @Override
    public Building getById(int id) {
        // First match wins, and null is returned when no building has the ID.
        for (Building item : this.items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public Building[] getByName(String name) {
        // Handling invalid input.
        if (name == null || name.isEmpty()) {
            return new Building[]{};
        }

        // Create an arraylist to store the buildings found.
        ArrayList<Building> foundItems = new ArrayList<>();

        // Looping through all buildings and checking if any of them has the same name as the
        // input name.
        for (Building building : getAll()) {
            if (building.getName() != null && building.getName().equalsIgnoreCase(name)) {
                foundItems.add(building);
            }
        }

        return foundItems.toArray(new Building[foundItems.size()]);
    }

    /**
     * Returns the default building. Returns the first building in the collection if no
     * default is set.
     *
     * @return The default building or first building if no default set.
     */
    public Building getDefault() {
        if (defaultBuildingId == null) {
            // With no default ID set, the collection must hold at least one building or this
            // throws.
            return this.items[0];
        }

        for (Building building : this.items) {
            // The default ID is unboxed for the comparison. A default ID that matches no building
            // yields null, not the first building.
            if (building.getId() == defaultBuildingId) {
                return building;
            }
        }
        return null;
    }

    /**
     * Returns the building associated to the given map.
     *
     * @param map The input map.
     * @return The building associated to the given map, null if no match was found.
     */
    public Building getByMap(Map map) {
        // Handling invalid input.
        if (map == null) {
            return null;
        }

        // Looping through all buildings to check if there is a floor that is associated to the given
        // map.
        for (Building building : this.items) {
            // Buildings whose floors are not loaded yet are skipped, so they can never match.
            if (building.getFloors() != null) {
                for (Floor floor : building.getFloors().getAll()) {
                    // Maps are compared by ID, so a different Map instance with the same ID also
                    // matches.
                    if (floor.getMap() != null && floor.getMap().getId() == map.getId()) {
                        return building;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns an array of all floors from the buildings in the collection.
     *
     * @return An array of all floors in the building collection.
     */
    public Floor[] getAllFloors() {
        ArrayList<Floor> foundItems = new ArrayList<>();
        for (Building building : this.items) {
            // A building without floors is logged and skipped rather than failing the whole call,
            // so the result may be partial.
            if (building.getFloors() == null) {
                Log.e("JMap Error", "No floors to populate or " +
                        "building has not been populated yet. Building ID: " + building.getId());
            } else {
                foundItems.addAll(Arrays.asList(building.getFloors().getAll()));
            }
        }
        return foundItems.toArray(new Floor[foundItems.size()]);
    }

    /**
     * Returns the floor associated to the given map.
     *
     * @param map The input map.
     * @return The floor associated to the given map, null if not found.
     */
    public Floor getFloorByMap(Map map) {
        if (map == null) {
            return null;
        }

        for (Building b : this.items) {
            if (b.getFloors() == null) {
                continue;
            }
            for (Floor f : b.getFloors().getAll()) {
                // Returns the first floor, in building order, whose map ID matches. Floors without
                // a map are skipped.
                if (f.getMap() != null && f.getMap().getId() == map.getId()) {
                    return f;
                }
            }
        }

        return null;
    }

}

package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Building;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.components.Zone;

import java.util.ArrayList;

public class ZoneCollection implements BaseCollection {
    private Zone[] items;

    public ZoneCollection(Zone[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return getAll().length;
    }

    @Override
    public Zone[] getAll() {
        // A null array is reported as empty, so callers can count and loop without checking for
        // null. A non-null array is returned as is, so writing into it changes this collection.
        if (items != null) {
            return items;
        } else {
            return new Zone[0];
        }
    }

    @Override
    public Zone[] getByExternalId(String externalId) {
        // A null or empty id gives an empty array, never null.
        if (externalId != null && !externalId.isEmpty()) {
            ArrayList<Zone> found = new ArrayList<>();

            for (Zone item : getAll()) {
                // Zones with no external id are skipped. Matching ignores case, so "abc" finds
                // "ABC", and every zone sharing the id is returned.
                if (item.getExternalId() != null && item.getExternalId().equalsIgnoreCase(externalId)) {
                    found.add(item);
                }
            }

            return found.toArray(new Zone[found.size()]);
        } else {
            return new Zone[0];
        }
    }

    @Override
    public Zone getById(int id) {
        for (Zone item : getAll()) {
            // The first zone with the id wins; none gives null.
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Get zones by its name value.
     *
     * @param name the name value of the zone you're looking for
     */
    public Zone[] getByName(String name) {
        if (name != null && !name.isEmpty()) {
            ArrayList<Zone> found = new ArrayList<>();

            for (Zone item : getAll()) {
                if (item.getName().equalsIgnoreCase(name)) {
                    found.add(item);
                }
            }

            return found.toArray(new Zone[found.size()]);
        } else {
            return new Zone[0];
        }
    }

    /**
     * Get zones associated with a waypoint. No matching is done yet, so the
     * result is always empty.
     *
     * @param waypoint the waypoint you're looking for zones to be associated with
     */
    public Zone[] getByWaypoint(Waypoint waypoint) {
        if (waypoint != null && waypoint.getAssociations() != null) {
            ArrayList<Zone> found = new ArrayList<>();

            return found.toArray(new Zone[found.size()]);
        } else {
            return new Zone[0];
        }
    }

    // Not implemented; always returns null.
    public Building getByMap(Map map) {
        if (map == null) {
            return null;
        }

        return null;
    }


}

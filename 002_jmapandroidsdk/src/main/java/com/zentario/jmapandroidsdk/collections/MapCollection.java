/*
 * Holds the maps and derives waypoint and path views from them. getAll substitutes an empty array
 * for a null backing array, and the other methods read through it. Waypoint queries build in
 * layers: getAllWaypoints joins getWaypointsByMap for each map, the destination and amenity
 * filters narrow that list by association ids, and getWaypointsByDestination and
 * getWaypointsByAmenity match the narrowed list against the waypoint ids in each location. Floor
 * and building lookups use each floor's own map, not this collection's maps.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Amenity;
import com.zentario.jmapandroidsdk.components.Building;
import com.zentario.jmapandroidsdk.components.Destination;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Location;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Path;
import com.zentario.jmapandroidsdk.components.Waypoint;

import java.util.ArrayList;
import java.util.Arrays;

public class MapCollection implements BaseCollection {

    private Map[] items;

    public MapCollection(Map[] args) {
        this.items = args;
    }

    /**
     * Counts through getAll, so a null backing array gives 0.
     */
    @Override
    public int getCount() {
        return this.getAll().length;
    }

    @Override
    public Map[] getAll() {
        if (this.items != null) {
            return this.items;
        } else {
            return new Map[]{};
        }
    }


    @Override
    public Map[] getByExternalId(String externalId) {
        if (externalId == null || externalId.isEmpty()) {
            return new Map[]{};
        }

        ArrayList<Map> foundItems = new ArrayList<>();

        for (Map m : getAll()) {
            if (m.getExternalId() != null && m.getExternalId().equalsIgnoreCase(externalId)) {
                foundItems.add(m);
            }
        }

        return foundItems.toArray(new Map[foundItems.size()]);
    }

    @Override
    public Map getById(int id) {
        for (Map m : getAll()) {
            if (m.getId() == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * Joins every map's paths in map order; each map must have a path collection.
     */
    public Path[] getAllPaths() {
        ArrayList<Path> foundItems = new ArrayList<>();
        for (Map m : getAll()) {
            foundItems.addAll(Arrays.asList(m.getPaths().getAll()));
        }
        return foundItems.toArray(new Path[foundItems.size()]);
    }

    /**
     * Waypoints of all maps in map order. Maps without a waypoint collection add nothing, because
     * getWaypointsByMap returns an empty array for them.
     */
    public Waypoint[] getAllWaypoints() {
        ArrayList<Waypoint> foundItems = new ArrayList<>();
        for (Map m : getAll()) {
            foundItems.addAll(Arrays.asList(getWaypointsByMap(m)));
        }
        return foundItems.toArray(new Waypoint[foundItems.size()]);
    }

    /**
     * Keeps waypoints whose associations list at least one destination id; waypoints with null
     * associations are left out.
     */
    public Waypoint[] getWaypointsWithDestinations() {
        ArrayList<Waypoint> foundItems = new ArrayList<>();
        for (Waypoint wp : getAllWaypoints()) {
            if (wp.getAssociations() != null && wp.getAssociations().getDestinationIds().length > 0) {
                foundItems.add(wp);
            }
        }
        return foundItems.toArray(new Waypoint[foundItems.size()]);
    }

    public Waypoint[] getWaypointsWithAmenities() {
        ArrayList<Waypoint> foundItems = new ArrayList<>();
        for (Waypoint wp : getAllWaypoints()) {
            if (wp.getAssociations() != null && wp.getAssociations().getAmenityIds().length > 0) {
                foundItems.add(wp);
            }
        }
        return foundItems.toArray(new Waypoint[foundItems.size()]);
    }

    /**
     * Tests each destination-bearing waypoint against every waypoint id in every location of the
     * destination. The result follows getAllWaypoints order, not the order of the ids. For
     * example, ids {12, 7}, where waypoint 7 comes first in its map, give [7, 12]. A waypoint with
     * no destination ids never qualifies, even if a location lists it.
     */
    public Waypoint[] getWaypointsByDestination(Destination dest) {
        if (dest == null) {
            return new Waypoint[]{};
        }
        ArrayList<Waypoint> foundItems = new ArrayList<>();
        for (Waypoint wp : getWaypointsWithDestinations()) {
            Location[] locations = dest.getLocations();
            for (Location loc : locations) {
                for (int wpId : loc.getWaypointIds()) {
                    if (wp.getId() == wpId) {
                        foundItems.add(wp);
                    }
                }
            }
        }
        return foundItems.toArray(new Waypoint[foundItems.size()]);
    }

    /**
     * Same matching as getWaypointsByDestination, but over waypoints with amenity ids and the
     * amenity's locations.
     */
    public Waypoint[] getWaypointsByAmenity(Amenity amenity) {
        if (amenity == null) {
            return new Waypoint[]{};
        }
        ArrayList<Waypoint> foundItems = new ArrayList<>();
        for (Waypoint wp : getWaypointsWithAmenities()) {
            Location[] locations = amenity.getLocations();
            for (Location loc : locations) {
                for (int wpId : loc.getWaypointIds()) {
                    if (wp.getId() == wpId) {
                        foundItems.add(wp);
                    }
                }
            }
        }
        return foundItems.toArray(new Waypoint[foundItems.size()]);
    }

    /**
     * Reads the floor's own map, so the floor need not belong to this collection. An empty
     * waypoint collection gives an empty array.
     */
    public Waypoint[] getWaypointsByFloor(Floor floor) {
        // Handling invalid input.
        if (floor == null || floor.getMap() == null || floor.getMap().getWaypoints() == null) {
            return new Waypoint[]{};
        }

        ArrayList<Waypoint> foundItems = new ArrayList<>();

        if (floor.getMap().getWaypoints().getCount() > 0) {
            foundItems.addAll(Arrays.asList(floor.getMap().getWaypoints().getAll()));
        }

        return foundItems.toArray(new Waypoint[foundItems.size()]);
    }

    /**
     * Builds a new array, so callers can change the result without touching the map's waypoint
     * collection.
     */
    public Waypoint[] getWaypointsByMap(Map map) {
        // Handling invalid input.
        if (map == null || map.getWaypoints() == null) {
            return new Waypoint[]{};
        }

        ArrayList<Waypoint> foundItems = new ArrayList<>();

        if (map.getWaypoints().getCount() > 0) {
            for (Waypoint waypoint : map.getWaypoints().getAll()) {
                foundItems.add(waypoint);
            }
        }

        return foundItems.toArray(new Waypoint[foundItems.size()]);
    }

    /**
     * Joins getWaypointsByFloor across the building's floors in floor order; floors without a map
     * or waypoints add nothing.
     */
    public Waypoint[] getWaypointsByBuilding(Building building) {
        if (building == null || building.getFloors() == null) {
            return new Waypoint[]{};
        }

        ArrayList<Waypoint> foundItems = new ArrayList<>();

        for (Floor floor : building.getFloors().getAll()) {
            foundItems.addAll(Arrays.asList(getWaypointsByFloor(floor)));
        }

        return foundItems.toArray(new Waypoint[foundItems.size()]);
    }

}

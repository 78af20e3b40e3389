package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Building;
import com.zentario.jmapandroidsdk.components.Destination;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lookups over a fixed array of destinations. Searches return new arrays, empty rather than null,
 * but getAll and getCount expect a non-null array.
 */
public class DestinationCollection implements BaseCollection {

    private Destination[] items;

    public DestinationCollection(Destination[] args) {
        this.items = args;
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Destination[] getAll() {
        return this.items;
    }

    @Override
    public Destination[] getByExternalId(String externalId) {
        if (externalId == null || externalId.isEmpty()) {
            return new Destination[]{};
        }

        ArrayList<Destination> foundItems = new ArrayList<>();

        for (Destination d : this.items) {
            // Case-insensitive, and destinations without an external ID are skipped.
            if (d.getExternalId() != null && d.getExternalId().equalsIgnoreCase(externalId)) {
                foundItems.add(d);
            }
        }

        return foundItems.toArray(new Destination[foundItems.size()]);
    }

    @Override
    public Destination getById(int id) {
        // First match wins, and null is returned when no destination has the ID.
        for (Destination destination : this.items) {
            if (destination.getId() == id) {
                return destination;
            }
        }
        return null;
    }

    public Destination[] getByTag(String tag) {
        // Handling invalid input.
        if (tag == null || tag.isEmpty()) {
            return new Destination[]{};
        }

        // Create an arraylist to store the destinations found.
        ArrayList<Destination> foundItems = new ArrayList<>();

        // Looping through every destination and their tags for a match.
        for (Destination destination : this.items) {
            // A destination is added once per matching tag. Tags that differ only in case
            // therefore give repeated entries.
            for (String t : destination.getTags()) {
                if (t.equalsIgnoreCase(tag)) {
                    foundItems.add(destination);
                }
            }
        }

        return foundItems.toArray(new Destination[foundItems.size()]);
    }

    public Destination[] getByKeyword(String keyword) {
        // Handling invalid input.
        if (keyword == null || keyword.isEmpty()) {
            return new Destination[]{};
        }

        // Create an arraylist to store the destinations found.
        ArrayList<Destination> foundItems = new ArrayList<>();

        // Looping through every destination and their keywords for a match.
        for (Destination destination : this.items) {
            // Same rule as tags: one entry per matching keyword.
            for (String word : destination.getKeywords()) {
                if (word.equalsIgnoreCase(keyword)) {
                    foundItems.add(destination);
                }
            }
        }

        return foundItems.toArray(new Destination[foundItems.size()]);
    }

    public Destination[] getByBuilding(Building building) {
        if (building == null || building.getFloors() == null) {
            return new Destination[]{};
        }

        // Create an arraylist to store the destinations found.
        ArrayList<Destination> foundItems = new ArrayList<>();

        // Looping through all the floors in the given building and extracting all the destinations
        // associated to that floor.
        for (Floor floor : building.getFloors().getAll()) {
            // No de-duplication here, so a destination reached through several floors or waypoints
            // appears once for each.
            foundItems.addAll(Arrays.asList(getByFloor(floor)));
        }

        return foundItems.toArray(new Destination[foundItems.size()]);
    }

    public Destination[] getByFloor(Floor floor) {
        // Handling invalid input.
        if (floor == null || floor.getMap() == null || floor.getMap().getWaypoints() == null) {
            return new Destination[]{};
        }

        Destination[] foundDestinations;

        ArrayList<Destination> foundItems = new ArrayList<>();

        // Looping through every available waypoint in the given floor and collect all the
        // destinations associated to the waypoints.
        for (Waypoint wp : floor.getMap().getWaypoints().getAll()) {
            // Each waypoint contributes its own destinations. A destination tied to two waypoints
            // on this floor appears twice.
            foundItems.addAll(Arrays.asList(getByWaypoint(wp)));
        }

        foundDestinations = foundItems.toArray(new Destination[foundItems.size()]);

        return foundDestinations;
    }

    public Destination[] getByMap(Map map) {
        if (map == null || map.getWaypoints() == null) {
            return new Destination[]{};
        }

        // Create an arraylist to store the destinations found.
        ArrayList<Destination> foundItems = new ArrayList<>();

        // Looping through all the waypoints in the given map and extracting all the destinations
        // associated to every waypoint.
        for (Waypoint waypoint : map.getWaypoints().getAll()) {
            // Gives the same result as getByFloor for the floor's map, and duplicates are kept for
            // the same reason.
            foundItems.addAll(Arrays.asList(getByWaypoint(waypoint)));
        }

        return foundItems.toArray(new Destination[foundItems.size()]);
    }

    public Destination[] getByWaypoint(Waypoint waypoint) {
        // Handling invalid input.
        if (waypoint == null || waypoint.getAssociations() == null) {
            return new Destination[]{};
        }

        // Create an arraylist to store the destinations found.
        ArrayList<Destination> foundItems = new ArrayList<>();

        // Looping through the destinations associated to the given waypoint, and check if there are
        // any match in the collection.
        for (int destinationId : waypoint.getAssociations().getDestinationIds()) {
            // IDs absent from this collection are dropped, and the result keeps the association
            // order.
            Destination destination = getById(destinationId);

            if (destination != null) {
                foundItems.add(destination);
            }
        }

        return foundItems.toArray(new Destination[foundItems.size()]);
    }

    public Destination[] getByUnitNumber(String unitNumber) {
        // Handling invalid input.
        if (unitNumber == null || unitNumber.isEmpty()) {
            return new Destination[]{};
        }

        // Create an arraylist to store the destinations found.
        ArrayList<Destination> foundItems = new ArrayList<>();

        // Looping through all the destinations in the collection to search for match.
        for (Destination destination : this.items) {
            // Unit numbers compare ignoring case, and all matches are returned, not just the
            // first.
            if (destination.getUnitNumber() != null &&
                    destination.getUnitNumber().equalsIgnoreCase(unitNumber)) {
                foundItems.add(destination);
            }
        }

        return foundItems.toArray(new Destination[foundItems.size()]);
    }
}

/*
 * Holds an array of waypoints and finds them by id or external id, and maps a destination or
 * amenity to waypoints. For those two it reads the locations of the given object, takes each
 * location's waypoint ids and resolves every id through getById, so results follow location order
 * and then id order. getAll returns an empty array in place of a null one.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Amenity;
import com.zentario.jmapandroidsdk.components.Destination;
import com.zentario.jmapandroidsdk.components.Location;
import com.zentario.jmapandroidsdk.components.Waypoint;

import java.util.ArrayList;

public class WaypointCollection implements BaseCollection {

    private Waypoint[] items;

    public WaypointCollection(Waypoint[] waypoints){
        this.items = waypoints;
    }

    @Override
    public int getCount() {
       return getAll().length;
    }

    @Override
    public Waypoint[] getAll() {
        if(items != null){
            return items;
        }

        return new Waypoint[0];
    }

    @Override
    public Waypoint[] getByExternalId(String targetId) {
        if(targetId == null || targetId.isEmpty()) return new Waypoint[0];

        ArrayList<Waypoint> waypoints = new ArrayList<>();

        for(Waypoint waypoint : getAll()){
            if(waypoint.getExternalId() != null &&
                    waypoint.getExternalId().equalsIgnoreCase(targetId)){
                waypoints.add(waypoint);
            }
        }

        return waypoints.toArray(new Waypoint[waypoints.size()]);
    }

    @Override
    public Waypoint getById(int id) {
        for(Waypoint waypoint : getAll()){
            if(waypoint.getId() == id){
                return waypoint;
            }
        }
        return null;
    }

    /**
     * A null destination returns an empty array; an id listed in two locations is added twice.
     */
    public Waypoint[] getByDestination(Destination destination){
        if(destination == null){
            return new Waypoint[0];
        }

        ArrayList<Waypoint> waypoints = new ArrayList<>();
        Location[] locations = destination.getLocations();

        for(Location location : locations){
            Integer[] waypointIds = location.getWaypointIds();

            for(int waypointId : waypointIds){
                waypoints.add(getById(waypointId));
            }
        }

        return waypoints.toArray(new Waypoint[waypoints.size()]);
    }

    /**
     * Same walk as getByDestination, starting from the amenity's locations; a null amenity returns
     * an empty array.
     */
    public Waypoint[] getByAmenity(Amenity amenity){
        if(amenity == null){
            return new Waypoint[0];
        }

        ArrayList<Waypoint> waypoints = new ArrayList<>();
        Location[] locations = amenity.getLocations();

        for(Location location : locations){
            Integer[] waypointIds = location.getWaypointIds();

            for(int waypointId : waypointIds){
                waypoints.add(getById(waypointId));
            }
        }

        return waypoints.toArray(new Waypoint[waypoints.size()]);
    }

}

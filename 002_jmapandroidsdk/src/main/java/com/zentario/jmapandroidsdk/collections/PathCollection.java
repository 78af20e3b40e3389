/*
 * Holds an array of paths and filters it by linear scan on id, external id, name, path type id,
 * direction or a waypoint's id. Every read goes through getAll, which stands in an empty array for
 * a null one, so the count and the filters give zero, null or empty results when the collection
 * was built from null.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Path;
import com.zentario.jmapandroidsdk.components.Waypoint;

import java.util.ArrayList;

public class PathCollection implements BaseCollection{

    private Path[] items;

    public PathCollection(Path[] paths){
        this.items = paths;
    }

    @Override
    public int getCount() {
        return getAll().length;
    }

    @Override
    public Path[] getAll() {
        if(items != null){
            return items;
        }

        return new Path[0];
    }

    @Override
    public Path[] getByExternalId(String targetId) {
        if(targetId == null || targetId.isEmpty()) return new Path[0];

        ArrayList<Path> paths = new ArrayList<>();

        for(Path path : getAll()){
            if(path.getExternalId() != null && path.getExternalId().equalsIgnoreCase(targetId)){
                paths.add(path);
            }
        }

        return paths.toArray(new Path[paths.size()]);
    }

    @Override
    public Path getById(int id) {
        for(Path path : getAll()){
            if(path.getId() == id){
                return path;
            }
        }

        return null;
    }

    /**
     * Exact integer match on the path type id; an empty array if no path has it.
     */
    public Path[] getByPathTypeId(int pathTypeId){
        ArrayList<Path> paths = new ArrayList<>();

        for(Path path : getAll()){
            if(path.getPathTypeId() == pathTypeId){
                paths.add(path);
            }
        }

        return paths.toArray(new Path[paths.size()]);
    }

    public Path[] getByName(String name){
        if(name == null || name.isEmpty()) return new Path[0];

        ArrayList<Path> paths = new ArrayList<>();

        for(Path path : getAll()){
            if(path.getName().equalsIgnoreCase(name)){
                paths.add(path);
            }
        }

        return paths.toArray(new Path[paths.size()]);
    }

    /**
     * Checks every waypoint id of every path against the given waypoint's id; a null waypoint
     * gives an empty array.
     */
    public Path[] getByWaypoint(Waypoint waypoint){
        if(waypoint == null){
            return new Path[0];
        }

        ArrayList<Path> paths = new ArrayList<>();

        for(Path path : getAll()){
            Integer[] waypoints = path.getWaypointIds();

            for(Integer waypointId : waypoints){
                if(waypointId == waypoint.getId()){
                    paths.add(path);
                }
            }
        }

        return paths.toArray(new Path[paths.size()]);
    }

    /**
     * Keeps paths whose direction equals the given value exactly.
     */
    public Path[] getByDirection(int direction){
        ArrayList<Path> paths = new ArrayList<>();

        for(Path path : getAll()){
            if(path.getDirection() == direction){
                paths.add(path);
            }
        }

        return paths.toArray(new Path[paths.size()]);
    }

}

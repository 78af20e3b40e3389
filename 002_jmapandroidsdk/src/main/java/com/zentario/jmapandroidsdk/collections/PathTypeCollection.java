/*
 * Holds an array of path types and filters it by id, external id, name and direction, and also
 * relates path types to waypoints and maps. All reads go through getAll, which returns an empty
 * array in place of a null one. getByWaypoint resolves ids through getById, while getByMap walks
 * the waypoints each path type carries and compares their map ids.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.PathType;
import com.zentario.jmapandroidsdk.components.Waypoint;

import java.util.ArrayList;

public class PathTypeCollection implements BaseCollection{

    private PathType[] items;

    public PathTypeCollection(PathType[] pathTypes){
        this.items = pathTypes;
    }

    @Override
    public int getCount() {
        return getAll().length;
    }

    @Override
    public PathType[] getAll() {
        if(items != null){
            return items;
        }

        return new PathType[0];
    }

    @Override
    public PathType[] getByExternalId(String targetId) {
        if(targetId == null || targetId.isEmpty()) return new PathType[0];

        ArrayList<PathType> pathTypes = new ArrayList<>();

        for(PathType pathType : getAll()){
            if(pathType.getExternalId() != null && pathType.getExternalId().equalsIgnoreCase(targetId)){
                pathTypes.add(pathType);
            }
        }

        return pathTypes.toArray(new PathType[pathTypes.size()]);
    }

    @Override
    public PathType getById(int id) {
        for(PathType pathType : getAll()){
            if(pathType.getId() == id){
                return pathType;
            }
        }

        return null;
    }

    /**
     * A null or empty name gives an empty array; otherwise names compare ignoring case.
     */
    public PathType[] getByName(String name){
        if(name == null || name.isEmpty()) return new PathType[0];

        ArrayList<PathType> pathTypes = new ArrayList<>();

        for(PathType pathType : getAll()){
            if(pathType.getName().equalsIgnoreCase(name)){
                pathTypes.add(pathType);
            }
        }

        return pathTypes.toArray(new PathType[pathTypes.size()]);
    }

    public PathType[] getByDirection(int direction){
        ArrayList<PathType> pathTypes = new ArrayList<>();

        for(PathType pathType : getAll()){
            if(pathType.getDirection() == direction){
                pathTypes.add(pathType);
            }
        }

        return pathTypes.toArray(new PathType[pathTypes.size()]);
    }

    /**
     * Returns empty when the waypoint or its associations are missing.
     */
    public PathType[] getByWaypoint(Waypoint waypoint){
        if(waypoint == null || waypoint.getAssociations() == null) return new PathType[0];

        ArrayList<PathType> pathTypes = new ArrayList<>();
        // These ids are looked up in this collection through getById; ids that match no path type
        // are skipped, and the result keeps the order of the id array.
        Integer[] amenitiesId = waypoint.getAssociations().getAmenityIds();

        for(int id : amenitiesId){
            PathType pathType = getById(id);
            if(pathType != null){
                pathTypes.add(pathType);
            }
        }

        return pathTypes.toArray(new PathType[pathTypes.size()]);
    }

    public PathType[] getByMap(Map map){
        if(map == null || map.getWaypoints() == null) return new PathType[0];

        ArrayList<PathType> pathTypes = new ArrayList<>();

        for(PathType pathType : getAll()){
            Waypoint[] waypoints = pathType.getWaypoints();
            // Path types without waypoints cannot match and are passed over.
            if(waypoints != null){
                for(Waypoint waypoint : waypoints){
                    if(waypoint.getMapId() == map.getId()){
                        pathTypes.add(pathType);
                        // Stops at the first waypoint on the map so each path type is added at
                        // most once, even when several of its waypoints lie on that map.
                        break;
                    }
                }
            }
        }

        return pathTypes.toArray(new PathType[pathTypes.size()]);
    }
}

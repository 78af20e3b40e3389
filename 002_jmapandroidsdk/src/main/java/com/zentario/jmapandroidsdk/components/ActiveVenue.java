/*
 * Holds a venue read from JSON by Gson, with its buildings, destinations, amenities, path types,
 * maps and labels, and answers routing and nearest-waypoint queries over them. The waypoint and
 * routing methods read the maps field, which loadMapCollection replaces and uses to attach
 * waypoints to destinations, amenities and path types. Routing goes through one A* search built
 * lazily from the maps, path types and buildings and kept in asGrid and asSearch. wayfind wraps
 * that search, and getClosestWaypointInArrayToWaypoint calls wayfind once per candidate to rank
 * the candidates by route cost.
 */
package com.zentario.jmapandroidsdk.components;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zentario.jmapandroidsdk.astar.ASGrid;
import com.zentario.jmapandroidsdk.astar.ASSearch;
import com.zentario.jmapandroidsdk.astar.PathPerFloor;
import com.zentario.jmapandroidsdk.collections.AmenityCollection;
import com.zentario.jmapandroidsdk.collections.BuildingCollection;
import com.zentario.jmapandroidsdk.collections.DestinationCollection;
import com.zentario.jmapandroidsdk.collections.MapCollection;
import com.zentario.jmapandroidsdk.collections.MapLabelCollection;
import com.zentario.jmapandroidsdk.collections.PathTypeCollection;
import com.zentario.jmapandroidsdk.collections.WaypointCollection;
import com.zentario.jmapandroidsdk.main.Utilities;
import com.zentario.jmapandroidsdk.styles.JStyleConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ActiveVenue extends BaseModel implements Serializable {
    private String name;
    private Integer mapId;
    private Integer customerId;
    private Coordinates coordinates;

    private BuildingCollection buildings;
    private DestinationCollection destinations;
    private AmenityCollection amenities;
    private PathTypeCollection pathTypes;

    private MapCollection maps;
    private MapLabelCollection mapLabels;

    /**
     * Read from the JSON key "status". Because the class has a no-argument constructor, Gson keeps
     * the initial true when the key is absent.
     */
    @SerializedName("status")
    private boolean active = true;

    @SerializedName("labelType")
    private int labelType;

    public int getLabelType() {
        return this.labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    @SerializedName("clustering")
    private boolean clustering;
    public boolean isClustering() {
        return this.clustering;
    }

    public void setClustering(boolean clustering) {
        this.clustering = clustering;
    }

    /**
     * Starts as an empty map, so getExtensors returns a map unless the JSON or setExtensors
     * supplies null.
     */
    @SerializedName("extensors")
    private HashMap<String, Object> extensors = new HashMap<String, Object>();

    public HashMap<String, Object> getExtensors() {
        return this.extensors;
    }

    public void setExtensors(HashMap<String, Object> extensors) {
        this.extensors = extensors;
    }

    /**
     * Both are built together on the first getAStarSearch call and reused for every later route;
     * they stay null until then.
     */
    private ASGrid asGrid;
    private ASSearch asSearch;
    private String defaultMapTemplateId;

    private JStyleConfig defaultMapTemplate;

    /**
     * Builds a new Gson on each call and maps JSON keys onto fields by name, or by the
     * SerializedName value where one is given.
     */
    public static ActiveVenue fromJson(String json) {
        Gson gson = new Gson();

        return gson.fromJson(json, ActiveVenue.class);
    }

    public ActiveVenue() {
    }

    public PathPerFloor[] wayfind(Waypoint fromWaypoint, Waypoint toWaypoint) {
        return wayfind(fromWaypoint, toWaypoint, 100);
    }

    /**
     * Never returns null: a null waypoint and a search that finds nothing both give an empty
     * array, so callers only need to check the length.
     */
    public PathPerFloor[] wayfind(Waypoint fromWaypoint, Waypoint toWaypoint, int accessibility) {
        if (fromWaypoint == null || toWaypoint == null) {
            return new PathPerFloor[0];
        }

        PathPerFloor[] paths = getAStarSearch().search(fromWaypoint.id, toWaypoint.id, accessibility);
        if (paths == null) {
            return new PathPerFloor[0];
        }
        return paths;
    }//End of wayfind

    /**
     * Scans the given map's waypoints one by one with Utilities.distanceBetweenPoints, narrowing
     * each waypoint's coordinates[0] and [1] from double to float as x and y. Returns null when
     * either argument is null or the map has no waypoints.
     */
    public Waypoint getClosestWaypointToCoordinatesOnMap(@NonNull PointF coordinate, @NonNull Map map) {
        if (coordinate == null || map == null) {
            return null;
        }

        Waypoint closestWp = null;
        float closestDistance = Float.MAX_VALUE;
        for (Waypoint w : map.getWaypoints().getAll()) {
            PointF wPoint = new PointF((float) w.getCoordinates()[0].doubleValue(), (float) w.getCoordinates()[1].doubleValue());
            float distance = Utilities.distanceBetweenPoints(coordinate, wPoint);

            // Strict less-than keeps the first waypoint on a tie, so two waypoints both at
            // distance 4.0 give the one met first.
            if (distance < closestDistance) {
                closestDistance = distance;
                closestWp = w;
            }
        }
        return closestWp;
    }

    /**
     * Runs the same scan but over every waypoint of every map, so the result may lie on any map;
     * maps must already be set.
     */
    public Waypoint getClosestWaypointToCoordinate(@NonNull PointF coordinate) {
        if (coordinate == null) {
            return null;
        }

        Waypoint closestWp = null;
        float closestDistance = Float.MAX_VALUE;
        for (Map m : maps.getAll()) {
            for (Waypoint w : m.getWaypoints().getAll()) {
                    PointF wPoint = new PointF((float) w.getCoordinates()[0].doubleValue(), (float) w.getCoordinates()[1].doubleValue());
                float distance = Utilities.distanceBetweenPoints(coordinate, wPoint);

                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestWp = w;
                }
            }
        }
        return closestWp;
    } //End of getClosestWaypointToCoordinate

    public Waypoint getClosestWaypointInArrayToWaypoint(@NonNull Waypoint waypointCoordinate, Waypoint[] waypoints) {
        return getClosestWaypointInArrayToWaypoint(waypointCoordinate, waypoints, 100);
    }

    /**
     * Ranks candidates by route cost rather than by straight-line distance, running one full
     * wayfind per candidate. Candidates with no route are skipped, and the result is null when
     * none is reachable or the array is empty.
     */
    public Waypoint getClosestWaypointInArrayToWaypoint(@NonNull Waypoint waypointCoordinate, Waypoint[] waypoints, int accessLevel) {
        if (waypointCoordinate == null || waypoints == null) {
            return null;
        }

        Waypoint closestWp = null;
        float shortestCost = Float.MAX_VALUE;
        for (Waypoint w : waypoints) {
            // A candidate with the same id is returned at once without routing, even if an earlier
            // candidate was already recorded as closest.
            if (w.getId() == waypointCoordinate.getId()) {
                return w;
            }

            PathPerFloor[] p = wayfind(waypointCoordinate, w, accessLevel);
            if (p != null && p.length > 0) {
                // The cost of the last per-floor segment is taken as the route's cost. For
                // example, candidates costing 12.5 and 8.0 leave the second one as closestWp.
                float cost = p[p.length - 1].cost;
                if (cost < shortestCost) {
                    shortestCost = cost;
                    closestWp = w;
                }
            }
        }
        return closestWp;
    } //End of getClosestWaypointInArrayToWaypoint

    /**
     * Needs maps, pathTypes and buildings to be set. The grid is created from all waypoints and
     * paths across the maps and then wrapped by a single ASSearch.
     */
    private ASSearch getAStarSearch() {
        if (asGrid == null || asSearch == null) {
            asGrid = new ASGrid(maps.getAllWaypoints(), maps.getAllPaths(), pathTypes.getAll(), maps.getAll(), buildings.getAll());
            asSearch = new ASSearch(asGrid);
        }
        return asSearch;
    }//end of getAStarSearch

    // <editor-fold desc="Getter functions">
    public String getName() {
        return name;
    }

    public Integer getMapId() {
        return mapId;
    }

    /**
     * Unboxes customerId, so this throws NullPointerException when the JSON has no customer id.
     */
    public int getCustomerId() {
        return customerId;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public BuildingCollection getBuildings() {
        return buildings;
    }

    public DestinationCollection getDestinations() {
        return destinations;
    }

    public AmenityCollection getAmenities() {
        return amenities;
    }

    public PathTypeCollection getPathTypes() {
        return pathTypes;
    }

    public MapCollection getMaps() {
        return maps;
    }

    public MapLabelCollection getMapLabels() {
        return mapLabels;
    }

    public boolean isActive() {
        return active;
    }

    public String getDefaultMapTemplateId() { return defaultMapTemplateId; }
    //</editor-fold>

    @Override
    public String toString() {
        // Expects buildings, destinations, amenities and pathTypes to be non-null, since each one
        // is asked for its count.
        String out = "";

        out += "Active Venue\n";
        out += "========\n";
        out += "map id = " + getMapId() + "\n";
        out += "coordinates = " + getCoordinates() + "\n";
        out += "building count = " + getBuildings().getCount() + "\n";
        out += "destination count = " + getDestinations().getCount() + "\n";
        out += "amenity count = " + getAmenities().getCount() + "\n";
        out += "pathType count = " + getPathTypes().getCount() + "\n";

        return out;
    }

    /**
     * Also attaches to each destination, amenity and path type the waypoints of its locations
     * that lie on these maps.
     */
    public void loadMapCollection(MapCollection mapCollection) {
        this.maps = mapCollection;

        // Lookup over every waypoint of the new maps, shared by all three loops below.
        WaypointCollection waypoints = new WaypointCollection(maps.getAllWaypoints());
        // A null collection is treated as empty, so loading works when the JSON has no
        // destinations, amenities or path types.
        for (Destination destination : destinations != null ? destinations.getAll() : new Destination[0]) {
            destination.loadWaypoints(getWaypointsAt(destination.getLocations(), waypoints));
        }
        for (Amenity amenity : amenities != null ? amenities.getAll() : new Amenity[0]) {
            amenity.loadWaypoints(getWaypointsAt(amenity.getLocations(), waypoints));
        }
        for (PathType pathType : pathTypes != null ? pathTypes.getAll() : new PathType[0]) {
            pathType.loadWaypoints(getWaypointsAt(pathType.getLocations(), waypoints));
        }
    }

    /**
     * Resolves each location's waypoint ids in order; ids not found in the given collection are
     * dropped and a repeated id is added twice. For example, ids [5, 9] with only 5 known yield
     * one waypoint.
     */
    private Waypoint[] getWaypointsAt(Location[] locations, WaypointCollection waypoints) {
        ArrayList<Waypoint> found = new ArrayList<>();
        for (Location location : locations) {
            for (int waypointId : location.getWaypointIds()) {
                Waypoint waypoint = waypoints.getById(waypointId);
                if (waypoint != null) {
                    found.add(waypoint);
                }
            }
        }
        return found.toArray(new Waypoint[found.size()]);
    }

    public void setDefaultMapTemplate(JStyleConfig defaultMapTemplate) {
        this.defaultMapTemplate = defaultMapTemplate;
    }

    public JStyleConfig getDefaultMapTemplate() {
        return this.defaultMapTemplate;
    }

}

/*
 * Builds an A* graph with one ASNode per waypoint, all at construction time. Each waypoint's paths
 * become ASEdge objects, and every other waypoint on those paths becomes a Neighbor with a
 * precomputed cost. That cost combines 3D distance, path type weight, floor preference and height
 * change, where height is the floor level of the waypoint's map scaled by verticalScale. ASSearch
 * reuses the grid across searches, clearing node state through reset and finding nodes by id with
 * linear scans.
 */
package com.zentario.jmapandroidsdk.astar;

import com.zentario.jmapandroidsdk.components.Building;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Path;
import com.zentario.jmapandroidsdk.components.PathType;
import com.zentario.jmapandroidsdk.components.Waypoint;

import java.util.ArrayList;
import java.util.List;

public class ASGrid {

    public List<ASNode> nodes; // all A* grid nodes
    public List<ASEdge> edges;

    public PathType[] pathTypes;
    public Waypoint[] waypoints;
    public Path[] paths;
    public Map[] maps;
    public Building[] buildings;

    /**
     * Multiplier from floor level to z; level 2 gives z 200, and ASSearch divides z by the same
     * value to recover the level.
     */
    public final float verticalScale = 100f;

    public ASGrid(Waypoint[] waypoints, Path[] paths, PathType[] pathTypes, Map[] maps, Building[] buildings) {
        this.waypoints = waypoints;
        this.paths = paths;
        this.pathTypes = pathTypes;
        this.maps = maps;
        this.buildings = buildings;

        // Neighbor costs and node coordinates are computed once here; changing the input data
        // afterwards does not update them.
        this.initNodes();
    }

    private void initNodes() {
        this.nodes = new ArrayList<>();
        this.edges = new ArrayList<>();

        for (int i = 0; i < this.waypoints.length; i++) {
            ASEdge[] edges = this.getEdgesByWaypointId(this.waypoints[i].id);
            Neighbor[] neighbors = this.getNeighbors(this.waypoints[i].id, edges);
            ASNode node = new ASNode(this.waypoints[i].id,
                    this.waypoints[i].getCoordinates()[0],
                    this.waypoints[i].getCoordinates()[1],
                    this.getMapHeight(this.waypoints[i].getMapId()),
                    this.waypoints[i].getMapId(),
                    edges,
                    neighbors
            );
            this.nodes.add(node);
        }
    }

    /**
     * Collects every path whose waypoint list contains the id; a path that lists the id twice is
     * returned twice.
     */
    private Path[] getPathsByWaypointId(int waypointId) {
        List<Path> path = new ArrayList<>();
        for (int i = 0; i < this.paths.length; i++) {
            for (int j = 0; j < this.paths[i].getWaypointIds().length; j++) {
                if (this.paths[i].getWaypointIds()[j] == waypointId) {
                    path.add(this.paths[i]);
                }
            }
        }
        return path.toArray(new Path[path.size()]);
    }

    private Waypoint getWaypointById(int waypointId) {
        for (int i = 0; i < this.waypoints.length; i++) {
            if (this.waypoints[i].id == waypointId) {
                return this.waypoints[i];
            }
        }
        return null;
    }

    private ASEdge[] getEdgesByWaypointId(int waypointId) {
        Path[] path = this.getPathsByWaypointId(waypointId);
        ArrayList<ASEdge> edges = new ArrayList<>();
        for (int i = 0; i < path.length; i++) {
            // The path's type id must match one of pathTypes; a missing type yields null here and
            // the next call throws NullPointerException.
            PathType pathType = this.getPathTypeById(path[i].getPathTypeId());
            // The type's weight becomes the edge cost and its vertical weight becomes speed, which
            // divides height change in getNeighbors.
            edges.add(new ASEdge(path[i].id,
                    path[i].getWaypointIds(),
                    path[i].getPathTypeId(),
                    pathType.getWeight(),
                    pathType.getAccessibility(),
                    pathType.getVerticalWeight(),
                    path[i].getDirection())
            );
        }
        return edges.toArray(new ASEdge[edges.size()]);
    }

    /**
     * Links the waypoint to every other waypoint on each of its paths, not only adjacent ones, so
     * a path through A, B, C makes A a neighbor of both B and C.
     */
    private Neighbor[] getNeighbors(int waypointId, ASEdge[] edges) {
        List<Neighbor> neighbors = new ArrayList<>();
        Waypoint origin = getWaypointById(waypointId);
        Point originPoint = new Point(origin.getCoordinates()[0], origin.getCoordinates()[1], this.getMapHeight(origin.getMapId()));
        for (int i = 0; i < edges.length; i++) {
            ASEdge edge = edges[i];
            for (int j = 0; j < edge.nodes.length; j++) {
                if (edge.nodes[j] != waypointId) {
                    Waypoint waypoint = this.getWaypointById(edge.nodes[j]);
                    Point nodePoint = new Point(waypoint.getCoordinates()[0], waypoint.getCoordinates()[1], this.getMapHeight(waypoint.getMapId()));
                    double distance = getDistance3D(nodePoint, originPoint);
                    float weight = 1;
                    // Moves between equal heights take the destination floor's preference weight
                    // and ignore direction; direction only filters moves that change height.
                    if (originPoint.z == nodePoint.z) {
                        weight = this.getFloorPreferenceWeight(waypoint.getMapId());
                    } else if (edge.direction == 0) {
                        // no direction restriction
                    } else if (edge.direction == 1 && originPoint.z > nodePoint.z) {
                        // Direction 1 forbids going down and direction 2 forbids going up; any
                        // other value places no limit.
                        continue;
                    } else if (edge.direction == 2 && originPoint.z < nodePoint.z) {
                        continue;
                    }
                    float verticalCost; //--  vertical traveling cost
                    // Height change over speed plus one: a 100 unit climb with speed 4 gives 20,
                    // and a move at the same height gives 0.
                    verticalCost = (float) (Math.abs(originPoint.z - nodePoint.z) / (edge.speed + 1));
                    if (verticalCost != verticalCost) { // checking NaN
                        verticalCost = 0;
                    }
                    // only edges of type 1 are weighted by their length
                    if (edge.type != 1) {
                        // Flat per-hop distance; the Neighbor also records this 1 instead of the
                        // real length.
                        distance = 1;
                    }
                    // Example: length 10, cost 2 and preference 1 on a flat move give 10 * 2 * 0.5
                    // * 1 = 10; a type 2 edge of cost 3 climbing 100 with speed 4 gives 1 * 3 * 1
                    // * 21 = 63.
                    float finalCost = (float) (distance * edge.cost * weight * (verticalCost + 1));
                    neighbors.add(new Neighbor(waypoint, edge, finalCost, (float) distance, (float) nodePoint.z));
                }
            }
        }
        return neighbors.toArray(new Neighbor[neighbors.size()]);
    }

    /**
     * Turns a floor's preference into a cost multiplier: 0 and -1 both give 1, -2 gives 3, 1 gives
     * 0.5. The map must belong to some floor, since the floor is dereferenced.
     */
    private float getFloorPreferenceWeight(int mapId) {
        float weight = 1; // neutral position
        Floor floor = this.getFloorByMapId(mapId);
        int preference = floor.getPreference() != -1 ? floor.getPreference() : 0;
        if (preference == 0) {
            weight = 1;
        } else if (preference > 0) { // higher or equal to 1
            // Preference 1 halves the cost, 3 cuts it to a quarter.
            weight = weight / (preference + 1);
        } else if (preference < 0) { // smaller or equal to -1
            weight = weight * (Math.abs(preference) + 1);
        }
        return weight;
    }

    /**
     * Uses the first floor whose map id matches; a map found on no floor gets height 0, the same
     * as level 0.
     */
    private float getMapHeight(int mapId) {
        float height = 0;
        for (Building building : this.buildings) {
            for (Floor floor : building.getFloors().getAll()) {
                if (floor.getMap().getId() == mapId) {
                    height = floor.getLevel() * verticalScale;
                    return height;
                }
            }
        }
        return height;
    }

    private Floor getFloorByMapId(int mapId) {
        for (Building building : this.buildings) {
            for (Floor floor : building.getFloors().getAll()) {
                if (floor.getMap().getId() == mapId) {
                    return floor;
                }
            }
        }
        return null;
    }

    private double getDistance3D(Point a, Point b) {
        double distance = Math.sqrt(Math.pow((a.x - b.x), 2) + Math.pow((a.y - b.y), 2) + Math.pow((a.z - b.z), 2));
        return distance;
    }

    /**
     * Search state lives on the shared nodes, so this must run before each search to clear the
     * previous one.
     */
    public void reset() {
        for (int i = 0; i < this.nodes.size(); i++) {
            this.nodes.get(i).reset();
        }
    }

    public ASNode getNodeById(int id) {
        for (int i = 0; i < this.nodes.size(); i++) {
            if (id == this.nodes.get(i).id) {
                return this.nodes.get(i);
            }
        }
        return null;
    }

    /**
     * Same scan as getNodeById, called once per neighbor during search, so each expansion costs
     * time proportional to the node count.
     */
    public ASNode getNeighborNodeObject(int id) {
        for (int i = 0; i < this.nodes.size(); i++) {
            if (id == this.nodes.get(i).id) {
                return this.nodes.get(i);
            }
        }
        return null;
    }

    public PathType getPathTypeById(int id) {
        for (int i = 0; i < this.pathTypes.length; i++) {
            if (this.pathTypes[i].getId() == id) {
                return this.pathTypes[i];
            }
        }
        return null;
    }
}

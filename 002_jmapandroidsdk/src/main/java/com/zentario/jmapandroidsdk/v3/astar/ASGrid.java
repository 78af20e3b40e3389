package com.zentario.jmapandroidsdk.v3.astar;

import com.zentario.jmapandroidsdk.astar.Point;
import com.zentario.jmapandroidsdk.components.Building;
import com.zentario.jmapandroidsdk.components.Floor;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Path;
import com.zentario.jmapandroidsdk.components.PathType;
import com.zentario.jmapandroidsdk.components.Waypoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the A* grid and the nodes to be traversed.
 * Every Node in the A* grid represents a Waypoint in the Map SDK
 * data structures. From each waypoint, its paths are expanded, providing
 * all neighboring nodes as a series of estimated costs and edges with other
 * nodes. Multiple edges may exist between two nodes
 */
public class ASGrid {
    public final float verticalScale = 100;
    /**
     * The z step between floors: a node's z is its floor level minus 1.
     */
    public final float floorHeight = 1;
    public List<ASNode> nodes; //Array of ASNode Objects to be traversed in the pathfinding algorithm
    public List<ASEdge> edges; //Array of ASEdge objects stating connections between nodes

    /* Map data used to generate the grid nodes */
    public Waypoint[] waypoints;
    public Path[] paths;
    public PathType[] pathTypes;
    public Map[] maps;
    public Building[] buildings;

    /**
     * @param wpData      Array of Waypoints from the Map Data
     * @param pathData    Array of Paths from the Map Data
     * @param pathTypes   Array of Path types from Map data
     * @param mapsData    Array of Maps from the Map Data
     * @param buildingData Array of Buildings from the Map Data
     */
    public ASGrid(Waypoint[] wpData, Path[] pathData, PathType[] pathTypes, Map[] mapsData, Building[] buildingData) {
        // init() reads these arrays, so they are assigned first. waypoints, paths and buildings
        // must be non-null, and pathTypes must be too whenever any path exists.
        waypoints = wpData;
        paths = pathData;
        this.pathTypes = pathTypes;
        maps = mapsData;
        buildings = buildingData;
        init();
    }

    /**
     * Setup and update the waypoint data into the grid data structure
     */
    private void init() {
        nodes = new ArrayList<>();
        edges = new ArrayList<>();

        // One node per waypoint, in waypoint order. Edges are built first because neighbors are
        // derived from them. Neighbors hold Waypoint objects rather than ASNode objects, since the
        // nodes do not exist yet.
        for (int i = 0; i < waypoints.length; i++) {
            ASEdge[] outboundEdges = generateEdges(waypoints[i].id);
            Neighbor[] neighbors = generateNeighbors(waypoints[i].id, outboundEdges);
            //Generates Nodes for pathfinding, the z value is derived from the floor level
            ASNode node = new ASNode(
                    waypoints[i].id,
                    waypoints[i].getCoordinates()[0],
                    waypoints[i].getCoordinates()[1],
                    getMapZValue(waypoints[i].getMapId()),
                    waypoints[i].getMapId(),
                    outboundEdges,
                    neighbors);

            nodes.add(node);
        }
    }

    /**
     * @param wpid Waypoint Id to determine what paths to extract
     * @return Array of all paths containing the WPID
     */
    private Path[] getPathsWithWaypoint(int wpid) {
        List<Path> pathsReturn = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            // A path that lists wpid more than once is added once per occurrence, giving duplicate
            // edges.
            for (int j = 0; j < paths[i].getWaypointIds().length; j++) {
                if (paths[i].getWaypointIds()[j] == wpid) {
                    pathsReturn.add(paths[i]);
                }
            }
        }
        Path[] array = new Path[pathsReturn.size()];
        return pathsReturn.toArray(array);
    }

    /**
     * Returns a WP Data Object from sdk using an ID
     *
     * @param wpid Waypoint Id to retrieve
     * @return WP Data Object for searched WP ID
     */
    private Waypoint getWPById(int wpid) {
        for (int i = 0; i < waypoints.length; i++) {
            if (waypoints[i].id == wpid) {
                return waypoints[i];
            }
        }
        return null;
    }

    /**
     * WP Object for Generation of Edges from given Waypoint ID
     * Paths are Directional and bidirectional depending on waypoint order
     *
     * @param wpid Waypoint to extract edges data from
     * @return Array of Path Objects containing the WP ID
     */
    private ASEdge[] generateEdges(int wpid) {
        Path[] paths = getPathsWithWaypoint(wpid);
        ArrayList<ASEdge> returnArray = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            // Each path's type id must match an entry in pathTypes. Otherwise getPathTypeById
            // returns null and the weight call throws a NullPointerException. The type's vertical
            // weight becomes the edge speed, which divides the floor change in the neighbor cost.
            PathType pathType = getPathTypeById(paths[i].getPathTypeId());
            ASEdge edge = new ASEdge(
                    paths[i].id,
                    paths[i].getWaypointIds(),
                    paths[i].getPathTypeId(),
                    pathType.getWeight(),
                    pathType.getAccessibility(),
                    pathType.getVerticalWeight(),
                    paths[i].getDirection());

            returnArray.add(edge);
        }
        ASEdge[] array = new ASEdge[returnArray.size()];
        return returnArray.toArray(array);
    }

    /**
     * THis class iterates through all of the edges and retrieves the objects from the neighboring
     * nodes. Appropriate costs and edges along those paths are signed to each:
     * 1) Distance between nodes
     * 2) Appropriate cost stored in the paths type and direction
     * 3) Vertical cost in Paths Speed Property
     * 4) Floor preference multiplier
     *
     * @param wpid  Waypoint to be used to source neighbors from
     * @param edges Edges to be traversed
     * @return Array of Neighbor Objects mapping to the edges array and all edges from WP to other nodes
     */
    private Neighbor[] generateNeighbors(int wpid, ASEdge[] edges) {
        List<Neighbor> neighbors = new ArrayList<>();
        Waypoint srcWP = getWPById(wpid);
        Point srcWPPos = new Point(srcWP.getCoordinates()[0], srcWP.getCoordinates()[1], getMapZValue(srcWP.getMapId()));
        for (int i = 0; i < edges.length; i++) {
            ASEdge currentEdge = edges[i];
            //Iterates through both nodes within each path to find the opposing neighbor node
            for (int j = 0; j < currentEdge.nodes.length; j++) {
                //There will be two neighbors per edge ideally. The neighbors are set based on current index
                //Nodes array in Astar object indexes to the node objects
                if (currentEdge.nodes[j] != wpid) {
                    //Sets the Neighbor node at the specified edge
                    Waypoint currentWP = getWPById(currentEdge.nodes[j]);
                    //Current Waypoint Position
                    Point wpStart = new Point(currentWP.getCoordinates()[0], currentWP.getCoordinates()[1], getMapZValue(currentWP.getMapId()));
                    //Set the Distance between neighbor nodes
                    double distance = heuristic(wpStart, srcWPPos);

                    //Default Floor Preference Multiplier for value of 0
                    float floorPref = 1;
                    // Floor preference applies only between waypoints at the same z. Direction
                    // rules apply only when z differs, so a one-way edge on a single floor is
                    // usable both ways.
                    if (srcWPPos.z == wpStart.z) {
                        floorPref = getFloorPreferenceMultiplier(currentWP.getMapId());
                    } else if (currentEdge.direction != 0) {

                        if (currentEdge.direction == 1) {
                            //The waypoint has up only directional, but its going down, exclude the edge and continue
                            if (srcWPPos.z > wpStart.z) {
                                // continue skips only this target waypoint; the edge is still
                                // tried for the other ids in its list.
                                continue; //Here should exclude the wp
                            }
                        } else if (currentEdge.direction == 2) {
                            //The waypoint has down directional, but it is going up. exclude the edge and continue
                            if (srcWPPos.z < wpStart.z) {
                                continue;
                            }
                        }
                    }

                    //Includes the path weight, adjacency, up/down weight and uses an increment of 1 to prevent floorPref from affecting non elev paths
                    float totalCost = (float) (distance * currentEdge.cost * (floorPref) * (1 + (Math.abs(wpStart.z - srcWPPos.z) / currentEdge.speed)));
                    Neighbor neighbor = new Neighbor(currentWP, currentEdge, totalCost, (float) distance, (float) wpStart.z);
                    neighbors.add(neighbor);
                }
            }
        }
        Neighbor[] array = new Neighbor[neighbors.size()];
        return neighbors.toArray(array);
    }

    /**
     * Returns appropriate Floor preference multiplier from the weight of the matching path type
     *
     * @return Multiplier to be used to the cost for pathfinding
     */
    private float getFloorPreferenceMultiplier(int mapid) {
        float currentMultiplier = 1;    //Multiplier is initialized as 1
        if (pathTypes != null) {
            for (int i = 0; i < pathTypes.length; i++) {
                if (pathTypes[i].getId() == mapid) {
                    if (pathTypes[i].getWeight() == 0) {
                        return 1;
                    } else if (pathTypes[i].getWeight() > 0) { //Inverse the multipliers to boost priority on closer floors
                        currentMultiplier /= pathTypes[i].getWeight() + 1;
                    } else if (pathTypes[i].getWeight() < 0) { //Penalize nodes that are operating on a lower floor level
                        currentMultiplier *= Math.abs(pathTypes[i].getWeight()) + 1;
                    }
                    return currentMultiplier;
                }
            }
        }
        return currentMultiplier;
    }

    /**
     * Returns the z value for a map ID.
     * Makes use of the Buildings and floors array to determine the value
     * Floor level 1 correlates with z value 0
     * Maps not found on any floor get z value 0
     *
     * @param mapId Map ID to correlate the z value with
     * @return z value
     */
    private float getMapZValue(int mapId) {
        for (Building building : buildings) {
            for (Floor floor : building.getFloors().getAll()) {
                if (floor.getMap().getId() == mapId) {
                    // The first matching floor wins; level 3 gives z 2. One floor step therefore
                    // adds 1 to the 3D distance, on the same scale as the x and y coordinates.
                    return floor.getLevel() - 1;
                }
            }
        }
        return 0;
    }

    /**
     * Calculates the euclidean distance between two nodes for traversal cost
     *
     * @param start Source Node Coordinates
     * @param end   Destination Node Coordinates
     * @return Estimated Cost between start and end coordinates
     */
    private double heuristic(Point start, Point end) {
        // Straight-line 3D distance, for example (0,0,0) to (3,4,0) gives 5.
        return Math.sqrt(Math.pow(start.x - end.x, 2) + Math.pow(start.y - end.y, 2) + Math.pow(start.z - end.z, 2));
    }

    /**
     * Resets the asGrid for the next shortest path search
     * Loops through each node and resets them
     */
    public void reset() {
        // Nodes keep f, g, h, parent and the flags from the last search, so this must run before
        // each new one. Edges and neighbors are kept.
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).reset();
        }
    }

    /**
     * Returns a Node object using the ID
     *
     * @param id Node ID from grid
     * @return Node object derived from given ID
     */
    public ASNode getNodeById(int id) {
        // Linear scan. The first node with the id wins, and null means no waypoint had that id.
        for (int i = 0; i < nodes.size(); i++) {
            if (id == nodes.get(i).id) {
                return nodes.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the neighbour node object given another node and getting one of its neighbouring edges
     *
     * @param id Node ID from grid
     * @return Node object derived from given ID
     */
    public ASNode getNeighborNodeObject(int id) {
        // Same lookup as getNodeById: returns the first node with that id, or null.
        for (int i = 0; i < nodes.size(); i++) {
            if (id == nodes.get(i).id) {
                return nodes.get(i);
            }
        }
        return null;
    }

    /**
     * @param pathTypeId PathType object to extract
     * @return Path type object derived from given path type ID
     */
    public PathType getPathTypeById(int pathTypeId) {
        for (int i = 0; i < pathTypes.length; i++) {
            if (pathTypes[i].getId() == pathTypeId) {
                return pathTypes[i];
            }
        }
        return null;
    }
}

package com.zentario.jmapandroidsdk.v3.astar;

import com.zentario.jmapandroidsdk.main.PriorityBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ASSearch {
    private static final String TAG = "ASSearch";
    private ASGrid grid;

    /**
     * Constructor for this class
     *
     * @param grid The A* grid to query paths
     */
    public ASSearch(ASGrid grid) {
        this.grid = grid;
    }

    /**
     * Primary function to return the shortest path
     *
     * @param from          WaypointID for source
     * @param to            WaypointID for destination
     * @param accessibility Accessibility filter; edges with a higher accessibility value are skipped
     * @return The path object with A* node detailing each point in the path for each floor maps
     * (can be null if no path is possible)
     */
    public PathPerFloor[] search(int from, int to, int accessibility) {
        // Nodes keep search state such as closed, visited, g and parent between calls, so the grid
        // is reset before each search.
        grid.reset();
        ASNode startNode = grid.getNodeById(from);
        ASNode endNode = grid.getNodeById(to);
        // The open set is ordered by f through Float.compare. f is the only key, so a node whose f
        // changes must be taken out and added again.
        PriorityBuffer openStartHeap = new PriorityBuffer(new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                float change1 = ((ASNode) lhs).f;
                float change2 = ((ASNode) rhs).f;
                return Float.compare(change1,change2);
            }
        });
        // h is kept at 0 everywhere, so f always equals g. The search therefore expands nodes in
        // order of path cost alone.
        startNode.h = 0;
        openStartHeap.add(startNode);

        while (openStartHeap.size() > 0) {
            ASNode currentNode = (ASNode) openStartHeap.remove();
            // End case. If the current node is equal to the destination WP id then return the path.
            if (currentNode.id == endNode.id) {
                return pathTo(currentNode, startNode);
            }
            // Normal case: Continue parsing through the neighbors for the current node
            currentNode.closed = true;
            int neighborCount = currentNode.neighbors.length;
            for (int i = 0; i < neighborCount; i++) {
                Neighbor neighbor = currentNode.neighbors[i];
                ASNode neighborNode = grid.getNeighborNodeObject(neighbor.id);
                // Check if accessibility and whether it's closed
                if (neighbor.accessibility <= accessibility && !neighborNode.closed) {
                    float gScore = currentNode.g + neighbor.cost;
                    boolean beenVisited = neighborNode.visited;
                    // A neighbour is relaxed on its first visit, or when this route is strictly
                    // cheaper. Equal-cost routes keep the earlier parent.
                    if (!beenVisited || gScore < neighborNode.g) {
                        neighborNode.visited = true;
                        neighborNode.parent = currentNode;
                        neighborNode.h = 0;
                        neighborNode.g = gScore;
                        // TODO: if we add h, then this function changes
                        neighborNode.f = neighborNode.g;
                        neighborNode.usedEdgeTypeId = neighbor.edgeTypeId;
                        // If node has not been visited, then add it to the heap
                        if (!beenVisited) {
                            openStartHeap.add(neighborNode);
                        } else {
                            // Remove the node and update its weight in the heap
                            openStartHeap.remove(neighborNode);
                            openStartHeap.add(neighborNode);
                        }
                    }
                }
            }
        }
        // End of search without reaching target node. Return null
        return null;
    }

    /**
     * Create the per-floor path objects by walking back from the final node to the start node
     * and splitting the nodes wherever the map changes
     *
     * @param endNode The ASNode representing final target node
     * @param start   The ASNode representing the source node
     * @return One path object per floor with copies of its nodes, or null if there is none
     */
    private PathPerFloor[] pathTo(ASNode endNode, ASNode start) {
        // Walk back from the end node through the parents
        List<ASNode> path = new ArrayList<>();
        // The walk stops at the first node with no parent, which is not added in the loop. For
        // that reason the start node is appended separately.
        ASNode curr = endNode;
        while (curr.parent != null) {
            path.add(curr);
            curr = curr.parent;
        }
        // Add start node
        path.add(start);
        Collections.reverse(path);
        ArrayList<ASNode> currentFloor = new ArrayList<>();
        ArrayList<PathPerFloor> floorArray = new ArrayList<>();
        int currentFloorId = -1;
        // Consecutive nodes that share a mapId form one floor segment. A path of only one node
        // produces no segment, so the method returns null, for example when from equals to.
        for (int i = 0; i < path.size(); i++) {
            if (i == 0) {
                currentFloorId = path.get(i).mapId;
            }
            // A mapId change closes the segment collected so far. The new node starts the next
            // segment.
            if (path.get(i).mapId != currentFloorId) {
                PathPerFloor pathPerFloor = new PathPerFloor();
                // The floor index comes from the previous node's z, truncated toward zero. For
                // example, z 12.5 with floorHeight 4 gives seq 3.
                pathPerFloor.seq = (int) (path.get(i - 1).z / grid.floorHeight);
                pathPerFloor.mapId = currentFloorId;
                // The path type and cost come from node i, the first node on the next floor. They
                // therefore describe the edge that leaves the floor and the cumulative cost up to
                // it.
                pathPerFloor.pathType = grid.getPathTypeById(path.get(i).usedEdgeTypeId);
                pathPerFloor.points = new ASNode[currentFloor.size()];
                pathPerFloor.cost = path.get(i).f;
                for (int j = 0; j < currentFloor.size(); j++) {
                    ASNode floorNode = currentFloor.get(j);
                    // Points are clones, so later changes to the grid's nodes do not reach the
                    // returned arrays.
                    pathPerFloor.points[j] = floorNode.clone();
                }
                floorArray.add(pathPerFloor);
                currentFloor.clear();
            }
            currentFloorId = path.get(i).mapId;
            currentFloor.add(path.get(i));
            // The last node closes the final segment. Its cost is f of the end node, which is the
            // total path cost.
            if (i == path.size() - 1 && i != 0) {
                PathPerFloor pathPerFloor = new PathPerFloor();
                pathPerFloor.seq = (int) (path.get(i).z / grid.floorHeight);
                pathPerFloor.mapId = currentFloorId;
                pathPerFloor.pathType = grid.getPathTypeById(path.get(i).usedEdgeTypeId);
                pathPerFloor.points = new ASNode[currentFloor.size()];
                pathPerFloor.cost = path.get(i).f;
                for (int j = 0; j < currentFloor.size(); j++) {
                    ASNode floorNode = currentFloor.get(j);
                    pathPerFloor.points[j] = floorNode.clone();
                }
                floorArray.add(pathPerFloor);
            }
        }
        if (floorArray.size() > 0) {
            return floorArray.toArray(new PathPerFloor[floorArray.size()]);
        }
        return null;
    }
}

/*
 * Finds the cheapest route between two waypoints on an ASGrid and splits it into one segment per
 * map. search expands nodes ordered by f, and because h is always set to 0, f equals accumulated
 * cost, so the search works like Dijkstra's algorithm over ASGrid's precomputed neighbor costs.
 * Neighbors whose edge accessibility exceeds the caller's level are skipped. Node state is stored
 * on the shared grid, so search resets it first and one grid cannot serve two searches at once.
 */
package com.zentario.jmapandroidsdk.astar;

import com.zentario.jmapandroidsdk.main.PriorityBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ASSearch {
    private ASGrid grid;

    public ASSearch(ASGrid grid) {
        this.grid = grid;
    }

    /**
     * Returns null when the end cannot be reached or when start and end are the same node; both
     * ids must exist in the grid, since the nodes are dereferenced.
     */
    public PathPerFloor[] search(int startId, int endId, int accessibility) {
        this.grid.reset();
        ASNode start = this.grid.getNodeById(startId);
        ASNode end = this.grid.getNodeById(endId);

        PriorityBuffer openList = new PriorityBuffer(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return Float.compare(((ASNode) o1).f, ((ASNode) o2).f);
            }
        });

        start.h = 0;
        openList.add(start);

        while (openList.size() > 0) {
            ASNode currentNode = (ASNode) openList.remove();

            if (currentNode.id == end.id) {
                return buildPathPerFloor(currentNode, start);
            }

            currentNode.closed = true;
            for (int i = 0, il = currentNode.neighbors.length; i < il; i++) {

                Neighbor neighbor = currentNode.neighbors[i];
                ASNode neighborNodeObject = this.grid.getNeighborNodeObject(neighbor.id);

                // Closed nodes are never reopened, and an accessibility above the requested level
                // drops the link.
                if (neighbor.accessibility > accessibility || neighborNodeObject.closed) {
                    continue;
                }

                float gScore = currentNode.g + neighbor.cost;
                boolean beenVisited = neighborNodeObject.visited;

                // A node is updated on first discovery or when this route is cheaper; g counts
                // from the start's 0, which reset set.
                if (!beenVisited || gScore < neighborNodeObject.g) {
                    neighborNodeObject.visited = true;
                    neighborNodeObject.parent = currentNode;
                    neighborNodeObject.h = 0;
                    neighborNodeObject.g = gScore;
                    neighborNodeObject.f = neighborNodeObject.g;
                    neighborNodeObject.usedEdgeTypeId = neighbor.edgeTypeId;

                    if (!beenVisited) {
                        openList.add(neighborNodeObject);
                    } else {
                        openList.remove(neighborNodeObject); /// because it is added again to sort list
                        openList.add(neighborNodeObject);
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param node  end point
     * @param start start point
     * @return path per floor
     */
    private PathPerFloor[] buildPathPerFloor(ASNode node, ASNode start) {
        ASNode currentNode = node;
        List<ASNode> path = new ArrayList<>();
        // The start's parent stays null because it is closed before any neighbor could claim it,
        // so the walk stops there and the start is added separately.
        while (currentNode.parent != null) {
            path.add(currentNode);
            currentNode = currentNode.parent;
        }
        path.add(start); // add start point to path
        Collections.reverse(path);
        ArrayList<ASNode> tempPoints = new ArrayList<>();
        List<PathPerFloor> pathPerFloors = new ArrayList<>();
        int lastMapId = -1;
        for (int i = 0; i < path.size(); i++) {
            if (i == 0) {
                lastMapId = path.get(i).mapId;
            }
            // A map change closes the run collected so far; its pathType and cost come from the
            // first node on the new map, meaning the edge used to leave the run and the cumulative
            // cost at that point.
            if (path.get(i).mapId != lastMapId) {
                PathPerFloor perFloor = new PathPerFloor();
                perFloor.seq = (int) (path.get(i - 1).z / grid.verticalScale);
                perFloor.mapId = lastMapId;
                perFloor.pathType = grid.getPathTypeById(path.get(i).usedEdgeTypeId);
                perFloor.points = new ASNode[tempPoints.size()];
                perFloor.cost = path.get(i).f;
                for (int j = 0; j < tempPoints.size(); j++) {
                    ASNode point = tempPoints.get(j);
                    perFloor.points[j] = point.clone();
                }
                pathPerFloors.add(perFloor);
                tempPoints.clear();
            }
            lastMapId = path.get(i).mapId;
            tempPoints.add(path.get(i));
            // The last node closes the final run, so every segment's cost is cumulative: maps A,
            // A, B yield [A: n0, n1] and [B: n2], both with cost n2.f.
            if (i == path.size() - 1 && i != 0) {
                PathPerFloor perFloor = new PathPerFloor();
                perFloor.seq = (int) (path.get(i).z / grid.verticalScale);
                perFloor.mapId = lastMapId;
                perFloor.pathType = grid.getPathTypeById(path.get(i).usedEdgeTypeId);
                perFloor.points = new ASNode[tempPoints.size()];
                perFloor.cost = path.get(i).f;
                for (int j = 0; j < tempPoints.size(); j++) {
                    ASNode point = tempPoints.get(j);
                    perFloor.points[j] = point.clone();
                }
                pathPerFloors.add(perFloor);
            }
        }
        if (pathPerFloors.size() > 0) {
            return pathPerFloors.toArray(new PathPerFloor[pathPerFloors.size()]);
        } else {
            return null;
        }
    }
}

package com.zentario.jmapandroidsdk.analytics_kit;

import java.util.ArrayList;

public class GeneratedPath {
    /**
     * Parallel lists: index i of mapIds pairs with index i of waypointIds, and addData appends to
     * both together.
     */
    private ArrayList<Integer> mapIds = new ArrayList<>();
    private ArrayList<String> waypointIds = new ArrayList<>();

    /**
     * Add a pair of waypoint and map id
     *
     * @param mapId Id of the current map
     * @param waypointIds Id of the waypoint that the user has generated a path from on this map
     */
    public void addData(int mapId, String waypointIds) {
        this.mapIds.add(mapId);
        this.waypointIds.add(waypointIds);
    }
}

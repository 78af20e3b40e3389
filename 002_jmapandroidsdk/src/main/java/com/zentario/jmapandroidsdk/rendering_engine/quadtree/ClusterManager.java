package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zentario.jmapandroidsdk.jcontroller.JController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gathers items that lie close together on the map into clusters and has them drawn, one icon a
 * cluster, on the current map.
 */
public class ClusterManager<T extends ClusterItem> {
    /**
     * Items within this many map units of an item, on each axis, join its cluster.
     */
    private static final double CLUSTER_DISTANCE = 100;
    private static final int QUAD_TREE_CAPACITY = 10;

    private final ClusterRenderer<T> renderer;
    private boolean shown = true;

    public ClusterManager(@NonNull Context context, @NonNull JController controller) {
        renderer = new ClusterRenderer<>(context, controller);
    }

    /**
     * Clusters the items and draws the clusters while the clustering layer is shown.
     */
    public void setItems(@NonNull List<T> items) {
        if (shown) {
            renderer.updateClusters(cluster(items));
        }
    }

    public void showClusteringLayer() {
        shown = true;
    }

    /**
     * Removes the drawn clusters until the layer is shown and items are set again.
     */
    public void hideClusteringLayer() {
        shown = false;
        renderer.clear();
    }

    /**
     * Each item not yet in a cluster starts one with the free items around it, placed at their
     * mean point.
     */
    private List<Cluster<T>> cluster(List<T> items) {
        QuadTree<T> tree = new QuadTree<>(QUAD_TREE_CAPACITY);
        for (T item : items) {
            tree.add(item);
        }

        Set<T> clustered = new HashSet<>();
        List<Cluster<T>> clusters = new ArrayList<>();
        for (T item : items) {
            if (clustered.contains(item)) {
                continue;
            }

            List<T> members = new ArrayList<>();
            double sumX = 0, sumY = 0;
            double top = Double.MAX_VALUE, left = Double.MAX_VALUE, bottom = -Double.MAX_VALUE, right = -Double.MAX_VALUE;
            for (T near : tree.search(item.getPointY() - CLUSTER_DISTANCE, item.getPointX() - CLUSTER_DISTANCE,
                    item.getPointY() + CLUSTER_DISTANCE, item.getPointX() + CLUSTER_DISTANCE)) {
                if (clustered.add(near)) {
                    members.add(near);
                    sumX += near.getPointX();
                    sumY += near.getPointY();
                    top = Math.min(top, near.getPointY());
                    left = Math.min(left, near.getPointX());
                    bottom = Math.max(bottom, near.getPointY());
                    right = Math.max(right, near.getPointX());
                }
            }

            // An item outside the tree's area finds nothing, not even itself.
            if (!members.isEmpty()) {
                clusters.add(new Cluster<>(sumX / members.size(), sumY / members.size(), members, top, left, bottom, right));
            }
        }
        return clusters;
    }

    /**
     * Told of taps on a cluster or on a lone item.
     */
    public interface Callbacks<T extends ClusterItem> {
        boolean onClusterClick(@NonNull Cluster<T> cluster);

        boolean onClusterItemClick(@NonNull T item);
    }
}

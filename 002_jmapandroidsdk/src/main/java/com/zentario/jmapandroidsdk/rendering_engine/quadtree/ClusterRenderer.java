package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JBitmapDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws one JBitmapDrawable per shown cluster on the current map's "Annotations" layer. The keys
 * of drawables are exactly the clusters that have a drawable, all of them on map.
 */
class ClusterRenderer<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {


    private final List<Cluster<T>> clusters = new ArrayList<>();
    private final Map<Cluster<T>, JBitmapDrawable> drawables = new HashMap<>();
    private final JController controller;
    private com.zentario.jmapandroidsdk.components.Map map;

    private ClusterManager.Callbacks<T> callbacks;
    private IconGenerator<T> iconGenerator;

    public List<Cluster<T>> getClusters() {
        return clusters;
    }

    public Map<Cluster<T>, JBitmapDrawable> getDrawables() {
        return drawables;
    }

    ClusterRenderer(@NonNull Context context, @NonNull JController controller) {
        this.controller = controller;
        this.iconGenerator = new DefaultIconGenerator<>(context);
    }

    // returns whether or not the click was handled by the callbacks
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers not tagged with a Cluster, and any click while no callbacks are set, return
        // false so the map's default marker handling runs.
        if (marker.getTag() instanceof Cluster<?>) {
            Cluster<T> cluster = (Cluster<T>) marker.getTag();
            List<T> items = cluster.getItems();
            if (callbacks != null) {
                // A one-item cluster is reported as an item click. A cluster with no items would
                // throw on get(0).
                return items.size() > 1 ?
                        callbacks.onClusterClick(cluster)
                        : callbacks.onClusterItemClick(items.get(0));
            }
        }

        return false;
    }

    void setCallbacks(@Nullable ClusterManager.Callbacks<T> callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Only clusters added afterwards use the new generator; existing drawables keep their bitmaps.
     */
    void setIconGenerator(@NonNull IconGenerator<T> iconGenerator) {
        this.iconGenerator = iconGenerator;
    }

    /**
     * Both lists are built before anything changes, so a cluster in both the old and new sets
     * keeps its drawable. Membership is decided by Cluster equals and hashCode.
     */
    void updateClusters(@NonNull List<Cluster<T>> newClusters) {
        // The clusters of a map left behind are taken off it before the current map gets its own.
        if (map != controller.getCurrentMap()) {
            clear();
            map = controller.getCurrentMap();
        }

        List<Cluster<T>> clustersToAdd = new ArrayList<>();

        for (Cluster<T> cluster : newClusters) {
            if (!drawables.containsKey(cluster)) {
                clustersToAdd.add(cluster);
            }
        }

        // Collected first, because removing from drawables while iterating its keySet would throw
        // ConcurrentModificationException.
        List<Cluster<T>> clustersToRemove = new ArrayList<>();

        for (Cluster<T> cluster : drawables.keySet()) {
            if (!newClusters.contains(cluster)) {
                clustersToRemove.add(cluster);
            }
        }

        clusters.addAll(clustersToAdd);
        clusters.removeAll(clustersToRemove);

        for (Cluster<T> cluster : clustersToRemove) {
            // The drawable must be looked up before its entry is dropped, or removeComponent has
            // nothing to remove.
            JBitmapDrawable drawable = drawables.get(cluster);
            controller.removeComponent(drawable, map, "Annotations");
            drawables.remove(cluster);
        }

        for (Cluster<T> cluster : clustersToAdd) {
            Bitmap b = createClusterIcon(cluster);
            String clusterTitle = getClusterTitle(cluster);
            String clusterSnippet = getClusterSnippet(cluster);
            JBitmapDrawable marker = new JBitmapDrawable(b);
            marker.setHeadsUp(true);

            // Cluster coordinates are narrowed from double to float for placement.
            controller.addComponent(marker, map, new PointF((float) cluster.getPointX(), (float) cluster.getPointY()), "Annotations");
            drawables.put(cluster, marker);
        }
    }

    public boolean clear() {
        // Copied because clusters is emptied on the next line and the loop still needs its
        // contents.
        List<Cluster<T>> clustersToRemove = new ArrayList<>(getClusters());

        clusters.removeAll(getClusters());

        for (Cluster<T> cluster : clustersToRemove) {
            JBitmapDrawable drawable = drawables.get(cluster);
            controller.removeComponent(drawable, map, "Annotations");
            drawables.remove(cluster);
        }

        // True only if every drawable belonged to a listed cluster.
        return drawables.isEmpty() && clusters.isEmpty();
    }

    /**
     * Creates the icon bitmap for a cluster.
     *
     * @param cluster the cluster to render.
     */
    @NonNull
    private Bitmap createClusterIcon(@NonNull Cluster<T> cluster) {
        // A single item is drawn with the item icon rather than a count.
        List<T> items = cluster.getItems();

        return CheckConditions.checkNotNull(items.size() == 1 ? iconGenerator.getClusterItemIcon(items.get(0)) : iconGenerator.getClusterIcon(cluster));
    }

    /**
     * Null for clusters of more than one item. A single item supplies its own title, and an empty
     * cluster throws.
     */
    @Nullable
    private String getClusterTitle(@NonNull Cluster<T> cluster) {
        String title = null;
        List<T> clusterItems = cluster.getItems();

        if (clusterItems.size() > 1) {
        } else {//there is only one item so use its title
            title = clusterItems.get(0).getTitle();
        }

        return title;
    }

    @Nullable
    private String getClusterSnippet(@NonNull Cluster<T> cluster) {
        String message = null;
        List<T> clusterItems = cluster.getItems();

        if (clusterItems.size() > 1) {
        } else {//there is only one item so use its snippet
            message = clusterItems.get(0).getSnippet();
        }

        return message;
    }
}

package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public interface IconGenerator<T extends ClusterItem> {
    /**
     * Gets a Bitmap for the given cluster that contains the cluster count.  This is used
     * to render individual clusters.
     *
     * @param cluster the cluster to render.
     * @return a Bitmap representing the cluster.
     */
    @NonNull
    Bitmap getClusterIcon(@NonNull Cluster<T> cluster);

    /**
     * Gets a Bitmap for the given cluster item.  This is used to render individual cluster
     * items.
     *
     * @param clusterItem the cluster item to render.
     * @return a Bitmap representing the cluster item.
     */
    @NonNull
    Bitmap getClusterItemIcon(@NonNull T clusterItem);
}

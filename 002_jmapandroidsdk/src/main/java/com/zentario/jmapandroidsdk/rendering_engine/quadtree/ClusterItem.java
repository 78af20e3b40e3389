package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.support.annotation.Nullable;

/**
 * Represents a marked location on the map.
 * The title and snippet parameters are optional.
 */
public interface ClusterItem extends QuadTreePoint {
    /**
     * @return the x-coordinate of this marker.
     */
    @Override
    double getPointX();

    /**
     * @return the y-coordinate of this marker.
     */
    @Override
    double getPointY();

    /**
     * @return the title of this ClusterItem.
     */
    @Nullable
    String getTitle();

    /**
     * @return the snippet of this ClusterItem.
     */
    @Nullable
    String getSnippet();
}

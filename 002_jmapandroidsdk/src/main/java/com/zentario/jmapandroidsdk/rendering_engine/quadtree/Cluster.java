package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Represents a cluster on the map. Cluster are sort of like 'crates' that hold ClusterItems with
 * matching x and y coordinates.
 */
public class Cluster<T extends ClusterItem> {
    /**
     * Cluster bounds are stored but take no part in equality.
     */
    private final double top, left, bottom, right;
    private final double pointX, pointY;
    private final List<T> items;

    /**
     * @param items Cluster Items inside a cluster
     */
    Cluster(double x, double y, @NonNull List<T> items, double top, double left, double bottom, double right) {
        this.pointX = x;
        this.pointY = y;
        // The list is kept by reference, not copied.
        this.items = items;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * @return X point of the cluster on the graph.
     */
    public double getPointX() {
        return pointX;
    }

    /**
     * @return Y point of the cluster on the graph.
     */
    public double getPointY() {
        return pointY;
    }

    /**
     * @return Items inside of the cluster.
     */
    @NonNull
    public List<T> getItems() {
        return items;
    }

    /**
     * Equality uses the point and the number of items, so a cluster at the same point that has
     * gained or lost items is a new one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Cluster that = (Cluster) obj;
        return Double.compare(that.pointX, pointX) == 0 &&
                Double.compare(that.pointY, pointY) == 0 &&
                that.items.size() == items.size();
    }

    /**
     * Hashes the same bits Double.compare distinguishes, so it stays consistent with equals,
     * including NaN and -0.0.
     */
    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(pointX);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(pointY);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}

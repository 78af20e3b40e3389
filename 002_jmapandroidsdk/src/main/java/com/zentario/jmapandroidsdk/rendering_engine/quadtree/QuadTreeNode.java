package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A node keeps up to capacity points itself and sends further ones to its children, so inner nodes
 * hold points too. Capacity must be at least 1; with 0, every insert subdivides without end.
 */
class QuadTreeNode<T extends QuadTreePoint> {
    // The node's bounds.
    private final Bounds bounds;

    // Maximum number of items in this node.
    private final int capacity;

    // The points themselves.
    private final List<T> points;

    // The node's four children.
    private QuadTreeNode<T> southWest;
    private QuadTreeNode<T> northWest;
    private QuadTreeNode<T> southEast;
    private QuadTreeNode<T> northEast;


    // Constructs a node and defines it's boundary.
    QuadTreeNode(double minY, double minX, double maxY, double maxX, int capacity) {
        bounds = new Bounds(minY, minX, maxY, maxX);
        points = new ArrayList<>(capacity);
        this.capacity = capacity;
    }

    /**
     * Attempt to insert a point into this node.
     *
     * @param point The point to add.
     * @return Whether or not the operation was successful.
     */
    boolean insert(@NonNull T point) {
        // Reject points outside the bounds.
        if (!bounds.contains(point.getPointX(), point.getPointY())) {
            return false;
        }

        // If this node has space remaining insert the point.
        if (points.size() < capacity) {
            points.add(point);
            return true;
        }

        // Split if necessary.
        if (southWest == null) {
            // All four children are made together, so checking southWest covers all of them.
            subdivide();
        }

        // Hand the point to the first child that accepts it.
        if (southWest.insert(point)) {
            return true;
        }

        if (northWest.insert(point)) {
            return true;
        }

        if (southEast.insert(point)) {
            return true;
        }

        if (northEast.insert(point)) {
            return true;
        }

        return false;
    }

    /**
     * Retrieves points from this node that exist within the range bounds.
     *
     * @param searchBounds The region to search.
     * @param results      List to collect the results.
     */
    void query(@NonNull Bounds searchBounds, @NonNull List<T> results) {
        if (!bounds.intersects(searchBounds)) {
            return;
        }

        for (QuadTreePoint point : points) {
            if (searchBounds.contains(point.getPointX(), point.getPointY())) {
                results.add((T) point);
            }
        }

        // Leaf node, with no children to search.
        if (southWest == null) {
            return;
        }

        southWest.query(searchBounds, results);
        northWest.query(searchBounds, results);
        southEast.query(searchBounds, results);
        northEast.query(searchBounds, results);
    }

    // Split the current node and create new child nodes.
    private void subdivide() {
        // Midpoint of each axis; for the root, 0 and 5500 give 2750.
        double midY = bounds.minY - ((bounds.minY - bounds.maxY) / 2);
        double midX = bounds.maxX - ((bounds.maxX - bounds.minX) / 2);

        // Arguments are (minY, minX, maxY, maxX). The four children tile the parent's quadrants
        // and meet on the midlines.
        southWest = new QuadTreeNode<>(bounds.minY, bounds.minX, midY, midX, capacity);
        northWest = new QuadTreeNode<>(bounds.minY, midX, midY, bounds.maxX, capacity);
        southEast = new QuadTreeNode<>(midY, bounds.minX, bounds.maxY, midX, capacity);
        northEast = new QuadTreeNode<>(midY, midX, bounds.maxY, bounds.maxX, capacity);
    }
}

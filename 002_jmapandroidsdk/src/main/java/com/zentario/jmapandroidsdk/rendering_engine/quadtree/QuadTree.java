/*
 * Keeps points in a quad tree over the square from 0 to 5500 on both axes. add passes each point
 * to the root node. search walks only the nodes whose bounds meet an inclusive rectangle. clear
 * swaps in an empty root.
 */
package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class QuadTree<T extends QuadTreePoint> {
    private final int capacity;
    private QuadTreeNode<T> root;

    QuadTree(int capacity) {
        this.capacity = capacity;
        root = createRoot(capacity);
    }

    /**
     * The boolean from insert is dropped, so a point outside 0 to 5500 is not stored and the
     * caller is not told.
     */
    void add(@NonNull T point) {
        root.insert(point);
    }

    @NonNull
    List<T> search(double minY, double minX, double maxY, double maxX) {
        List<T> result = new ArrayList<>();
        // Argument order is minY, minX, maxY, maxX, the same as the Bounds constructor.
        Bounds searchBounds = new Bounds(minY, minX, maxY, maxX);
        root.query(searchBounds, result);
        return result;
    }

    void clear() {
        root = createRoot(capacity);
    }

    @NonNull
    private QuadTreeNode<T> createRoot(int capacity) {
        double size = 5500.0;
        // Create a new root node.
        return new QuadTreeNode<>(0.0, 0.0, size, size, capacity);
    }
}

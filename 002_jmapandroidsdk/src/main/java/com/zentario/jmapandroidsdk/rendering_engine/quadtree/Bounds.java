package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.support.annotation.NonNull;

/**
 * Closed rectangle. The constructor takes Y before X, while contains takes x then y.
 */
class Bounds {
    // The boundary of this bounds.
    final double minY;
    final double minX;
    final double maxY;
    final double maxX;

    // A quad tree can only contain points within this boundary.
    Bounds(double minY, double minX, double maxY, double maxX) {
        this.minY = minY;
        this.minX = minX;
        this.maxY = maxY;
        this.maxX = maxX;
    }

    // Determines whether or not this point is located within the
    // boundary defined by a given quad tree.
    boolean contains(double x, double y) {
        // This nodes point is inside this nodes rectangle.
        return x >= minX
                && x <= maxX
                && y >= minY
                && y <= maxY;
    }

    // Determines whether or not range bounds provided lie wholly inside
    // or partially inside this rectangular region.
    boolean intersects(@NonNull Bounds range) {
        // Touching edges count as overlap, matching the inclusive edges of contains.
        return minX <= range.maxX
                && maxX >= range.minX
                && minY <= range.maxY
                && maxY >= range.minY;
    }
}

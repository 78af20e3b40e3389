package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

/**
 * A point that a QuadTree can hold.
 */
public interface QuadTreePoint {
    double getPointX();

    double getPointY();
}

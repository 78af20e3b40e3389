package com.zentario.jmapandroidsdk.main;

import android.graphics.Path;

/**
 * A class representing a closed, multi-sided shape formed by connecting lines.
 */
public class Polygon {

    private PointD[] vertices;
    private int vertexCount;
    private Path polygonPath;

    /**
     * Constructor.
     *
     * @param vertices Points that define the vertices of the polygon.
     */
    Polygon(PointD[] vertices) {
        this.vertices = vertices;
        // contains relies on this count; setVertices sets it and the path again.
        this.vertexCount = vertices.length;
        buildPath();
    }

    /**
     * Generates the polygon's path from its vertices.
     */
    private void buildPath() {
        boolean isFirstPoint = true;
        polygonPath = new Path();

        // The first vertex starts the contour and each later one adds a line. close() then joins
        // the last vertex back to the first.
        for (PointD point : vertices) {
            if (isFirstPoint) {
                polygonPath.moveTo((float) point.x, (float) point.y);
                isFirstPoint = false;
            } else {
                polygonPath.lineTo((float) point.x, (float) point.y);
            }
        }
        polygonPath.close();
    }

    /**
     * Determines whether the specified point is contained within the polygon's boundary.
     *
     * @param pointX X position of the point to be checked.
     * @param pointY Y position of the point to be checked
     * @return Whether specified point is contained within polygon's boundary.
     */
    public boolean contains(float pointX, float pointY) {
        // Even-odd rule: each edge crossing y = pointY to the left of the point toggles isInside.
        // With no vertices the loop is skipped and the result is false.
        boolean isInside = false;
        // j trails i, so the first edge checked is the closing edge from the last vertex to the
        // first.
        int j = vertexCount - 1;

        for (int i = 0; i < vertexCount; i++) {
            // One end strictly below and the other at or above counts a vertex on that y once. The
            // test also skips horizontal edges, so the division below never has a zero divisor.
            if (vertices[i].y < pointY && vertices[j].y >= pointY || vertices[j].y < pointY && vertices[i].y >= pointY) {
                // This is the x where the edge meets y = pointY, e.g. edge (0,0)-(2,4) at pointY 2
                // gives 0 + 2/4*2 = 1.
                if (vertices[i].x + (pointY - vertices[i].y) / (vertices[j].y - vertices[i].y) * (vertices[j].x - vertices[i].x) < pointX) {
                    isInside = !isInside;
                }
            }
            j = i;
        }

        return isInside;
    }

    public PointD[] getVertices() {
        return vertices;
    }

    public void setVertices(PointD[] vertices) {
        this.vertices = vertices;
        this.vertexCount = vertices.length;
        buildPath();
    }

    public Path getPolygonPath() {
        return polygonPath;
    }

    public void setPolygonPath(Path polygonPath) {
        this.polygonPath = polygonPath;
    }

    /**
     * Shoelace formula over the first size points, wrapping the last back to the first. E.g.
     * (0,0),(2,0),(2,2),(0,2) gives 8/2 = 4, and abs makes winding order irrelevant.
     */
    double calculateArea(PointD[] listOfPoints, int size) {
        double area = 0;
        for (int i = 0; i < size; i++) {
            int nextIndex = (i + 1) % size;
            area += listOfPoints[i].x * listOfPoints[nextIndex].y - listOfPoints[i].y * listOfPoints[nextIndex].x;
        }
        area /= 2.0;

        return Math.abs(area);
    }
}

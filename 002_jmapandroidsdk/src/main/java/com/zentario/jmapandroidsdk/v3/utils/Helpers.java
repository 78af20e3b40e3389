/*
 * Geometry and wayfinding helpers for a flat map: turning an angle into a turn word, testing
 * points and segments, projecting points onto segments, and converting between metres and pixels.
 * returnDirectionToPoint takes a bearing from pointPairToBearingDegrees, wraps the change of
 * heading and passes it to directionFromAngle. The two snapping methods measure each candidate
 * segment with distanceToLine, which delegates to distToSegmentSquared and gets the foot of the
 * perpendicular written into a Point the caller supplies. shouldCorrectToRerouteWayfindPath runs
 * correctPathUsingWayfindPath and compares the snap distance with a threshold. No fields are kept,
 * so every instance behaves alike.
 */
package com.zentario.jmapandroidsdk.v3.utils;

import com.zentario.jmapandroidsdk.components.Path;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.v3.astar.ASNode;
import com.zentario.jmapandroidsdk.v3.astar.PathPerFloor;
import com.zentario.jmapandroidsdk.v3.astar.Point;
import com.zentario.jmapandroidsdk.v3.elements.UnitLabel;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class Helpers {


    /**
     * Declared with a void return, so this is an ordinary method that shares the class name, not a
     * constructor; instances come from the implicit no-argument constructor.
     */
    public void Helpers() {

    }

    /**
     * Splits the first argument on '%' and interleaves the pieces with the remaining arguments.
     * For ["a%b%c", "1", "2"] the pieces are a, b, c and the result is "a1b2": the piece after the
     * last '%' is never appended. One argument gives "", and more arguments than pieces overrun
     * the split array.
     */
    public String stringWithFormat(List<String> arguments) {
        String output = "";
        String[] response = arguments.get(0).split("%");

        for (int i = 1; i < arguments.size(); i++) {
            output += response[i - 1];
            output += arguments.get(i);
        }

        return output;
    }

    /* This function determines the deciding factor for the landmark direction based off the angle */
    public String landmarkDirectionFromDeltaAngle(Double angleDelta, Object customThresholds) {
        String returnDirection = "";

        /* Todo create dynamic way to add add thresholds */

        return returnDirection;
    }

    /* This function determines the deciding factor for the direction based off the angle */
    public String directionFromAngle(Double angle, Object customThresholds) {
        String returnDirection = "";
        double forwardFrom, forwardTo, rightSlightFrom, rightSlightTo, rightFrom, rightTo, rightBackFrom, rightBackTo,
                leftSlightFrom, leftSlightTo, leftFrom, leftTo, leftBackFrom, leftBackTo;

        forwardFrom = -25.0;
        forwardTo = 25.0;
        rightSlightFrom = 25.0;
        rightSlightTo = 45.0;
        rightFrom = 45.0;
        rightTo = 135.0;
        rightBackFrom = 135.0;
        rightBackTo = 180.0;
        leftSlightFrom = -45.0;
        leftSlightTo = -25.0;
        leftFrom = -135.0;
        leftTo = -45.0;
        leftBackFrom = -180.0;
        leftBackTo = -135.0;

        // Ranges share end points and are tested in this order, so a boundary goes to the earlier
        // branch: 25 is Forward, 45 Slight Right, 135 Right, -45 Slight Left, -135 Left. Angles
        // outside -180..180 match nothing and return an empty string; a null angle fails on
        // unboxing.
        if (forwardFrom <= angle && angle <= forwardTo) {
            returnDirection = "Forward";
        } else if (rightSlightFrom <= angle && angle <= rightSlightTo) {
            returnDirection = "Slight Right";
        } else if (rightFrom <= angle && angle <= rightTo) {
            returnDirection = "Right";
        } else if (leftSlightFrom <= angle && angle <= leftSlightTo) {
            returnDirection = "Slight Left";
        } else if (leftFrom <= angle && angle <= leftTo) {
            returnDirection = "Left";
        } else if ((leftBackFrom <= angle && angle <= leftBackTo) ||
                (rightBackFrom <= angle && angle <= rightBackTo)) {
            returnDirection = "Back";
        }
        return returnDirection;
    }

    public String returnDirectionToPoint(Point currentPoint, Point toPoint, double previousAngle) {
        String returnDirection = "";
        // The change of heading is previous bearing minus new bearing, so a positive difference
        // reads as a right turn.
        double angle = pointPairToBearingDegrees(currentPoint, toPoint), angleToLandmarkDifference = previousAngle - angle;


        // Wraps the difference into -180..180 so directionFromAngle's ranges apply. Example:
        // previousAngle 80, bearing 350 gives -270, plus 360 is 90, which is "Right".
        while (angleToLandmarkDifference < -180) {
            angleToLandmarkDifference += 360;
        }
        while (angleToLandmarkDifference > 180) {
            angleToLandmarkDifference -= 360;
        }

        returnDirection = directionFromAngle(angleToLandmarkDifference, null);

        return returnDirection;

    }

    /* Check for a point inside a rotated rectangle */
    public Boolean isPointInsideRotatedRect(Point p, Point a, Point b, Point c, Point d) {
        // The point counts as inside when no edge triangle has a positive value from triangleArea,
        // so a point on an edge, where the value is 0, is inside. This needs a, b, c, d listed in
        // order around the rectangle, counterclockwise with y pointing up, because triangleArea is
        // negative for that turn.
        if (!(triangleArea(a, b, p) > 0) &&
                !(triangleArea(b, c, p) > 0) &&
                !(triangleArea(c, d, p) > 0) &&
                !(triangleArea(d, a, p) > 0)) {
            return true;
        }
        return false;
    }

    /* Used to determine wheter the the triangle area is inside or outside */
    public double triangleArea(Point a, Point b, Point c) {
        // Twice the signed area of a, b, c with the sign flipped from the usual cross product
        // (b-a)x(c-a). For a=(0,0), b=(1,0), c=(0,1) it returns -1. Callers use only the sign.
        return c.x * b.y - b.x * c.y - (c.x * a.y - a.x * c.y) + (b.x * a.y - a.x * b.y);
    }

    public Boolean doLineSegmentsIntersect(Point l11, Point l12, Point l21, Point l22) {
        // d is the cross product of the two direction vectors; zero means parallel or collinear
        // lines, which are reported as not intersecting even when collinear segments overlap.
        double d = (l12.x - l11.x) * (l22.y - l21.y) - (l12.y - l11.y) * (l22.x - l21.x);
        if (d == 0) {
            return false;
        }

        // u and v are the fractions along the first and second segment where the infinite lines
        // meet. Both must lie in 0..1 inclusive, so touching at an end point counts. Example:
        // (0,0)-(2,2) and (0,2)-(2,0) give d=-8 and u=v=0.5, so they cross.
        double u = ((l21.x - l11.x) * (l22.y - l21.y) - (l21.y - l11.y) * (l22.x - l21.x)) / d;
        double v = ((l21.x - l11.x) * (l12.y - l11.y) - (l21.y - l11.y) * (l12.x - l11.x)) / d;
        if (u < 0 || u > 1) {
            return false;
        }
        if (v < 0 || v > 1) {
            return false;
        }

        return true;
    }

    public Point[] arrayOfRotatedPoints(UnitLabel rect) {
        // Returns the label's own lBox array, not a copy, so editing these points edits the label.
        Point[] rotatedRectPoints = rect.lBox;

        return rotatedRectPoints;
    }

    /**
     * Rotates counterclockwise, with y pointing up, by angle in radians about center; z of the
     * result is always 0. Example: (1,0) about (0,0) by PI/2 gives (0,1) up to rounding.
     */
    public Point rotatePoint(Point point, Point center, double angle) {
        double rotatedX, rotatedY, tempX, tempY, finalX, finalY;

        tempX = point.x - center.x;
        tempY = point.y - center.y;

        rotatedX = tempX * cos(angle) - tempY * sin(angle);
        rotatedY = tempX * sin(angle) + tempY * cos(angle);

        finalX = rotatedX + center.x;
        finalY = rotatedY + center.y;

        return new Point(finalX, finalY, 0);
    }

    /**
     * Distance to the segment p1-p2 rather than to the infinite line; intersect must be non-null
     * and receives the nearest point.
     */
    public double distanceToLine(Point xy, Point p1, Point p2, Point intersect) {
        return sqrt(distToSegmentSquared(xy, p1, p2, intersect));

    }

    public double distToSegmentSquared(Point xy, Point p1, Point p2, Point pointOfIntersect) {
        double l2 = dist2(p1, p2);
        if (l2 == 0) {
            pointOfIntersect.x = p2.x;
            pointOfIntersect.y = p2.y;
            return dist2(xy, p2);
        }
        // t projects xy onto the line as a fraction of p1 to p2 and is clamped to the ends below.
        // Example: p1=(0,0), p2=(4,0), xy=(1,3) gives t=0.25, foot (1,0) and result 9; xy=(-2,1)
        // gives t=-0.5, so p1 is used and the result is 5. Every branch, including the p1==p2
        // case, overwrites pointOfIntersect.
        double t = ((xy.x - p1.x) * (p2.x - p1.x) + (xy.y - p1.y) * (p2.y - p1.y)) / l2;
        if (t < 0) {
            pointOfIntersect.x = p1.x;
            pointOfIntersect.y = p1.y;
            return dist2(xy, p1);
        }
        if (t > 1) {
            pointOfIntersect.x = p2.x;
            pointOfIntersect.y = p2.y;
            return dist2(xy, p2);
        }
        pointOfIntersect.x = p1.x + t * (p2.x - p1.x);
        pointOfIntersect.y = p1.y + t * (p2.y - p1.y);
        return dist2(xy, pointOfIntersect);
    }

    public double dist2(Point p1, Point p2) {
        return pow(p1.x - p2.x, 2) + pow(p1.y - p2.y, 2);
    }

    public double sqr(double x) {
        return x * x;
    }

    /* This function is used to calculate the bearing from a pair of points. returns 0-360 Degrees */
    public double pointPairToBearingDegrees(Point startingPoint, Point endingPoint) {
        // Measures the angle of the vector counterclockwise from +x with y taken as pointing down,
        // giving a range of (0, 360]. For example, right gives 360 rather than 0, up (negative y)
        // gives 90, left 180 and down 270.
        Point vector = new Point(endingPoint.x - startingPoint.x, endingPoint.y - startingPoint.y, 0);

        double angleCalc;
        if (vector.y < 0) {
            angleCalc = atan2(-vector.y, vector.x);
        } else {
            angleCalc = PI + atan2(vector.y, -vector.x);
        }

        double result = angleCalc * (180.0 / PI);

        return result;
    }

    /**
     * Moves distanceFromP1 along the direction from lp1 to lp2 without clamping, so a distance
     * longer than the segment or a negative one lands beyond either end. If lp1 equals lp2,
     * atan2(0,0) is 0 and the point moves along +x.
     */
    public Point pointOnLineUsingDistanceFromStart(Point lp1, Point lp2, double distanceFromP1) {
        double radians = atan2(lp2.y - lp1.y, lp2.x - lp1.x);

        double derivedPointX = lp1.x + (distanceFromP1 * cos(radians));
        double derivedPointY = lp1.y + (distanceFromP1 * sin(radians));

        return new Point(derivedPointX, derivedPointY, 0);
    }

    public double distanceBetween(Point fromXY, Point andXY) {
        double xSegment = andXY.x - fromXY.x;
        double ySegment = andXY.y - fromXY.y;
        return sqrt((xSegment * xSegment) + (ySegment * ySegment));
    }

    public boolean stringContainsString(String str, String con) {
        return str.contains(con);
    }

    /**
     * xyscale acts as millimetres per pixel: 2 m with xyscale 50 gives 2000/50 = 40 px. A zero
     * scale returns -1 instead of dividing.
     */
    public double convertMetersToPixels(float meters, float xyscale) {
        if (xyscale == 0.0f) {
            return -1;
        }
        return ((double) meters * 1000) / (double) xyscale;
    }

    public double convertPixelsToMeters(float pixels, float xyscale) {
        if (xyscale == 0.0f) {
            return -1;
        }
        // Inverse of convertMetersToPixels, done in float arithmetic: 40 px with xyscale 50 gives
        // 2 m.
        return (pixels * xyscale) / 1000.0f;
    }

    public Point correctPathUsingWayfindPath(PathPerFloor setOfPoints, Point point, float noFurtherThan) {

        Point returnPoint = new Point(0.0, 0.0, 0);
        // -1 marks that no segment has been measured yet; the strict < keeps the earliest segment
        // on ties.
        double closestDistanceFromPath = -1;
        // Walks consecutive node pairs as a polyline. With fewer than two nodes the loop never
        // runs and returnPoint stays at (0,0).
        for (int i = 0; i < setOfPoints.points.length - 1; i++) {
            ASNode first = setOfPoints.points[i];
            Point lineP1 = new Point(first.x, first.y, 0);
            ASNode second = setOfPoints.points[i + 1];
            Point lineP2 = new Point(second.x, second.y, 0);
            Point tempPointOfIntercept = new Point(0, 0, 0);
            double nextDistance = distanceToLine(point, lineP1, lineP2, tempPointOfIntercept);

            if (closestDistanceFromPath == -1 || nextDistance < closestDistanceFromPath) {
                closestDistanceFromPath = nextDistance;
                returnPoint = tempPointOfIntercept;
            }
        }

        // A limit of zero or less disables the check; otherwise a snap farther than noFurtherThan
        // gives back the original point object.
        if (0.0f < noFurtherThan) {
            double xDist = returnPoint.x - point.x;
            double yDist = returnPoint.y - point.y;
            double distanceFromIntended = sqrt(sqr(xDist) + sqr(yDist));

            if (noFurtherThan < distanceFromIntended) return point;
        }

        return returnPoint;
    }

    public Point correctPointUsingPaths(Path[] setOfPaths, Waypoint[] allWaypoints, int onFloor, Point point, float noFurtherThan) {

        Point returnPoint = new Point(0.0, 0.0, 0);
        double closestDistanceFromPath = -1;

        for (Path nextPath : setOfPaths) {

            ArrayList<Waypoint> waypointOnFloor = new ArrayList<Waypoint>();


            // Looks up each waypoint id by scanning all waypoints. An id is used only when it
            // matches exactly one waypoint and that waypoint's map id equals onFloor.
            for (int nextWayPointId : nextPath.getWaypointIds()) {
                ArrayList<Waypoint> waypointArray = new ArrayList<Waypoint>();

                for (Waypoint waypoint : allWaypoints) {
                    if (nextWayPointId == (int) waypoint.id) {
                        waypointArray.add(waypoint);
                    }
                }

                if (waypointArray.size() == 1) {
                    Waypoint nextWaypoint = waypointArray.get(0);
                    if (nextWaypoint.getMapId() == onFloor) {
                        waypointOnFloor.add(nextWaypoint);
                    }
                }

            }
            // Only paths with exactly two waypoints on this floor become a segment, so index
            // size()-1 is always 1 here. Coordinates are narrowed to float.
            if (waypointOnFloor.size() == 2) {
                Waypoint first = waypointOnFloor.get(0);
                Point lineP1 = new Point(first.getCoordinates()[0].floatValue(), first.getCoordinates()[1].floatValue(), 0);
                Waypoint second = waypointOnFloor.get(waypointOnFloor.size() - 1);
                Point lineP2 = new Point(second.getCoordinates()[0].floatValue(), second.getCoordinates()[1].floatValue(), 0);
                Point tempInterceptPoint = new Point(0, 0, 0);
                double nextDistance = distanceToLine(point, lineP1, lineP2, tempInterceptPoint);

                if (closestDistanceFromPath == -1 || nextDistance < closestDistanceFromPath) {
                    returnPoint = tempInterceptPoint;
                    closestDistanceFromPath = nextDistance;
                }
            }
        }

        if (0.0f < noFurtherThan) {
            double xDist = returnPoint.x - point.x;
            double yDist = returnPoint.y - point.y;
            double distanceFromIntended = sqrt(sqr(xDist) + sqr(yDist));

            if (noFurtherThan < distanceFromIntended) return point;
        }

        return returnPoint;
    }

    public boolean shouldCorrectToRerouteWayfindPath(PathPerFloor setOfPoints, Point currentPoint, float threshold, float max_map_width) {

        if (0.0f < threshold) {
            // max_map_width is passed as the snap limit. A snap farther than that returns
            // currentPoint itself, so the distance is 0 and the result is false.
            Point correctedPoint = correctPathUsingWayfindPath(setOfPoints, currentPoint, max_map_width);
            float xDist = (float) (correctedPoint.x - currentPoint.x);
            float yDist = (float) (correctedPoint.y - currentPoint.y);
            float distanceFromIntended = (float) sqrt(xDist * xDist + yDist * yDist);

            // Example: threshold 5 with a snap 8 away returns true, and with a snap 3 away returns
            // false. A threshold of zero or less skips the check and returns true.
            if (threshold < distanceFromIntended) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }
}

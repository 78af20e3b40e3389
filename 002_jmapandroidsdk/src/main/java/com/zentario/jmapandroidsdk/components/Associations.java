/*
 * Lists the destination and amenity ids linked to a waypoint, and returns empty arrays instead of
 * null when the JSON omits them.
 */
package com.zentario.jmapandroidsdk.components;

public class Associations {
    private Integer[] destinations;
    private Integer[] amenities;


    public Integer[] getDestinationIds() {
        if (destinations != null)
            return destinations;

        return new Integer[0];
    }

    public Integer[] getAmenityIds() {
        if (amenities != null)
            return amenities;

        return new Integer[0];
    }
}

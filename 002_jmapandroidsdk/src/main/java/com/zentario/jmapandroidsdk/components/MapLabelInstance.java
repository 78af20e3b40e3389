package com.zentario.jmapandroidsdk.components;

import java.util.Arrays;

/**
 * A map label instance is a visual marker that is associated to a map label. A map label instance contains
 * data that determines its display on a selected map
 */
public class MapLabelInstance {

    /**
     * The identifier of this instance
     */
    private Integer id;

    /**
     * Name of this instance
     */
    private String name;

    /**
     * The map identifier that this marker belongs to
     */
    private Integer mapId;

    /**
     * Coordinate (Point) value of this marker
     */
    private Float[] position;

    /**
     * Scale factor
     */
    private Float[] scale;

    /**
     * Rotation offset angle
     */
    private int rotation;

    /**
     * Translation offset value
     */
    private Float[] trans;

    /**
     * Whether this map label is shown on all levels
     */
    private Boolean allLevels;


    //<editor-fold desc="Getters">
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getMapId() {
        return mapId;
    }

    public Float[] getPosition() {
        return position;
    }

    public Float[] getScale() {
        return scale;
    }

    /**
     * Rotation is an int, so it is 0 when absent.
     */
    public int getRotation() {
        return rotation;
    }

    public Float[] getTrans() {
        return trans;
    }

    /**
     * Boxed, so it can be null when absent; unboxing it to boolean would throw.
     */
    public Boolean getAllLevels() {
        return allLevels;
    }
    //</editor-fold>

    @Override
    public String toString() {
        String out = "";
        out += "id = " + id
                + ", name = " + name
                + ", mapId = " + mapId
                + ", position = " + position[0] + ", " +position[1]
                + ", scale = " + Arrays.toString(scale)
                + ", rotation = " + rotation
                + ", allLevels = " + allLevels;
        return out;
    }
}

package com.zentario.jmapandroidsdk.components;

/**
 * One level of a building, holding its map. Levels are renumbered from 0 by
 * FloorCollection.sanitizeLevelSequence.
 */
public class Floor extends BaseModel {
    private String name;
    private int level;
    private int preference;
    private float elevation;
    private Map map;

    //<editor-fold desc="Getters">
    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Wayfinding favours floors with a positive preference and avoids negative ones; 0 and -1 are
     * neutral.
     */
    public int getPreference() {
        return preference;
    }

    public float getElevation() {
        return elevation;
    }

    public Map getMap() {
        return map;
    }
    //</editor-fold>
}

package com.zentario.jmapandroidsdk.components;

/**
 * The instances of one map label. A null backing array reads as empty.
 */
public class MapLabelInstanceCollection {
    private MapLabelInstance[] items;

    public MapLabelInstanceCollection(MapLabelInstance[] items) {
        this.items = items;
    }

    public MapLabelInstance[] getAll() {
        if (items != null) {
            return items;
        }

        return new MapLabelInstance[0];
    }
}

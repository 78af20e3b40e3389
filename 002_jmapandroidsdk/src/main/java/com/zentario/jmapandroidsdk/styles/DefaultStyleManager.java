/*
 * Holds one shared set of default JStyle objects in four concurrent tables. Three tables are keyed
 * first by an id and then by a key; the fourth is keyed by an integer shape id. Every string id
 * and key is lowercased with the default locale on both set and get, so "Wall" and "wall" reach
 * the same entry. The single instance is built in the static initializer and reached through
 * getInstance.
 */
package com.zentario.jmapandroidsdk.styles;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Style manager class.
 */

public class DefaultStyleManager {
    /**
     * Assigned in the static block when the class loads, so getInstance returns this same object
     * on every call.
     */
    private static DefaultStyleManager instance;

    private ConcurrentHashMap<String, ConcurrentHashMap<String, JStyle>> defaultStyles;
    private ConcurrentHashMap<Integer, JStyle> shapeDrawableDefaultStyles;
    private ConcurrentHashMap<String, ConcurrentHashMap<String, JStyle>> amenityDefaultStyles;
    private ConcurrentHashMap<String, ConcurrentHashMap<String, JStyle>> pathTypeDefaultStyles;

    static {
        instance = new DefaultStyleManager();
    }

    public static DefaultStyleManager getInstance() {
        return instance;
    }

    private DefaultStyleManager() {
        defaultStyles = new ConcurrentHashMap<>();
        shapeDrawableDefaultStyles = new ConcurrentHashMap<>();
        amenityDefaultStyles = new ConcurrentHashMap<>();
        pathTypeDefaultStyles = new ConcurrentHashMap<>();
    }

    /**
     * Returns null when no style has been stored at all, when the id has no inner table, or when
     * the key is missing from it. Once the table holds any style, a null id or key throws on
     * toLowerCase.
     */
    public JStyle getDefaultStyle(String id, String key) {
        if (defaultStyles == null || defaultStyles.size() <= 0) {
            return null;
        }

        ConcurrentHashMap<String, JStyle> styles = defaultStyles.get(id.toLowerCase());
        return styles == null ? null : styles.get(key.toLowerCase());
    }

    /**
     * Creates the inner table the first time an id is seen, then stores the style in it; a repeat
     * call with the same id and key replaces the earlier style. A null style throws, because
     * ConcurrentHashMap rejects null values.
     */
    public void setDefaultStyle(String id, String key, JStyle style) {
        if (defaultStyles.containsKey(id.toLowerCase())) {
            defaultStyles.get(id.toLowerCase()).put(key.toLowerCase(), style);
        } else {
            defaultStyles.put(id.toLowerCase(), new ConcurrentHashMap<>());
            defaultStyles.get(id.toLowerCase()).put(key.toLowerCase(), style);
        }
    }

    /**
     * Returns null for an id that was never set; the integer id is not normalised in any way.
     */
    public JStyle getShapeDrawableDefaultJStyle(int id) {
        return shapeDrawableDefaultStyles.get(id);
    }

    public void setShapeDrawableDefaultStyle(int id, JStyle style) {
        shapeDrawableDefaultStyles.put(id, style);
    }

    /**
     * Same lookup and null results as getDefaultStyle, but against the amenity table.
     */
    public JStyle getAmenityDefaultStyle(String id, String key) {
        if (amenityDefaultStyles == null || amenityDefaultStyles.size() <= 0) {
            return null;
        }

        ConcurrentHashMap<String, JStyle> styles = amenityDefaultStyles.get(id.toLowerCase());
        return styles == null ? null : styles.get(key.toLowerCase());
    }

    /**
     * Same create-then-store steps as setDefaultStyle, applied to the amenity table.
     */
    public void setAmenityDefaultStyle(String id, String key, JStyle style) {
        if (amenityDefaultStyles.containsKey(id.toLowerCase())) {
            amenityDefaultStyles.get(id.toLowerCase()).put(key.toLowerCase(), style);
        } else {
            amenityDefaultStyles.put(id.toLowerCase(), new ConcurrentHashMap<>());
            amenityDefaultStyles.get(id.toLowerCase()).put(key.toLowerCase(), style);
        }
    }

    /**
     * Same lookup and null results as getDefaultStyle, but against the path-type table.
     */
    public JStyle getPathTypeDefaultStyle(String id, String key) {
        if (pathTypeDefaultStyles == null || pathTypeDefaultStyles.size() <= 0) {
            return null;
        }

        ConcurrentHashMap<String, JStyle> styles = pathTypeDefaultStyles.get(id.toLowerCase());
        return styles == null ? null : styles.get(key.toLowerCase());
    }

    /**
     * Same create-then-store steps as setDefaultStyle, applied to the path-type table.
     */
    public void setPathTypeDefaultStyle(String id, String key, JStyle style) {
        if (pathTypeDefaultStyles.containsKey(id.toLowerCase())) {
            pathTypeDefaultStyles.get(id.toLowerCase()).put(key.toLowerCase(), style);
        } else {
            pathTypeDefaultStyles.put(id.toLowerCase(), new ConcurrentHashMap<>());
            pathTypeDefaultStyles.get(id.toLowerCase()).put(key.toLowerCase(), style);
        }
    }

}

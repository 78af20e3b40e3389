/*
 * Holds style entries: a single path style plus arrays for path types, map layers and amenities.
 */
package com.zentario.jmapandroidsdk.wireObjects;

public class StyleConfig {
    public StyleConfigEntry pathStyle;
    public StyleConfigEntry[] pathTypeStyle;
    public StyleConfigEntry[] mapStyle;
    public StyleConfigEntry[] amenityStyle;
}

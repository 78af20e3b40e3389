/*
 * Keeps a registry of named drawing styles, mapping string keys to Style objects in one HashMap.
 * The constructor seeds a debug style and four default styles (idle, selection, highlight and
 * bitmap). The render-layer keys start empty, so their getters return null until a caller
 * registers a style. Every typed getter and setter is a thin wrapper over getRenderStyle and
 * setStyle with a fixed key. setStyle's override flag decides whether a new style is inserted,
 * merged into an existing entry or ignored.
 */
package com.zentario.jmapandroidsdk.v3.styles;

import android.graphics.Paint;
import android.util.Log;

import com.zentario.jmapandroidsdk.v3.utils.ColorsMaterialDesign;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** @exclude */
public class DefaultStyles {
    /**
     * Log tag used by listStyles.
     */
    private static final String TAG = DefaultStyles.class.getSimpleName();

    // Debug style.
    public static final String DEBUG = "debug";
    // Default styles for all objects.
    public static final String defaultIdle = "defaultIdle";
    /**
     * The identifier differs in spelling from its value; the map entry is stored under
     * "defaultSelection", so direct lookups by string must use that value.
     */
    public static final String defaultSelecation = "defaultSelection";
    public static final String defaultHighlight = "defaultHighlight";
    public static final String defaultBitmap = "defaultBitmap";
    // Render layer styles.
    public static final String Obstacles = "Obstacles";
    public static final String Escalators = "Escalators";
    public static final String Elevators = "Elevators";
    public static final String Stairs = "Stairs";
    public static final String Map_Label_Images = "Map-Label-Images";
    public static final String Units = "Units";
    public static final String Parking_Lots = "Parking-Lots";
    public static final String Interior_Parking_Lots = "Interior-ParkingLots";
    public static final String Streets_Major = "Streets-Major";
    public static final String Streets_Minor = "Streets-Minor";
    public static final String Streets_SmallAlleys = "Streets-SmallAlleys";
    public static final String Mall_Boundary = "Mall-Boundary";
    public static final String Background = "Background";
    public static final String Restrooms = "Restrooms";
    public static final String Corridor = "Corridor-Indoor";
    public static final String Kiosks = "Kiosks";
    public static final String CustomArtLayer1 = "CustomArtLayer-1";
    public static final String CustomArtLayer2 = "CustomArtLayer-2";
    public static final String CustomArtLayer3 = "CustomArtLayer-3";
    public static final String CustomArtLayer4 = "CustomArtLayer-4";
    public static final String CustomArtLayer5 = "CustomArtLayer-5";
    public static final String CustomArtLayer6 = "CustomArtLayer-6";

    /**
     * Holds one Style per key, either a constant above or any other string passed to setStyle,
     * such as a RenderStyleDO name; an unknown key simply reads back as null.
     */
    private Map<String, Style> RENDER_STYLES = new HashMap<>();

    /**
     * Builds the five seeded entries; because the map starts empty, each setStyle call here
     * inserts a new entry rather than merging.
     */
    public DefaultStyles() {
        // Debug style.
        Style styleDebug = new Style(Paint.Style.FILL_AND_STROKE);
        styleDebug.paintFill.setColor(ColorsMaterialDesign.RED7);
        // Alpha must be set after setColor, because setColor replaces the paint's alpha with the
        // colour's own; 63 of 255 gives a roughly quarter-opaque fill.
        styleDebug.paintFill.setAlpha(63);
        styleDebug.paintFill.setTextSize(50F);
        styleDebug.paintStroke.setColor(ColorsMaterialDesign.RED9);
        styleDebug.paintStroke.setStrokeWidth(2F);
        setStyle(DEBUG, styleDebug, true);

        // Default styles.
        Style styleIdle = new Style(Paint.Style.FILL);
        styleIdle.paintFill.setColor(ColorsMaterialDesign.GREY6);
        // A FILL style creates only paintFill and leaves paintStroke null, so only the fill paint
        // is configured here; the same holds for the highlight and bitmap styles.
        setDefaultIdle(styleIdle);

        Style styleSelected = new Style(Paint.Style.FILL_AND_STROKE);
        styleSelected.paintFill.setColor(ColorsMaterialDesign.RED6);
        styleSelected.paintStroke.setColor(ColorsMaterialDesign.GREY8);
        styleSelected.paintStroke.setStrokeWidth(2F);
        setDefaultSelecation(styleSelected);

        Style styleHighlight = new Style(Paint.Style.FILL);
        styleHighlight.paintFill.setColor(ColorsMaterialDesign.RED3);
        setDefaultHighlight(styleHighlight);

        Style styleBitmap = new Style(Paint.Style.FILL);
        // Bitmap filtering and anti-aliasing smooth scaled images drawn with this paint.
        styleBitmap.paintFill.setFilterBitmap(true);
        styleBitmap.paintFill.setAntiAlias(true);
        setDefaultBitmap(styleBitmap);
    }

    /*****************************************************************************************
     Functions
     *****************************************************************************************/


    public void setStyle(String StyleKey, Style style, boolean override) {
        // A null style is dropped silently, so no entry ever maps to null.
        if(style==null) return;
        if(override) {
            Style aStyle = getRenderStyle(StyleKey);
            if(aStyle!=null) {
                // Merges into the existing object instead of replacing the map entry, so code
                // already holding that Style from an earlier getRenderStyle sees the change.
                // Style.set copies references, so the stored style then shares its Paint objects
                // with the argument, and later edits to those paints show up in both.
                aStyle.set(style);
            } else {
                RENDER_STYLES.put(StyleKey, style);
            }
        } else {
            // Without override the first registration wins: setObstacles(a, false) followed by
            // setObstacles(b, false) leaves a in the map and b unused.
            if(getRenderStyle(StyleKey)==null) {
                RENDER_STYLES.put(StyleKey, style);
            }
        }
    }

    /**
     * Writes every registered key to the info log, in HashMap iteration order, which is neither
     * sorted nor stable across inserts.
     */
    public void listStyles() {
        Set<String> strings = RENDER_STYLES.keySet();
        for(String key: strings) {
            Log.i(TAG,key);
        }
    }

    /**
     * Returns the live stored object, not a copy, so changes to its paints affect all later use of
     * this key; returns null when the key was never registered.
     */
    public Style getRenderStyle(String key) {
        return RENDER_STYLES.get(key);
    }


    /*****************************************************************************************
     Getters/Setters
     *****************************************************************************************/
    // Debug style.
    public Style getDebug() { return getRenderStyle(DEBUG); }
    /**
     * The debug and render-layer setters forward the caller's override flag, so passing false
     * keeps any style already registered for that key.
     */
    public void setDebug(Style style, boolean override) { setStyle(DEBUG, style, override); }

    // Render layers styles
    public Style getObstacles() { return getRenderStyle(Obstacles); }
    public void setObstacles(Style style, boolean override) {
        setStyle(Obstacles, style, override); }

    public Style getEscalators() { return getRenderStyle(Escalators); }
    public void setEscalators(Style style, boolean override) {
        setStyle(Escalators, style, override); }

    public Style getElevators() { return getRenderStyle(Elevators); }
    public void setElevators(Style style, boolean override) {
        setStyle(Elevators, style, override); }

    public Style getStairs() { return getRenderStyle(Stairs); }
    public void setStairs(Style style, boolean override) {
        setStyle(Stairs, style, override); }

    public Style getUnits() { return getRenderStyle(Units); }
    public void setUnits(Style style, boolean override) {
        setStyle(Units, style, override); }

    public Style getParkingLots() { return getRenderStyle(Parking_Lots); }
    public void setParkingLots(Style style, boolean override) {
        setStyle(Parking_Lots, style, override); }

    public Style getParkingLotsInterior() { return getRenderStyle(Interior_Parking_Lots); }
    public void setParkingLotsInterior(Style style, boolean override) {
        setStyle(Interior_Parking_Lots, style, override); }

    public Style getStreetsMajor() { return getRenderStyle(Streets_Major); }
    public void setStreetsMajor(Style style, boolean override) {
        setStyle(Streets_Major, style, override); }

    public Style getStreetsMinor() { return getRenderStyle(Streets_Minor); }
    public void setStreetsMinor(Style style, boolean override) {
        setStyle(Streets_Minor, style, override); }

    public Style getStreetsSmallAlleys() { return getRenderStyle(Streets_SmallAlleys); }
    public void setStreetsSmallAlleys(Style style, boolean override) {
        setStyle(Streets_SmallAlleys, style, override); }

    public Style getMallBoundary() { return getRenderStyle(Mall_Boundary); }
    public void setMallBoundary(Style style, boolean override) {
        setStyle(Mall_Boundary, style, override); }

    public Style getBackground() { return getRenderStyle(Background); }
    public void setBackground(Style style, boolean override) {
        setStyle(Background, style, override); }

    public Style getRestrooms() { return getRenderStyle(Restrooms); }
    public void setRestrooms(Style style, boolean override) {
        setStyle(Restrooms, style, override); }

    public Style getCorridor() { return getRenderStyle(Corridor); }
    public void setCorridor(Style style, boolean override) {
        setStyle(Corridor, style, override); }

    public Style getKiosks() { return getRenderStyle(Kiosks); }
    public void setKiosks(Style style, boolean override) {
        setStyle(Kiosks, style, override); }

    /**
     * The six custom art layer keys behave like the other layer keys and stay unset until a caller
     * registers them.
     */
    public Style getCustomArtLayer1() { return getRenderStyle(CustomArtLayer1); }
    public void setCustomArtLayer1(Style style, boolean override) {
        setStyle(CustomArtLayer1, style, override); }

    public Style getCustomArtLayer2() { return getRenderStyle(CustomArtLayer2); }
    public void setCustomArtLayer2(Style style, boolean override) {
        setStyle(CustomArtLayer2, style, override); }

    public Style getCustomArtLayer3() { return getRenderStyle(CustomArtLayer3); }
    public void setCustomArtLayer3(Style style, boolean override) {
        setStyle(CustomArtLayer3, style, override); }

    public Style getCustomArtLayer4() { return getRenderStyle(CustomArtLayer4); }
    public void setCustomArtLayer4(Style style, boolean override) {
        setStyle(CustomArtLayer4, style, override); }

    public Style getCustomArtLayer5() { return getRenderStyle(CustomArtLayer5); }
    public void setCustomArtLayer5(Style style, boolean override) {
        setStyle(CustomArtLayer5, style, override); }

    public Style getCustomArtLayer6() { return getRenderStyle(CustomArtLayer6); }
    public void setCustomArtLayer6(Style style, boolean override) {
        setStyle(CustomArtLayer6, style, override); }

    // Default styles.
    public Style getDefaultIdle() { return getRenderStyle(defaultIdle); }
    /**
     * The four default setters always pass override true, so a new style is merged into the entry
     * the constructor seeded rather than ignored.
     */
    public void setDefaultIdle(Style style) { setStyle(defaultIdle, style, true); }

    public Style getDefaultSelecation() { return getRenderStyle(defaultSelecation); }
    public void setDefaultSelecation(Style style) { setStyle(defaultSelecation, style, true); }

    public Style getDefaultHighlight() { return getRenderStyle(defaultHighlight); }
    public void setDefaultHighlight(Style style) { setStyle(defaultHighlight, style, true); }

    public Style getDefaultBitmap() { return getRenderStyle(defaultBitmap); }
    public void setDefaultBitmap(Style style) { setStyle(defaultBitmap, style, true); }

}

/*
 * Turns one layer's style entry, held as strings, into a Style with fill and stroke paints, or
 * into a layer switch on the controller. A display of "none" turns the named layer off and yields
 * no style. Otherwise the presence of fill and stroke colours decides whether the paint fills,
 * strokes or does both. Opacity and width strings are then parsed onto those paints. Each parse is
 * guarded on its own, so one bad value leaves that property at its default while the others still
 * apply. The entry's fill and stroke fields are changed in place.
 */
package com.zentario.jmapandroidsdk.v3.styles.configDOs;

import android.graphics.Color;
import android.graphics.Paint;

import com.google.gson.annotations.SerializedName;
import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.v3.styles.Style;

public class ConfigStyleDO {

    public String name;

    /**
     * Kept as a string and parsed only when the style has a stroke.
     */
    public String strokeWidth;

    public String display;

    public String clickable;

    public String fill;

    public String stroke;

    /**
     * Gson maps the hyphenated JSON keys onto these fields.
     */
    @SerializedName("stroke-opacity")
    public String strokeOpacity;

    @SerializedName("fill-opacity")
    public String fillOpacity;


    public static Style getRenderStyle(ConfigStyleDO configStyleDO, JController jController) {

        if (configStyleDO.display != null && configStyleDO.display.equalsIgnoreCase("none")) {
            // name must be non-null here, since a switch on a null String throws. Names match
            // case-sensitively, unlike display, and an unknown name changes nothing.
            switch (configStyleDO.name) {
                case "Background":
                    jController.setActiveBackground(false);
                    break;
                case "Parking-Lots":
                // Both parking names switch off the same layer.
                case "Interior-ParkingLots":
                    jController.setActiveParkingLots(false);
                    break;
                case "Streets-SmallAlleys":
                    jController.setActiveStreetsSmallAlleys(false);
                    break;
                case "Streets-Minor":
                    jController.setActiveStreetsMinor(false);
                    break;
                case "Streets-Major":
                    jController.setActiveStreetsMajor(false);
                    break;
                case "Mall-Boundary":
                    jController.setActiveMallBoundary(false);
                    break;
                case "Obstacles":
                    jController.setActiveObstacles(false);
                    break;
                case "Units":
                    jController.setActiveUnits(false);
                    break;
                case "Restrooms":
                    jController.setActiveRestrooms(false);
                    break;
                case "Stairs":
                    jController.setActiveStairs(false);
                    break;
                case "Escalators":
                    jController.setActiveEscalators(false);
                    break;
                case "Elevators":
                    jController.setActiveElevators(false);
                    break;
                default:
                    break;
            }
            // A hidden entry returns null whether or not its name was recognised.
            return null;
        }

        // a fill or stroke of "none" counts as unset
        if (configStyleDO.fill != null && configStyleDO.fill.equalsIgnoreCase("none")) {
            // This sets the field, not a local, so the caller's object changes and a later call on
            // the same entry sees null.
            configStyleDO.fill = null;
        }

        if (configStyleDO.stroke != null && configStyleDO.stroke.equalsIgnoreCase("none")) {
            configStyleDO.stroke = null;
        }

        Style style = null;

        // setup what type of rendering style
        if (configStyleDO.fill != null && configStyleDO.stroke != null) {
            style = new Style(configStyleDO.name, Paint.Style.FILL_AND_STROKE);
            style.paintFill.setAntiAlias(true);
            style.paintStroke.setAntiAlias(true);
        } else if (configStyleDO.fill != null) {
            style = new Style(configStyleDO.name, Paint.Style.FILL);
            style.paintFill.setAntiAlias(true);
        } else if (configStyleDO.stroke != null) {
            style = new Style(configStyleDO.name, Paint.Style.STROKE);
            style.paintStroke.setAntiAlias(true);
        }

        // With neither colour set nothing can be drawn, so the result is null, the same as for a
        // hidden layer.
        if (style == null) {
            return null;
        }

        try {
            if ((style.getStyle() == Paint.Style.FILL_AND_STROKE || style.getStyle() == Paint.Style.FILL) && configStyleDO.fill != null) {
                // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for others, which leaves the paint's default colour in
                // place.
                final int fillColor = Color.parseColor(configStyleDO.fill);

                style.paintFill.setColor(fillColor);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        try {
            if ((style.getStyle() == Paint.Style.FILL_AND_STROKE || style.getStyle() == Paint.Style.STROKE) && configStyleDO.stroke != null) {
                final int strokeColor = Color.parseColor(configStyleDO.stroke);

                style.paintStroke.setColor(strokeColor);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        try {
            if ((style.getStyle() == Paint.Style.FILL_AND_STROKE || style.getStyle() == Paint.Style.FILL) && configStyleDO.fillOpacity != null) {

                // Float.parseFloat throws NumberFormatException, a subclass of
                // IllegalArgumentException, so a bad number is caught below.
                final float alpha = Float.parseFloat(configStyleDO.fillOpacity);
                // Opacity is a 0-to-1 fraction scaled to 0-255: "0.5" gives (int) 127.5 = 127.
                // This runs after setColor because setColor also sets alpha; in the reverse order
                // the colour's alpha would win.
                style.paintFill.setAlpha((int) (alpha * 255));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        try {
            if ((style.getStyle() == Paint.Style.FILL_AND_STROKE || style.getStyle() == Paint.Style.STROKE) && configStyleDO.strokeOpacity != null) {

                final float alpha = Float.parseFloat(configStyleDO.strokeOpacity);
                style.paintStroke.setAlpha((int) (alpha * 255));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        try {
            // A fill-only style ignores strokeWidth.
            if ((style.getStyle() == Paint.Style.FILL_AND_STROKE || style.getStyle() == Paint.Style.STROKE) && configStyleDO.strokeWidth != null) {

                final float strokeWidth = Float.parseFloat(configStyleDO.strokeWidth);
                style.paintStroke.setStrokeWidth(strokeWidth);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The returned style has at least one paint coloured or left at its default; it is never
        // half-built by a failed parse.
        return style;
    }
}

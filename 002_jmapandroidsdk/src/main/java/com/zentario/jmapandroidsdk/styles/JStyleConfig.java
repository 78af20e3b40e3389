/*
 * Holds a style configuration in public fields: map layers, amenities, path types, paths, labels,
 * UI controls and a color scheme. Nothing in this class assigns them. Fill and stroke values stay
 * as strings and are not parsed here. The three layer style classes compare and hash by layerName,
 * ignoring case, so in a set or map two entries named "Walls" and "WALLS" collapse into one. Every
 * nested class is an inner class, not static, so an instance of it needs an enclosing instance of
 * its outer class.
 */
package com.zentario.jmapandroidsdk.styles;

import java.util.Locale;

public class JStyleConfig {
    public MapStyle[] mapStyle;
    public AmenityStyle[] amenityStyle;
    public PathTypeStyle[] pathTypeStyle;
    public PathStyle pathStyle;
    public LabelStyle labelStyle;
    public UiKitStyle uiKitStyle;
    public String[] colorScheme;

    public class MapStyle {
        public String layerName;
        public String fill;
        /**
         * Boxed, so an unset value is null rather than 0; the same holds for the other Float and
         * Integer fields.
         */
        public Float strokeOpacity;
        public String stroke;
        public Float strokeWidth;
        public String strokeLineJoin;
        public Integer strokeMiterLimit;
        public Float opacity;

        /**
         * Equal when layerName matches ignoring case; the other fields play no part. A null
         * layerName on this object throws, while a null on the other object only gives false.
         */
        @Override
        public boolean equals(Object o) {
            // self check
            if (this == o)
                return true;
            // null check
            if (o == null)
                return false;
            // type check and cast
            if (getClass() != o.getClass())
                return false;
            MapStyle layer = (MapStyle) o;
            // field comparison
            return layerName.equalsIgnoreCase(layer.layerName);
        }

        /**
         * Lowercases with Locale.ROOT, so the hash does not depend on the device locale and agrees
         * with the case-insensitive equals; "Walls" and "WALLS" give the same hash. A null
         * layerName throws.
         */
        @Override
        public int hashCode() {
            return layerName.toLowerCase(Locale.ROOT).hashCode();
        }
    }

    public class AmenityStyle {
        public String layerName;
        public String fill;

        /**
         * Same rule as MapStyle.equals: only layerName is compared, ignoring case.
         */
        @Override
        public boolean equals(Object o) {
            // self check
            if (this == o)
                return true;
            // null check
            if (o == null)
                return false;
            // type check and cast
            if (getClass() != o.getClass())
                return false;
            AmenityStyle layer = (AmenityStyle) o;
            // field comparison
            return layerName.equalsIgnoreCase(layer.layerName);
        }

        /**
         * Same locale-independent lowercased hash as MapStyle, keeping hashCode consistent with
         * equals.
         */
        @Override
        public int hashCode() {
            return layerName.toLowerCase(Locale.ROOT).hashCode();
        }
    }

    public class PathTypeStyle {
        public String layerName;
        public String fill;

        public String getFill() {
            return this.fill;
        }

        public void setFill(String fillColor) {
            this.fill = fillColor;
        }

        /**
         * Same rule as MapStyle.equals, so a change to fill through setFill does not affect
         * equality.
         */
        @Override
        public boolean equals(Object o) {
            // self check
            if (this == o)
                return true;
            // null check
            if (o == null)
                return false;
            // type check and cast
            if (getClass() != o.getClass())
                return false;
            PathTypeStyle layer = (PathTypeStyle) o;
            // field comparison
            return layerName.equalsIgnoreCase(layer.layerName);
        }

        /**
         * Same locale-independent lowercased hash as MapStyle.
         */
        @Override
        public int hashCode() {
            return layerName.toLowerCase(Locale.ROOT).hashCode();
        }
    }

    public class PathStyle {
        public String stroke;
        /**
         * Primitive, so an unset width reads as 0 rather than null.
         */
        public float strokeWidth;

        public String getStroke() {
            return stroke;
        }

        public void setStroke(String color) {
            this.stroke = color;
        }
    }

    public class LabelStyle {
        public String fontFamily;
        public String fill;
    }

    public class UiKitStyle {
        public FloorSelector floorSelector;
        public Search search;
        public Popup popup;
        public Compass compass;
        /**
         * Its type is the nested Default class; default itself is a Java keyword and cannot be a
         * field name.
         */
        public Default defaultStyle;

        public class FloorSelector {
            public ActiveStyle activeStyle;
            public InactiveStyle inactiveStyle;
            public ActiveFont activeFont;
            public InactiveFont inactiveFont;
            /**
             * Null until assigned. vertical and maxHeight below default to false and 0.
             */
            public int[] position = null;
            public float[] padding = null;
            public boolean vertical;
            public float maxHeight;
        }

        public class Search {
            public ActiveStyle activeStyle;
            public InactiveStyle inactiveStyle;
            public ActiveFont activeFont;
            public InactiveFont inactiveFont;
            /**
             * Boxed Float arrays, unlike the float arrays in FloorSelector and Default, so single
             * entries can be null.
             */
            public Float[] position = null;
            public Float[] padding = null;
        }

        public class Popup {
            public TitleTextFont titleTextFont;
            public SubTextFont subTextFont;
            public ActionButtonStyle actionButtonStyle;
            public ActionButtonTextFont actionButtonTextFont;
            public PopupStyle popupStyle;
            /**
             * Defaults to false when never assigned.
             */
            public boolean showActionButton;

            public class TitleTextFont {
                public String fontFamily;
                public String fill;
            }

            public class SubTextFont {
                public String fontFamily;
                public String fill;
            }

            public class ActionButtonStyle {
                public String fill;
                public Float opacity;
            }

            public class ActionButtonTextFont {
                public String fontFamily;
                public String fill;
            }

            public class PopupStyle {
                public String fill;
                public Float opacity;
            }
        }

        public class Compass {
            public float width;
            public float height;
            /**
             * Position uses int entries while padding uses boxed Float entries, so only padding
             * entries can be null.
             */
            public int[] position = null;
            public Float[] padding = null;
        }

        public class Default {
            public ActiveStyle activeStyle;
            public InactiveStyle inactiveStyle;
            public ActiveFont activeFont;
            public InactiveFont inactiveFont;
            public float[] padding = null;
        }

        /**
         * ActiveStyle, InactiveStyle, ActiveFont and InactiveFont are shared by FloorSelector,
         * Search and Default.
         */
        public class ActiveStyle {
            public String fill;
            public Float opacity;
        }

        public class InactiveStyle {
            public String fill;
            public Float opacity;
        }

        public class ActiveFont {
            public String fontFamily;
            public String fill;
        }

        public class InactiveFont {
            public String fontFamily;
            public String fill;
        }
    }
}

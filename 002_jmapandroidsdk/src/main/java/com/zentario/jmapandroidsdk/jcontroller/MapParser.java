/*
 * Reads SVG text with a pull parser into a private Svg record, then builds drawables from it. The
 * record holds the top-level id'd groups in document order, the shape elements with the group each
 * sits in, the class styles and the view box. parseMap makes one MapLayer per group, with its
 * z-index set to the group's position. It turns each grouped element into a JShapeDrawable and
 * links unit shapes to their waypoints and to the LBox shape of the same id. parseIcon moves
 * shapes so the view box origin is at 0, 0, and placeIcon then moves them relative to the icon's
 * current X and Y.
 */
package com.zentario.jmapandroidsdk.jcontroller;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.graphics.PathParser;
import android.util.Xml;

import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.main.ErrorMessage;
import com.zentario.jmapandroidsdk.main.Utilities;
import com.zentario.jmapandroidsdk.rendering_engine.MapLayer;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JIconDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JShapeDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;
import com.zentario.jmapandroidsdk.styles.JIconStyle;
import com.zentario.jmapandroidsdk.styles.JStyle;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns map and icon SVGs into drawables. A map SVG holds one group a layer, its id the layer's
 * name (MapLayer.Layer_*), in drawing order. Its shapes (path, rect, polygon, polyline, circle) are
 * styled by the classes of the SVG's style element. A unit's id is its unit number, which links it
 * to the waypoints of that unit and to the LBox rect of the same id, the box its label fits in.
 */
class MapParser {
    /**
     * Layers whose drawables answer taps.
     */
    static final List<String> INTERACTIVE_LAYERS = Arrays.asList(MapLayer.Layer_Units, MapLayer.Layer_Kiosks,
            MapLayer.Layer_Restrooms, MapLayer.Layer_Amenity_Icons, MapLayer.Layer_Path_Type_Icons,
            MapLayer.Layer_Text_Map_Labels, MapLayer.Layer_Image_Map_Labels, MapLayer.Layer_Text_Unit_Labels,
            MapLayer.Layer_Image_Unit_Labels, MapLayer.Layer_Components, MapLayer.Layer_Moving_Objects);

    /**
     * Captures the class name (word characters and hyphens) and the body up to the first closing
     * brace, so ".st0{fill:#fff;}" gives "st0" and "fill:#fff;". Only dot-class selectors are
     * read.
     */
    private static final Pattern CSS_CLASS = Pattern.compile("\\.([\\w-]+)\\s*\\{([^}]*)\\}");
    /**
     * Captures each function name and its raw argument text, so "translate(10 20) scale(2)" yields
     * two matches in order.
     */
    private static final Pattern TRANSFORM = Pattern.compile("(matrix|translate|scale|rotate)\\s*\\(([^)]*)\\)");

    /**
     * Carries an ErrorMessage text; read wraps any other exception it meets into one of these.
     */
    static class ParseException extends Exception {
        ParseException(String message) {
            super(message);
        }
    }

    /**
     * Parses a floor map into a MapDrawable of its map's size.
     */
    static MapDrawable parseMap(Map map, boolean active, int level) throws ParseException {
        // The drawable's size comes from the map model, not from the SVG view box.
        MapDrawable mapDrawable = new MapDrawable(map.getWidth(), map.getHeight(), active);
        mapDrawable.setId(map.getId());
        mapDrawable.setLevel(level);

        Svg svg = read(map.getSvg(), ErrorMessage.ERROR_INVALID_MAP_SVG);
        // Position in the document becomes the z-index, so the first group gets 0.
        for (int i = 0; i < svg.groups.size(); i++) {
            String name = svg.groups.get(i);
            MapLayer layer = new MapLayer(name);
            layer.setzIndex(i);
            layer.setInteractive(INTERACTIVE_LAYERS.contains(name));
            mapDrawable.addMapLayer(layer);
        }

        HashMap<String, JShapeDrawable> units = new HashMap<>();
        HashMap<String, JShapeDrawable> labelBoxes = new HashMap<>();
        // Elements outside any top-level id'd group have a null group and are dropped here.
        for (Element element : svg.elements) {
            if (element.group == null) {
                continue;
            }
            JShapeDrawable shape = element.toShape(svg.styles);
            // Unit shapes are keyed by their SVG id string, which is compared to each waypoint's
            // unit number.
            if (MapLayer.Layer_Units.equals(element.group) && element.id != null) {
                shape.setMetaData("waypoint-unit", getUnitWaypointIds(map, element.id));
                units.put(element.id, shape);
            }
            // LBox shapes are keyed by the same id as their unit; a repeated id keeps the later
            // shape.
            if (MapLayer.Layer_LBox.equals(element.group) && element.id != null) {
                labelBoxes.put(element.id, shape);
            }
            // The layer always exists, because an element's group is only ever a group id that was
            // added as a layer above.
            mapDrawable.getMapLayer(element.group).addComponent(shape);
        }

        // Each unit keeps its label box, for the unit labels placed in it later.
        for (java.util.Map.Entry<String, JShapeDrawable> unit : units.entrySet()) {
            // A unit with no LBox of the same id gets an array holding a single null.
            unit.getValue().setMetaData("lbox-shape", new Object[]{labelBoxes.get(unit.getKey())});
        }
        return mapDrawable;
    }

    /**
     * Parses an icon SVG into an icon whose shapes sit in a box of the SVG's size at 0, 0.
     */
    static JIconDrawable parseIcon(String svgString, int iconId) throws ParseException {
        Svg svg = read(svgString, ErrorMessage.ERROR_INVALID_ICON_SVG);
        // An icon needs a style element, even an empty one, or it is rejected with its id in the
        // message.
        if (!svg.hasStyle) {
            throw new ParseException(ErrorMessage.ERROR_NO_STYLE_IN_ICON_ID + iconId);
        }

        JIconDrawable icon = new JIconDrawable();
        icon.setId(iconId);
        JIconStyle iconStyle = new JIconStyle();
        for (java.util.Map.Entry<String, JStyle> style : svg.styles.entrySet()) {
            iconStyle.setStyle(style.getKey(), style.getValue());
        }
        for (Element element : svg.elements) {
            JShapeDrawable shape = element.toShape(svg.styles);
            // Subtracts the view box origin, so with viewBox "10 20 24 24" a point at 10, 20 lands
            // on 0, 0; with no usable view box nothing moves.
            shape.getPath().offset(-svg.viewBox.left, -svg.viewBox.top);
            icon.addShapeDrawable(shape);
        }
        // Size comes from the view box, so an SVG without a four-number viewBox gives a 0 by 0
        // icon.
        icon.setWidth(svg.viewBox.width());
        icon.setHeight(svg.viewBox.height());
        icon.setIconStyle(iconStyle);
        return icon;
    }

    /**
     * Moves an icon parsed at 0, 0 so that it is centred on x, y.
     */
    static void placeIcon(JIconDrawable icon, float x, float y) {
        // For a 24 by 24 icon centred on 100, 50, left is 88 and top is 38.
        float left = x - icon.getWidth() / 2;
        float top = y - icon.getHeight() / 2;
        for (JShapeDrawable shape : icon.getShapeDrawables()) {
            // Shapes move by the difference from the icon's current X and Y, so calling again does
            // not add up offsets, as long as X and Y match where the shapes sit.
            shape.getPath().offset(left - icon.getX(), top - icon.getY());
        }
        icon.setX(left);
        icon.setY(top);
        icon.setBounds(new RectF(left, top, left + icon.getWidth(), top + icon.getHeight()));
    }

    /**
     * Returns the Integer ids of every waypoint whose unit number equals the given string; the
     * array is empty when none match.
     */
    private static Object[] getUnitWaypointIds(Map map, String unitNumber) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Waypoint waypoint : map.getWaypoints().getAll()) {
            if (unitNumber.equals(waypoint.getUnitNumber())) {
                ids.add(waypoint.getId());
            }
        }
        return ids.toArray();
    }

    /**
     * What one SVG document holds: its layer groups in order, its shapes, its class styles and
     * its view box.
     */
    private static class Svg {
        List<String> groups = new ArrayList<>();
        List<Element> elements = new ArrayList<>();
        HashMap<String, JStyle> styles = new HashMap<>();
        /**
         * Set once any style element is seen, even one with no rules.
         */
        boolean hasStyle;
        /**
         * Stays an empty rect unless the root's viewBox has exactly four numbers.
         */
        RectF viewBox = new RectF();
    }

    /**
     * Walks parse events once. The first start tag must be svg. A g with an id opens a layer group
     * only when none is open, and the group closes at the end tag of that same depth. Shapes are
     * recorded with the open group or null. Text between style tags is collected and parsed when
     * the style closes.
     */
    private static Svg read(String svgString, String invalidMessage) throws ParseException {
        Svg svg = new Svg();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(svgString));
            boolean rootFound = false;
            // The top-level group each element belongs to, and how deep inside it the parser is.
            String group = null;
            // -1 means no group is open; XmlPullParser reports an end tag at the same depth as its
            // start tag.
            int groupDepth = -1;
            // Null means the parser is outside a style element; it becomes an empty string on
            // entering one.
            String styleText = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (!rootFound) {
                        if (!"svg".equals(tag)) {
                            throw new ParseException(invalidMessage);
                        }
                        rootFound = true;
                        // "0 0 800 600" becomes the rect 0, 0, 800, 600.
                        float[] box = numbers(parser.getAttributeValue(null, "viewBox"));
                        if (box.length == 4) {
                            svg.viewBox.set(box[0], box[1], box[0] + box[2], box[1] + box[3]);
                        }
                    } else if ("style".equals(tag)) {
                        svg.hasStyle = true;
                        styleText = "";
                    } else if ("g".equals(tag) && group == null && parser.getAttributeValue(null, "id") != null) {
                        group = parser.getAttributeValue(null, "id");
                        groupDepth = parser.getDepth();
                        svg.groups.add(group);
                    } else if (Element.TAGS.contains(tag)) {
                        svg.elements.add(new Element(tag, parser, group));
                    }
                } else if (event == XmlPullParser.TEXT && styleText != null) {
                    // Joins the text that may arrive in several events.
                    styleText += parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("style".equals(parser.getName()) && styleText != null) {
                        // Each style element adds to the same map, so a class defined again
                        // replaces the earlier entry.
                        readStyles(styleText, svg.styles);
                        styleText = null;
                    } else if ("g".equals(parser.getName()) && parser.getDepth() == groupDepth) {
                        group = null;
                        groupDepth = -1;
                    }
                }
            }
            // Catches input that holds no start tag at all.
            if (!rootFound) {
                throw new ParseException(invalidMessage);
            }
        } catch (ParseException e) {
            // Rethrown as it is so the message is not prefixed twice.
            throw e;
        } catch (Exception e) {
            // XML, number and colour errors from reading become a ParseException with the given
            // message and the cause's text.
            throw new ParseException(invalidMessage + " " + e.getMessage());
        }
        return svg;
    }

    /**
     * Reads the fill, stroke, stroke-width and opacity of each class rule.
     */
    private static void readStyles(String css, HashMap<String, JStyle> styles) {
        // Each rule starts as a black fill at opacity 1. A declaration whose value holds a colon
        // splits into more than two parts and is skipped.
        Matcher rule = CSS_CLASS.matcher(css);
        while (rule.find()) {
            JStyle style = new JStyle(Color.BLACK);
            style.setStyle(Paint.Style.FILL);
            float opacity = 1f;
            for (String declaration : rule.group(2).split(";")) {
                String[] pair = declaration.split(":");
                if (pair.length != 2) {
                    continue;
                }
                String property = pair[0].trim();
                String value = pair[1].trim();
                if ("fill".equals(property)) {
                    style.setColor(parseColor(value));
                } else if ("stroke".equals(property)) {
                    style.setStrokeColor(parseColor(value));
                } else if ("stroke-width".equals(property)) {
                    // "2px" becomes 2.
                    style.setStrokeWidth(Float.parseFloat(value.replace("px", "")));
                } else if ("opacity".equals(property)) {
                    opacity = Float.parseFloat(value);
                }
            }
            // Opacity scales the fill colour's alpha: a red fill at opacity 0.5 gets round(255 ×
            // 0.5) = 128, and a "none" fill stays at 0.
            style.setAlpha(Math.round(Color.alpha(style.getColor()) * opacity));
            styles.put(rule.group(1), style);
        }
    }

    private static int parseColor(String value) {
        // Any value other than "none" goes to Color.parseColor, which throws
        // IllegalArgumentException for text it cannot read.
        return "none".equals(value) ? Color.TRANSPARENT : Color.parseColor(value);
    }

    /**
     * Splits on runs of spaces and commas, so "10,20  30" gives 10, 20, 30. Null or blank gives an
     * empty array, and a non-number throws NumberFormatException.
     */
    private static float[] numbers(String list) {
        if (list == null || list.trim().isEmpty()) {
            return new float[0];
        }
        String[] parts = list.trim().split("[\\s,]+");
        float[] numbers = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Float.parseFloat(parts[i]);
        }
        return numbers;
    }

    /**
     * One SVG shape element with the attributes the parser reads.
     */
    private static class Element {
        /**
         * Only these tags become shapes; other SVG elements are ignored.
         */
        static final List<String> TAGS = Arrays.asList("path", "rect", "polygon", "polyline", "circle");

        /**
         * A missing attribute is null.
         */
        final String tag, group, id, className, d, points, transform;
        final float x, y, width, height, cx, cy, r;

        /**
         * Must be called while the parser sits on the element's start tag, since attributes are
         * read from the current event.
         */
        Element(String tag, XmlPullParser parser, String group) {
            this.tag = tag;
            this.group = group;
            id = parser.getAttributeValue(null, "id");
            className = parser.getAttributeValue(null, "class");
            d = parser.getAttributeValue(null, "d");
            points = parser.getAttributeValue(null, "points");
            transform = parser.getAttributeValue(null, "transform");
            x = number(parser, "x");
            y = number(parser, "y");
            width = number(parser, "width");
            height = number(parser, "height");
            cx = number(parser, "cx");
            cy = number(parser, "cy");
            r = number(parser, "r");
        }

        private static float number(XmlPullParser parser, String name) {
            String value = parser.getAttributeValue(null, name);
            // A missing numeric attribute reads as 0.
            return value == null ? 0 : Float.parseFloat(value);
        }

        /**
         * Builds the path and a list of corner points. A rect gives its four corners clockwise
         * from top-left, a polygon or polyline gives its listed points, and path and circle give
         * none. The transform is then applied to both, and the shape is styled and sized.
         */
        JShapeDrawable toShape(HashMap<String, JStyle> styles) {
            Path path = new Path();
            ArrayList<PointF> pathPoints = new ArrayList<>();
            if ("path".equals(tag)) {
                path = PathParser.createPathFromPathData(d);
            } else if ("rect".equals(tag)) {
                path.addRect(x, y, x + width, y + height, Path.Direction.CW);
                pathPoints.addAll(Arrays.asList(new PointF(x, y), new PointF(x + width, y),
                        new PointF(x + width, y + height), new PointF(x, y + height)));
            } else if ("circle".equals(tag)) {
                path.addCircle(cx, cy, r, Path.Direction.CW);
            } else {
                float[] coordinates = numbers(points);
                // "0,0 10,0 10,10" gives moveTo 0, 0 and lines to 10, 0 and 10, 10; an odd
                // trailing number is dropped.
                for (int i = 0; i + 1 < coordinates.length; i += 2) {
                    pathPoints.add(new PointF(coordinates[i], coordinates[i + 1]));
                    if (i == 0) {
                        path.moveTo(coordinates[i], coordinates[i + 1]);
                    } else {
                        path.lineTo(coordinates[i], coordinates[i + 1]);
                    }
                }
                if ("polygon".equals(tag)) {
                    path.close();
                }
            }

            // The path and the points get the same matrix so they stay in the same coordinates.
            Matrix matrix = parseTransform(transform);
            if (matrix != null) {
                path.transform(matrix);
                float[] coordinates = new float[2];
                for (PointF point : pathPoints) {
                    coordinates[0] = point.x;
                    coordinates[1] = point.y;
                    matrix.mapPoints(coordinates);
                    point.set(coordinates[0], coordinates[1]);
                }
            }

            JShapeDrawable shape = new JShapeDrawable(path, pathPoints);
            // Only an all-digit id is kept, so "205" gives 205 while "unit-205" gets an auto id.
            shape.setId(id != null && id.matches("\\d+") ? Integer.parseInt(id) : Utilities.getAutoId());
            shape.setClassName(className);
            // A shape whose class is unknown keeps JShapeDrawable's own default style.
            if (className != null && styles.get(className) != null) {
                shape.setStyle(styles.get(className));
                // A shape writes its own alpha into its style when drawn, so it keeps the opacity.
                shape.setAlpha(styles.get(className).getAlpha());
            }
            // A rect takes its attribute values as written, before any transform; other shapes
            // take the bounds of the final path.
            if ("rect".equals(tag)) {
                shape.setX(x);
                shape.setY(y);
                shape.setWidth(width);
                shape.setHeight(height);
            } else {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                shape.setX(bounds.left);
                shape.setY(bounds.top);
                shape.setWidth(bounds.width());
                shape.setHeight(bounds.height());
            }
            if (matrix != null) {
                // Keeps the matrix in metadata.
                shape.setMetaData("transform", new Object[]{matrix});
            }
            return shape;
        }
    }

    /**
     * Reads an SVG transform list (matrix, translate, scale, rotate) into one matrix, or null.
     */
    private static Matrix parseTransform(String transform) {
        // No attribute gives null, while an attribute with no recognised function gives the
        // identity matrix.
        if (transform == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        Matcher function = TRANSFORM.matcher(transform);
        // For "translate(10) scale(2)" the matrix is translate × scale, so point 1, 0 scales to 2,
        // 0 and then moves to 12, 0.
        while (function.find()) {
            float[] n = numbers(function.group(2));
            Matrix step = new Matrix();
            switch (function.group(1)) {
                case "matrix":
                    // SVG matrix(a b c d e f) fills Android's row-major grid as a c e / b d f / 0
                    // 0 1.
                    step.setValues(new float[]{n[0], n[2], n[4], n[1], n[3], n[5], 0, 0, 1});
                    break;
                case "translate":
                    // A single argument moves along x only.
                    step.setTranslate(n[0], n.length > 1 ? n[1] : 0);
                    break;
                case "scale":
                    // A single argument scales both axes equally.
                    step.setScale(n[0], n.length > 1 ? n[1] : n[0]);
                    break;
                default:
                    // Only rotate reaches here, given the pattern. The angle is in degrees, and
                    // the pivot is used only when both cx and cy are given; otherwise the rotation
                    // is about the origin.
                    step.setRotate(n[0], n.length > 2 ? n[1] : 0, n.length > 2 ? n[2] : 0);
            }
            // SVG applies the rightmost function first.
            matrix.preConcat(step);
        }
        return matrix;
    }
}

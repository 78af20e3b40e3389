/*
 * Checks MapParser against small inline SVGs. They cover a map with three layer groups, styled
 * units, waypoints and a transformed label box. They also cover a document with no svg root, and
 * an icon placed by its centre. Expected values are traced from the SVG numbers.
 */
package com.zentario.jmapandroidsdk.jcontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.graphics.RectF;

import com.google.gson.Gson;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.rendering_engine.MapLayer;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JIconDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JShapeDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapParserTest {
    /**
     * Three top-level groups: Background, Units and LBox. The unit polygon and the LBox rect both
     * carry id 7, and the test expects the unit to point at that rect.
     */
    private static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' viewBox=\"0 0 400 300\">"
            + "<style><![CDATA[ .unit{fill:#00FF00;stroke:#0000FF;stroke-width:4px;opacity:0.5} ]]></style>"
            + "<g id='Background'><rect x='0' y='0' width='400' height='300'/></g>"
            + "<g id='Units'><g><polygon id='7' class='unit' points='10,10 110,10 110,60'/></g>"
            + "<circle id='kiosk' cx='200' cy='200' r='20'/></g>"
            + "<g id='LBox'><rect id='7' x='0' y='0' width='50' height='20' transform='translate(100,50) scale(2)'/></g>"
            + "</svg>";

    /**
     * Wraps the SVG in JSON for map 31 with two waypoints: one names unit 7, the other unit 8,
     * which no shape has.
     */
    private static Map map(String svg) {
        String json = "{\"id\":31,\"svg\":" + new Gson().toJson(svg) + ",\"waypoints\":{\"items\":["
                + "{\"id\":1,\"mapId\":31,\"unitNumber\":\"7\",\"coordinates\":[60,70]},"
                + "{\"id\":2,\"mapId\":31,\"unitNumber\":\"8\",\"coordinates\":[300,70]}]}}";
        return new Gson().fromJson(json, Map.class);
    }

    @Test
    public void parsesLayersShapesStylesAndUnitLinksOfAMap() throws Exception {
        MapDrawable mapDrawable = MapParser.parseMap(map(SVG), true, 2);

        assertEquals(400f, mapDrawable.getWidth(), 0);
        assertEquals(2, mapDrawable.getLevel());
        // One layer for each of the three groups.
        assertEquals(3, mapDrawable.getAllMapLayers().size());
        assertEquals(1, mapDrawable.getMapLayer(MapLayer.Layer_Units).getzIndex());
        assertTrue(mapDrawable.getMapLayer(MapLayer.Layer_Units).isInteractive());
        assertFalse(mapDrawable.getMapLayer(MapLayer.Layer_Background).isInteractive());

        // The polygon is the Units shape with id 7; the circle's id is kiosk.
        JShapeDrawable unit = null;
        for (JShapeDrawable shape : mapDrawable.getMapLayer(MapLayer.Layer_Units).getShapeDrawables()) {
            if (shape.getId() == 7) {
                unit = shape;
            }
        }
        // Only RGB is compared because the opacity of 0.5 is carried as the shape's alpha: 0.5 ×
        // 255 = 127.5, expected as 128.
        assertEquals(Color.GREEN & 0x00FFFFFF, unit.getStyle().getColor() & 0x00FFFFFF);
        assertEquals(128, unit.getAlpha());
        assertEquals(Color.BLUE, unit.getStyle().getStrokeColor());
        assertEquals(4f, unit.getStyle().getStrokeWidth(), 0);
        // Three polygon points give three segments.
        assertEquals(3, unit.getSegments().size());
        // Waypoint 1 is the one whose unitNumber is 7.
        assertArrayEquals(new Object[]{1}, unit.getMetaData("waypoint-unit"));

        // The label box keeps its own rect and the transform that places it.
        JShapeDrawable labelBox = (JShapeDrawable) unit.getMetaData("lbox-shape")[0];
        assertSame(labelBox, mapDrawable.getMapLayer(MapLayer.Layer_LBox).getShapeDrawables()[0]);
        // The width is the rect's own 50, not the scaled 100.
        assertEquals(50f, labelBox.getWidth(), 0);
        float[] corner = {50, 20};
        ((android.graphics.Matrix) labelBox.getMetaData("transform")[0]).mapPoints(corner);
        // Corner (50,20) scaled by 2 is (100,40); translating that by (100,50) gives (200,90).
        assertArrayEquals(new float[]{200, 90}, corner, 0.001f);
    }

    @Test
    public void rejectsAnSvgWithoutItsRoot() {
        try {
            MapParser.parseMap(map("<html><g id='Units'/></html>"), true, 0);
            fail();
        } catch (MapParser.ParseException e) {
            // The root is html, not svg, so parsing stops with this message.
            assertEquals("Invalid Map SVG format, SVG will not be rendered.", e.getMessage());
        }
    }

    @Test
    public void parsesAnIconAtItsViewBoxAndPlacesItCentred() throws Exception {
        // The rect fills the 20-unit-square viewBox that starts at 10,10.
        JIconDrawable icon = MapParser.parseIcon("<svg viewBox='10 10 20 20'><style>.bg{fill:#FF0000}</style>"
                + "<rect class='bg' x='10' y='10' width='20' height='20'/></svg>", 51);
        assertEquals(51, icon.getId());
        assertEquals(Color.RED, icon.getIconStyle().getStyle("bg").getColor());

        // Centring at 100,100 makes the 20-wide shape span 90 to 110 on each axis, and the icon's
        // bounds match.
        MapParser.placeIcon(icon, 100, 100);
        RectF shape = new RectF();
        icon.getShapeDrawables().get(0).getPath().computeBounds(shape, true);
        assertEquals(new RectF(90, 90, 110, 110), shape);
        assertEquals(new RectF(90, 90, 110, 110), icon.getBounds());

        try {
            // An icon SVG without a style element is rejected, with the icon id in the message.
            MapParser.parseIcon("<svg viewBox='0 0 20 20'><rect width='20' height='20'/></svg>", 52);
            fail();
        } catch (MapParser.ParseException e) {
            assertEquals("No <Style> tag was found in the icon SVG. SVG will not be rendered. Icon ID = 52", e.getMessage());
        }
    }
}

package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Paint;

import com.zentario.jmapandroidsdk.v3.shapes.Text;
import com.zentario.jmapandroidsdk.v3.styles.Style;

public class MapLabelText extends ElementMap {

    /** Style to draw when Map is not Selected or Highlighted. */
    protected volatile Style styleIdle = new Style(Paint.Style.FILL);
    /** Style to draw when Map is Selected. */
    protected volatile Style styleSelected;
    /** Style to draw when Map is Highlighted. */
    protected volatile Style styleHighlighted;

    /**
     * Map element that shows the given text as a Text shape.
     */
    public MapLabelText(String text) {
        // The idle fill is also the text paint, so the label is centred on its anchor at 30px text
        // size.
        styleIdle.paintFill.setTextAlign(Paint.Align.CENTER);
        styleIdle.paintFill.setTextSize(30);

        Text textShape = new Text(text);

        setHeadsUpFlip(true);

        setShape(textShape);
    }
}

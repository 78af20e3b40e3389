package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Paint;

import com.zentario.jmapandroidsdk.v3.shapes.Text;

public class MapLabelText extends ElementMap {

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

package com.zentario.jmapandroidsdk.v3.elements;

public class MapLabelIcon extends ElementIcon {

    /**
     * Class for Creating and Implementing Map LabelIcon Elements.
     */
    public MapLabelIcon() {
        // Selectable and highlightable icon that keeps a constant on-screen size and stays heads
        // up.
        setSelectable(true);
        setHighlightable(true);

        setConstantScale(true);
        setHeadsUp(true);
    }


}

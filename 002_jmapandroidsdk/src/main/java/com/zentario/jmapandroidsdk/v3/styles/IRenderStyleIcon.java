/*
 * Same three-state contract as IRenderStyle, but each state holds an IconStyle of three layered
 * Styles instead of a single Style.
 */
package com.zentario.jmapandroidsdk.v3.styles;

/** @exclude */
public interface IRenderStyleIcon {
    public IconStyle getStyleIdle();
    public void setStyleIdle(IconStyle in);

    public IconStyle getStyleSelected();
    public void setStyleSelected(IconStyle in);

    public IconStyle getStyleHighlighted();
    public void setStyleHighlighted(IconStyle in);
}

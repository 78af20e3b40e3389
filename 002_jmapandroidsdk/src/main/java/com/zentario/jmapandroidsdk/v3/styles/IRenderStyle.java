/*
 * Contract for objects that expose a Style for each of three states (idle, selected and
 * highlighted), each readable and replaceable.
 */
package com.zentario.jmapandroidsdk.v3.styles;

/** @exclude */
public interface IRenderStyle {
    public Style getStyleIdle();
    public void setStyleIdle(Style in);

    public Style getStyleSelected();
    public void setStyleSelected(Style in);

    public Style getStyleHighlighted();
    public void setStyleHighlighted(Style in);
}

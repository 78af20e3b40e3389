package com.zentario.jmapandroidsdk.v3.elements;

/**
 * Flags telling an element to ignore map rotation (heads up) or map scale (constant scale).
 */
public interface IScaleRotationIgnore {
    /**
     * Obtains Heads Up state of the Element.
     */
    public boolean isHeadsUp();

    /**
     *
     * @param headsUp Heads Up state of the Element.
     */
    public void setHeadsUp(boolean headsUp);

    /**
     * Obtains Constant Scale state of the Element.
     */
    public boolean isConstantScale();

    /**
     *
     * @param constantScale Constant Scale state of the Element.
     */
    public void setConstantScale(boolean constantScale);
}

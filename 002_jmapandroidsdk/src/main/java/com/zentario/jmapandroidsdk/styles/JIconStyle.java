package com.zentario.jmapandroidsdk.styles;

import java.util.HashMap;

/**
 * The styles of an icon's shapes, by SVG class name.
 */
public class JIconStyle {
    private HashMap<String, JStyle> styles = new HashMap<>();

    /**
     * Null when the class has no style.
     */
    public JStyle getStyle(String className) {
        return styles.get(className);
    }

    public void setStyle(String className, JStyle style) {
        styles.put(className, style);
    }
}

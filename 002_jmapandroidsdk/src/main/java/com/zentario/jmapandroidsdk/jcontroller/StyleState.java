/*
 * Holds a selection flag, visibility and enabled flags, and three JStyle slots for default,
 * selected and hover appearance. Each accessor only reads or writes its field, and no rule here
 * ties the flags to the styles.
 */
package com.zentario.jmapandroidsdk.jcontroller;

import com.zentario.jmapandroidsdk.styles.JStyle;

class StyleState {
    private boolean selected = false; // Default to not selected.
    /**
     * The style slots start null until set, and nothing here falls back from a missing selected or
     * hover style to defaultStyle.
     */
    private JStyle defaultStyle;
    private JStyle selectedStyle;
    private JStyle hoverStyle;
    /**
     * visible and enabled take Java's default false, so a new StyleState starts hidden and
     * disabled until its setters run.
     */
    private boolean visible;
    private boolean enabled;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public JStyle getDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(JStyle defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public JStyle getSelectedStyle() {
        return selectedStyle;
    }

    public void setSelectedStyle(JStyle selectedStyle) {
        this.selectedStyle = selectedStyle;
    }

    public JStyle getHoverStyle() {
        return hoverStyle;
    }

    public void setHoverStyle(JStyle hoverStyle) {
        this.hoverStyle = hoverStyle;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

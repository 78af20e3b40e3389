/*
 * Getter and setter pairs for three boolean dirty flags: transform, shape and style.
 */
package com.zentario.jmapandroidsdk.v3.main;

public interface IElementProxyDirty {
    public void setDirtyTransform(boolean flag);
    public boolean getDirtyTransform();
    public void setDirtyShape(boolean flag);
    public boolean getDirtyShape();
    public void setDirtyStyle(boolean flag);
    public boolean getDirtyStyle();
}

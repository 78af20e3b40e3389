/*
 * Describes one image path: where it comes from (a PATH_SOURCE value) and its format (an
 * IMAGE_TYPE value). pathSource and imageType start at -1, meaning not yet set, and path starts
 * empty.
 */
package com.zentario.jmapandroidsdk.main;

public class PathMetaData {
    public static int PATH_SOURCE_INTERNAL = 0;
    public static int PATH_SOURCE_EXTERNAL = 1;
    public static int IMAGE_TYPE_JPG = 0;
    public static int IMAGE_TYPE_PNG = 1;
    public static int IMAGE_TYPE_SVG = 2;

    private String path = "";
    private int pathSource = -1;
    private int imageType = -1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPathSource() {
        return pathSource;
    }

    public void setPathSource(int pathSource) {
        this.pathSource = pathSource;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
}

/*
 * A linked resource read from JSON, giving its resource type, MIME type and path.
 */
package com.zentario.jmapandroidsdk.components;

public class Uri extends BaseModel {
    private String resourceType;
    private String mimeType;
    private String path;

    public String getResourceType() {
        return resourceType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath(){
        return path;
    }
}

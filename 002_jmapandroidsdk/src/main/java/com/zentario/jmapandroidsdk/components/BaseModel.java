package com.zentario.jmapandroidsdk.components;

/**
 * Shared id and externalId for the JSON models.
 */
public abstract class BaseModel {
    public Integer id;
    public String externalId;

    //<editor-fold desc="Getters">
    public int getId() {
        return id;
    }

    /**
     * Returns "" rather than null.
     */
    public String getExternalId() {
        if(externalId != null)
            return this.externalId;
        else
            return "";
    }
    //</editor-fold>

    /**
     * A model read from JSON is valid once it has an id.
     */
    public boolean isValid() {
        return id != null;
    }
}

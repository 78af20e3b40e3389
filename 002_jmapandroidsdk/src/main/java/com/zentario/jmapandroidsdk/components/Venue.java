/*
 * Summary record for a venue, with its name, customer and map ids, and bounds. The "status" key
 * maps to active, which defaults to true, and the id getters unbox their Integer fields.
 */
package com.zentario.jmapandroidsdk.components;

import com.google.gson.annotations.SerializedName;

public class Venue extends BaseModel {
    private String name;
    private Integer customerId;
    private Integer mapId;
    private Coordinates coordinates;

    @SerializedName("status")
    private boolean active = true;


    //<editor-fold desc="Getters">
    public int getCustomerId() { return customerId; }

    public String getName() {
        return name;
    }

    public int getMapId() {
        return mapId;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public boolean isActive() {
        return active;
    }
    //</editor-fold>
}

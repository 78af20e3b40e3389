/*
 * Holds one amenity id, which Gson fills from the JSON key "id"; it stays 0 when that key is
 * absent.
 */
package com.zentario.jmapandroidsdk.indoor_outdoor.jgm_mapobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Amenity object parsed from json file
 */

public class JGMAmenity {

    @SerializedName("id")
    @Expose
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}

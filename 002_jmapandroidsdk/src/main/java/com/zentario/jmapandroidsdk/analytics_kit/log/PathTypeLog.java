/*
 * Links a numeric id to a TappedLog of taps for Gson output; the id defaults to 0 and the tapped
 * entry to null until set.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

public class PathTypeLog {

    @SerializedName("id")
    private int id;
    @SerializedName("tapped")
    private TappedLog tapped;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TappedLog getTapped() {
        return tapped;
    }

    public void setTapped(TappedLog tapped) {
        this.tapped = tapped;
    }
}

/*
 * Records taps on one icon, keyed by a free-form type string with a TappedLog of counts; both stay
 * null until their setters run.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

public class IconLog {

    @SerializedName("type")
    private String type;
    @SerializedName("tapped")
    private TappedLog tapped;


    public TappedLog getTapped() {
        return tapped;
    }

    public void setTapped(TappedLog tapped) {
        this.tapped = tapped;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

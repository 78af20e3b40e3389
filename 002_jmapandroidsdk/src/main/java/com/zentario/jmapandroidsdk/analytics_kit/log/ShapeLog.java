/*
 * Records taps on one shape, keyed by a free-form type string with a TappedLog of counts; its JSON
 * layout is the same as IconLog.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

public class ShapeLog {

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

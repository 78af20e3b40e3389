/*
 * Collects TapLog entries and counts them: each addTap appends and raises totalCount by one, so
 * the count equals the number of taps added through addTap.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TappedLog {

    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("taps")
    private List<TapLog> taps = new ArrayList<>();


    /**
     * Adding through the returned list skips the counter, so totalCount would fall behind.
     */
    public List<TapLog> getTaps() {
        return taps;
    }

    public void addTap(TapLog tap) {
        this.taps.add(tap);
        this.totalCount++;
    }

    public int getTotalCount() {
        return totalCount;
    }
}

/*
 * Records one generated route for Gson output: a floor count, an accessibility value, FromLog and
 * ToLog endpoints and a list of GeneratedPathLog steps. The Java fields are camelCase while the
 * JSON names use underscores, as in "floor_count" and "generated_path". The path list starts empty
 * and addGeneratedPath appends in call order, so steps serialize in the order they were added.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GeneratedLog {

    @SerializedName("floor_count")
    private int floorCount;
    /**
     * Stored as an int with no range check here.
     */
    @SerializedName("accessibility")
    private int accessibility;
    @SerializedName("from")
    private FromLog from;
    @SerializedName("to")
    private ToLog to;
    @SerializedName("generated_path")
    private List<GeneratedPathLog> generatedPath = new ArrayList<>();

    public int getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(int accessibility) {
        this.accessibility = accessibility;
    }

    public int getFloorCount() {
        return floorCount;
    }

    public void setFloorCount(int floorCount) {
        this.floorCount = floorCount;
    }

    public FromLog getFrom() {
        return from;
    }

    public void setFrom(FromLog from) {
        this.from = from;
    }

    public ToLog getTo() {
        return to;
    }

    public void setTo(ToLog to) {
        this.to = to;
    }

    public List<GeneratedPathLog> getGeneratedPath() {
        return generatedPath;
    }

    public void addGeneratedPath(GeneratedPathLog generatedPath) {
        this.generatedPath.add(generatedPath);
    }
}

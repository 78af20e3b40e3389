/*
 * Holds the position, rotation and confidence radius that JMap gives the shared UserLocation
 * object before the initial map is shown; rotation and confidence start at 0.
 */
package com.zentario.jmapandroidsdk.jmap;

import android.graphics.PointF;
import android.support.annotation.NonNull;

public class UserLocationOptions {
    // Required Options
    PointF position;

    // Optional Options
    int rotation = 0;
    int confidence = 0;

    public UserLocationOptions(@NonNull PointF position) {
        this.position = position;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setConfidence(int confidence){
        this.confidence = confidence;
    }
}

/*
 * Broadcast intent under the wayfind action that hands receivers an array of per-floor paths
 * together with an ID. Only the ID goes through writeToParcel and readFromParcel, after Intent's
 * own fields. CREATOR rebuilds the subtype.
 */
package com.zentario.jmapandroidsdk.v3.intents;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentario.jmapandroidsdk.v3.astar.PathPerFloor;
import com.zentario.jmapandroidsdk.v3.intentFilters.IntentFilterWayfind;

public class IntentWayfind extends Intent implements Parcelable {
    public int mID;
    /**
     * Held by reference only and not parcelled, so a copy rebuilt from a parcel has pathPerFloors
     * set to null.
     */
    public PathPerFloor[] pathPerFloors;

    public IntentWayfind(int ID, PathPerFloor[] pathPerFloors) {
        super(IntentFilterWayfind.ACTION);
        mID = ID;
        this.pathPerFloors = pathPerFloors;

    }


    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        dest.writeInt(mID);
    }

    protected IntentWayfind(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mID = in.readInt();
    }

    public static final Parcelable.Creator<IntentWayfind> CREATOR = new Parcelable.Creator<IntentWayfind>() {
        @Override
        public IntentWayfind createFromParcel(Parcel source) {
            return new IntentWayfind(source);
        }

        @Override
        public IntentWayfind[] newArray(int size) {
            return new IntentWayfind[size];
        }
    };
}

/*
 * Broadcast intent whose action is a state string supplied by the caller, carrying an int ID. The
 * ID is written after Intent's own fields and read back in that order. CREATOR returns an
 * IntentEngine, so a receiver of a parcelled copy still gets the ID.
 */
package com.zentario.jmapandroidsdk.v3.intents;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class IntentEngine extends Intent implements Parcelable {
    public int mID;

    public IntentEngine(int ID, String state) {
        super(state);
        mID = ID;
    }


    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        dest.writeInt(mID);
    }

    protected IntentEngine(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mID = in.readInt();
    }

    public static final Parcelable.Creator<IntentEngine> CREATOR = new Parcelable.Creator<IntentEngine>() {
        @Override
        public IntentEngine createFromParcel(Parcel source) {
            return new IntentEngine(source);
        }

        @Override
        public IntentEngine[] newArray(int size) {
            return new IntentEngine[size];
        }
    };
}

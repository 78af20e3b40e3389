/*
 * Broadcast intent that carries an int ID on top of a caller-chosen action. writeToParcel appends
 * the ID after Intent's own fields and readFromParcel reads both back in the same order. CREATOR
 * rebuilds an IntentActiveness rather than a plain Intent, so the ID survives parcelling.
 */
package com.zentario.jmapandroidsdk.v3.intents;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class IntentActiveness extends Intent implements Parcelable {
    public int mID;

    public IntentActiveness(int ID, String action) {
        super(action);
        mID = ID;
    }


    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        dest.writeInt(mID);

    }

    protected IntentActiveness(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mID = in.readInt();
    }

    public static final Parcelable.Creator<IntentActiveness> CREATOR = new Parcelable.Creator<IntentActiveness>() {
        @Override
        public IntentActiveness createFromParcel(Parcel source) {
            return new IntentActiveness(source);
        }

        @Override
        public IntentActiveness[] newArray(int size) {
            return new IntentActiveness[size];
        }
    };
}

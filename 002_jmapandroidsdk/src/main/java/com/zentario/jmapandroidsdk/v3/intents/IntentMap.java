/*
 * Broadcast intent under the map action that reports a move from one index to another for an ID.
 * The three ints are parcelled after Intent's own fields in the order ID, current, previous, and
 * read back in that same order. CREATOR restores the subtype.
 */
package com.zentario.jmapandroidsdk.v3.intents;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentario.jmapandroidsdk.v3.intentFilters.IntentFilterMap;

public class IntentMap extends Intent implements Parcelable {
    public int mID;
    public int indexCurrent;
    public int indexPrevious;

    /**
     * Takes the new index before the old one: IntentMap(id, 3, 1) sets indexCurrent to 3 and
     * indexPrevious to 1.
     */
    public IntentMap(int id, int newIndex, int oldIndex) {
        super(IntentFilterMap.ACTION);
        mID = id;
        indexCurrent = newIndex;
        indexPrevious = oldIndex;
    }


    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        dest.writeInt(mID);
        dest.writeInt(indexCurrent);
        dest.writeInt(indexPrevious);
    }

    protected IntentMap(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mID = in.readInt();
        indexCurrent = in.readInt();
        indexPrevious = in.readInt();
    }

    public static final Parcelable.Creator<IntentMap> CREATOR = new Parcelable.Creator<IntentMap>() {
        @Override
        public IntentMap createFromParcel(Parcel source) {
            return new IntentMap(source);
        }

        @Override
        public IntentMap[] newArray(int size) {
            return new IntentMap[size];
        }
    };
}

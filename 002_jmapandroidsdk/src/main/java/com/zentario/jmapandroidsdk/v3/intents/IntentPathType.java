/*
 * Broadcast intent under the map action that reports a boolean change for one path type id,
 * carrying the ID, the path type, an index, and old and new values. All are parcelled after
 * Intent's own fields in that order, with booleans as single bytes, and read back the same way.
 * CREATOR rebuilds this type.
 */
package com.zentario.jmapandroidsdk.v3.intents;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentario.jmapandroidsdk.v3.intentFilters.IntentFilterMap;

public class IntentPathType extends Intent implements Parcelable {
    public int mID;

    public int pathTypeId;
    public int index;
    public boolean oldValue;
    public boolean newValue;

    public IntentPathType(int JMapID, int pathTypeId,
                          int index, boolean oldValue, boolean newValue) {

        super(IntentFilterMap.ACTION);
        mID = JMapID;

        this.pathTypeId = pathTypeId;
        this.index = index;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }


    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        dest.writeInt(mID);
        dest.writeInt(pathTypeId);
        dest.writeInt(index);
        // Booleans go out as 1 or 0, and reading treats any nonzero byte as true. The write order
        // here must stay in step with readFromParcel.
        dest.writeByte((byte) (oldValue ? 1 : 0));
        dest.writeByte((byte) (newValue ? 1 : 0));
    }

    protected IntentPathType(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mID = in.readInt();
        pathTypeId = in.readInt();
        index = in.readInt();
        oldValue = in.readByte() != 0;
        newValue = in.readByte() != 0;
    }

    public static final Parcelable.Creator<IntentPathType> CREATOR = new Parcelable.Creator<IntentPathType>() {
        @Override
        public IntentPathType createFromParcel(Parcel source) {
            return new IntentPathType(source);
        }

        @Override
        public IntentPathType[] newArray(int size) {
            return new IntentPathType[size];
        }
    };
}

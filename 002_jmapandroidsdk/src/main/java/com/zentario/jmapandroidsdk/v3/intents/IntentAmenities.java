/*
 * Broadcast intent under the map action that reports a boolean change for one amenity, carrying
 * the ID, the amenity, an index, and old and new values. Parcelling appends these after Intent's
 * own fields and reading consumes them in the same order. CREATOR rebuilds this type from a
 * parcel.
 */
package com.zentario.jmapandroidsdk.v3.intents;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentario.jmapandroidsdk.components.Amenity;
import com.zentario.jmapandroidsdk.v3.intentFilters.IntentFilterMap;

public class IntentAmenities extends Intent implements Parcelable {
    public int mID;
    public Amenity amenity;
    public int index;
    public boolean oldValue;
    public boolean newValue;

    public IntentAmenities(int JMapID, Amenity amenity,
                           int index, boolean oldValue, boolean newValue) {

        super(IntentFilterMap.ACTION);
        mID = JMapID;

        this.amenity = amenity;
        this.index = index;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }


    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        dest.writeInt(mID);

        // Written with flags 0 and read back with Amenity's class loader, which the parcel needs
        // in order to find the Amenity class when unpacking.
        dest.writeParcelable(amenity, 0);
        dest.writeInt(index);
        // Booleans go out as 1 for true and 0 for false; reading treats any nonzero byte as true.
        dest.writeByte((byte) (oldValue ? 1 : 0));
        dest.writeByte((byte) (newValue ? 1 : 0));
    }

    protected IntentAmenities(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mID = in.readInt();

        amenity = in.readParcelable(Amenity.class.getClassLoader());
        index = in.readInt();
        oldValue = in.readByte() != 0;
        newValue = in.readByte() != 0;
    }

    public static final Parcelable.Creator<IntentAmenities> CREATOR = new Parcelable.Creator<IntentAmenities>() {
        @Override
        public IntentAmenities createFromParcel(Parcel source) {
            return new IntentAmenities(source);
        }

        @Override
        public IntentAmenities[] newArray(int size) {
            return new IntentAmenities[size];
        }
    };
}

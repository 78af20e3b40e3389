/*
 * Broadcast intent for a touch under a caller-chosen action, holding the ID, an index stored as
 * id, and the touched Element. Parcelling writes only the two ints after Intent's own fields and
 * reads them back in the same order.
 */
package com.zentario.jmapandroidsdk.v3.intents;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentario.jmapandroidsdk.v3.elements.Element;

public class IntentTouch extends Intent implements Parcelable {

    public int mID;

    public int id;
    /**
     * Kept in memory only: it is not written to the parcel, so an instance rebuilt by CREATOR has
     * element set to null.
     */
    public Element element;

    public IntentTouch(int JMapID, String action, int index, Element iElement) {
        super(action);

        mID = JMapID;

        id = index;
        element = iElement;
    }


    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        dest.writeInt(mID);

        dest.writeInt(id);


    }

    protected IntentTouch(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mID = in.readInt();

        id = in.readInt();
    }

    public static final Parcelable.Creator<IntentTouch> CREATOR = new Parcelable.Creator<IntentTouch>() {
        @Override
        public IntentTouch createFromParcel(Parcel source) {
            return new IntentTouch(source);
        }

        @Override
        public IntentTouch[] newArray(int size) {
            return new IntentTouch[size];
        }
    };
}

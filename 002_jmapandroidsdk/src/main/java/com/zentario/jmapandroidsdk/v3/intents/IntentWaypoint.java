/*
 * Broadcast intent under the waypoint action that carries an ID, start and end waypoints, and an
 * access level. writeToParcel appends them after Intent's own fields and readFromParcel reads them
 * back in the same order, using Waypoint's class loader so both objects can be unpacked. CREATOR
 * calls the private parcel constructor.
 */
package com.zentario.jmapandroidsdk.v3.intents;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.v3.intentFilters.IntentFilterWaypoint;

public class IntentWaypoint extends Intent implements Parcelable {
    public int mID;
    public Waypoint from;
    public Waypoint to;
    public int accessLevel;

    public IntentWaypoint(int ID, Waypoint from, Waypoint to, int accessLevel) {
        super(IntentFilterWaypoint.ACTION);
        mID = ID;
        this.from = from;
        this.to = to;
        this.accessLevel = accessLevel;
    }

    /**
     * Reports no special contents such as file descriptors, which is the value Parcelable expects
     * for plain data.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mID);
        // Both waypoints are written with flags 0 and must be read back in from, to order.
        out.writeParcelable(from, 0);
        out.writeParcelable(to, 0);
        out.writeInt(accessLevel);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mID = in.readInt();
        from = in.readParcelable(Waypoint.class.getClassLoader());
        to = in.readParcelable(Waypoint.class.getClassLoader());
        accessLevel = in.readInt();
    }

    private IntentWaypoint(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<IntentWaypoint> CREATOR
            = new Parcelable.Creator<IntentWaypoint>() {
        public IntentWaypoint createFromParcel(Parcel in) {
            return new IntentWaypoint(in);
        }

        public IntentWaypoint[] newArray(int size) {
            return new IntentWaypoint[size];
        }
    };
}

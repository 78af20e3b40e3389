/*
 * A routing point on a map, with its unit number, map id, coordinates and linked destination and
 * amenity ids. ActiveVenue's nearest-waypoint searches read the coordinates as x at index 0 and y
 * at index 1. It implements Parcelable through CREATOR and the Parcel constructor, which must read
 * fields in the order writeToParcel writes them.
 */
package com.zentario.jmapandroidsdk.components;

import android.os.Parcel;
import android.os.Parcelable;

public class Waypoint extends BaseModel implements Parcelable {
    private String unitNumber;
    private Integer mapId;
    private Double[] coordinates;
    private Associations associations;

    protected Waypoint(Parcel in) {
        unitNumber = in.readString();
    }

    public static final Creator<Waypoint> CREATOR = new Creator<Waypoint>() {
        @Override
        public Waypoint createFromParcel(Parcel in) {
            return new Waypoint(in);
        }

        @Override
        public Waypoint[] newArray(int size) {
            return new Waypoint[size];
        }
    };

    //<editor-fold desc="Getters">
    public String getUnitNumber() {
        return unitNumber;
    }

    public int getMapId() {
        if(mapId != null)
            return mapId;
        else {
            // A missing map id is stored as -1, so this call and every later one return -1.
            mapId = -1;
            return mapId;
        }
    }

    public Associations getAssociations() {
        return associations;
    }

    public Double[] getCoordinates() {
        return coordinates;
    }
    //</editor-fold>

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitNumber);
    }
}

/*
 * Parcelable holder for a fill colour string and a float alpha. RenderStyleDO parses the colour
 * with Color.parseColor and multiplies alpha by 255, so alpha is read as a 0 to 1 fraction.
 */
package com.zentario.jmapandroidsdk.v3.styles;

import android.os.Parcel;
import android.os.Parcelable;

public class PaintFillDO implements Parcelable {
    public String color;
    public float alpha;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: colour, then alpha.
        dest.writeString(this.color);
        dest.writeFloat(this.alpha);
    }

    public PaintFillDO() {
    }

    protected PaintFillDO(Parcel in) {
        this.color = in.readString();
        this.alpha = in.readFloat();
    }

    public static final Creator<PaintFillDO> CREATOR = new Creator<PaintFillDO>() {
        @Override
        public PaintFillDO createFromParcel(Parcel source) {
            return new PaintFillDO(source);
        }

        @Override
        public PaintFillDO[] newArray(int size) {
            return new PaintFillDO[size];
        }
    };
}

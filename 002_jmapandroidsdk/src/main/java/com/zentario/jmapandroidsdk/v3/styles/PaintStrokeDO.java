/*
 * Parcelable holder for a stroke's colour string, float alpha and width, read by RenderStyleDO
 * when it builds a Style. A strokeWidth of 0, the value of an unset field, leaves the paint's own
 * width unchanged there.
 */
package com.zentario.jmapandroidsdk.v3.styles;

import android.os.Parcel;
import android.os.Parcelable;

public class PaintStrokeDO implements Parcelable {
    public String color;
    public float alpha;
    public float strokeWidth;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written and read in the same order: colour, alpha, width.
        dest.writeString(this.color);
        dest.writeFloat(this.alpha);
        dest.writeFloat(this.strokeWidth);
    }

    public PaintStrokeDO() {
    }

    protected PaintStrokeDO(Parcel in) {
        this.color = in.readString();
        this.alpha = in.readFloat();
        this.strokeWidth = in.readFloat();
    }

    public static final Creator<PaintStrokeDO> CREATOR = new Creator<PaintStrokeDO>() {
        @Override
        public PaintStrokeDO createFromParcel(Parcel source) {
            return new PaintStrokeDO(source);
        }

        @Override
        public PaintStrokeDO[] newArray(int size) {
            return new PaintStrokeDO[size];
        }
    };
}

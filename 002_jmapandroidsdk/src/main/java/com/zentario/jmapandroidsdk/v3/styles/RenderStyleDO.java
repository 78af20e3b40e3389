/*
 * Carries a named style description with optional fill and stroke parts across Parcels and turns
 * it into a Style. getRenderStyle picks FILL_AND_STROKE, FILL or STROKE by which parts are
 * present, copies colour, alpha and width into the new paints, then registers the result in the
 * controller's DefaultStyles under its name. The Parcel code writes and reads name, fill and
 * stroke in the same order.
 */
package com.zentario.jmapandroidsdk.v3.styles;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentario.jmapandroidsdk.jcontroller.JController;

/**
 * Data object describing a named fill/stroke style.
 * Helps convert it to a Style object and register it with the default styles.
 */
public class RenderStyleDO implements Parcelable {
    public String name;
    public PaintFillDO fill;
    public PaintStrokeDO stroke;

    public static Style getRenderStyle(RenderStyleDO renderStyleDO, JController jController){
        // Stays null when both fill and stroke are null; the try block then skips both branches,
        // setStyle ignores the null, and the method returns null without registering anything.
        Style style = null;
        if (renderStyleDO.fill != null && renderStyleDO.stroke != null)
            // Both fill and stroke.
            style = new Style(renderStyleDO.name, Paint.Style.FILL_AND_STROKE);
        else if (renderStyleDO.fill != null)
            // Fill only.
            style = new Style(renderStyleDO.name, Paint.Style.FILL);
        else if (renderStyleDO.stroke != null)
            // Stroke only.
            style = new Style(renderStyleDO.name, Paint.Style.STROKE);

        try {
            if (renderStyleDO.fill != null){
                // Color.parseColor throws IllegalArgumentException for an unknown colour string.
                // The catch below then skips registration and returns null.
                if (renderStyleDO.fill.color != null)
                    style.paintFill.setColor(Color.parseColor(renderStyleDO.fill.color));
                // Scales alpha from 0..1 to 0..255 with truncation, so 0.5 gives 127. It follows
                // setColor because setColor resets alpha from the colour; an unset alpha of 0
                // leaves the fill fully transparent.
                style.paintFill.setAlpha((int)(renderStyleDO.fill.alpha * 255));
                style.paintFill.setAntiAlias(true);
            }

            if (renderStyleDO.stroke != null){
                if (renderStyleDO.stroke.color != null)
                    style.paintStroke.setColor(Color.parseColor(renderStyleDO.stroke.color));
                style.paintStroke.setAlpha((int)(renderStyleDO.stroke.alpha * 255));

                // A width of 0 counts as unset and keeps the Paint's default width.
                if (renderStyleDO.stroke.strokeWidth != 0)
                    style.paintStroke.setStrokeWidth(renderStyleDO.stroke.strokeWidth);

                style.paintStroke.setAntiAlias(true);
            }

            // Registered with override true, so an existing entry with the same name is updated in
            // place and keeps its identity.
            jController.defaultStyles.setStyle(renderStyleDO.name, style, true);
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
            return null;
        }

        return style;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.fill, 0);
        dest.writeParcelable(this.stroke, 0);
    }

    public RenderStyleDO() {
    }

    protected RenderStyleDO(Parcel in) {
        this.name = in.readString();
        this.fill = in.readParcelable(PaintFillDO.class.getClassLoader());
        this.stroke = in.readParcelable(PaintStrokeDO.class.getClassLoader());
    }

    public static final Creator<RenderStyleDO> CREATOR = new Creator<RenderStyleDO>() {
        @Override
        public RenderStyleDO createFromParcel(Parcel source) {
            return new RenderStyleDO(source);
        }

        @Override
        public RenderStyleDO[] newArray(int size) {
            return new RenderStyleDO[size];
        }
    };
}

/*
 * An immutable set of colours, sizes and an icon resource id for cluster icons. Its builder fills
 * every value from the library's resources, so each style built from the same context is the same.
 */
package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.zentario.jmapandroidsdk.R;

/**
 * The look of the cluster icons: background, stroke and text, and the icon of a lone item.
 */
public class IconStyle {
    /**
     * Colours are ARGB ints as Resources.getColor returns them.
     */
    private final int clusterBackgroundColor;
    private final int clusterStrokeColor;
    /**
     * Stroke width is whole pixels, while text size keeps a fractional pixel value.
     */
    private final int clusterStrokeWidth;
    private final int clusterTextColor;
    private final float clusterTextSize;
    /**
     * A drawable resource id; the image itself is not loaded here.
     */
    private final int clusterIconResId;

    private IconStyle(@NonNull Builder builder) {
        clusterBackgroundColor = builder.clusterBackgroundColor;
        clusterStrokeColor = builder.clusterStrokeColor;
        clusterStrokeWidth = builder.clusterStrokeWidth;
        clusterTextColor = builder.clusterTextColor;
        clusterTextSize = builder.clusterTextSize;
        clusterIconResId = builder.clusterIconResId;
    }

    public int getClusterBackgroundColor() {
        return clusterBackgroundColor;
    }

    public int getClusterStrokeColor() {
        return clusterStrokeColor;
    }

    public int getClusterStrokeWidth() {
        return clusterStrokeWidth;
    }

    public int getClusterTextColor() {
        return clusterTextColor;
    }

    public float getClusterTextSize() {
        return clusterTextSize;
    }

    public int getClusterIconResId() {
        return clusterIconResId;
    }

    /**
     * Starts from the library's default colours and sizes.
     */
    public static class Builder {
        private final int clusterBackgroundColor;
        private final int clusterStrokeColor;
        private final int clusterStrokeWidth;
        private final int clusterTextColor;
        private final float clusterTextSize;
        private final int clusterIconResId;

        /**
         * Dimensions are converted to pixels for the context's display: getDimensionPixelSize
         * rounds to an int, while getDimension keeps the float.
         */
        public Builder(@NonNull Context context) {
            Resources resources = context.getResources();
            clusterBackgroundColor = resources.getColor(R.color.cluster_background);
            clusterStrokeColor = resources.getColor(R.color.cluster_stroke);
            clusterStrokeWidth = resources.getDimensionPixelSize(R.dimen.cluster_stroke_width);
            clusterTextColor = resources.getColor(R.color.cluster_text);
            clusterTextSize = resources.getDimension(R.dimen.cluster_text_size);
            // The lone-item icon is always this drawable, since the builder has no setter to
            // change it.
            clusterIconResId = R.drawable.logo_zentario;
        }

        @NonNull
        public IconStyle build() {
            return new IconStyle(this);
        }
    }
}

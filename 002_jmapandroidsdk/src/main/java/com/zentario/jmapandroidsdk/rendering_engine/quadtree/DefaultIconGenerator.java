/*
 * Builds bitmaps for clustered markers. A cluster icon is a TextView inflated from a layout,
 * styled from the current IconStyle to show the item count, measured at its natural size and drawn
 * into an ARGB bitmap. Cluster icons are cached per item count, and single items share one bitmap
 * decoded once from the style's resource id. A default IconStyle is built from the context in the
 * constructor, so icons can be requested before setIconStyle is ever called.
 */
package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zentario.jmapandroidsdk.R;

/**
 * The default icon generator for clustering.
 */
public class DefaultIconGenerator<T extends ClusterItem> implements IconGenerator<T> {
    private static final int[] bucketSizes = {10, 20, 50, 100, 500, 1000, 5000, 10000, 20000};
    /**
     * Keyed by item count; entries built before a later setIconStyle call stay in the cache and
     * keep being returned.
     */
    private final SparseArray<Bitmap> iconCache = new SparseArray<>();
    private final Context context;
    private Bitmap clusterItemIcon;
    private IconStyle iconStyle;

    public DefaultIconGenerator(@NonNull Context context) {
        this.context = CheckConditions.checkNotNull(context);
        setIconStyle(createDefaultIconStyle());

    }

    /**
     * Sets the style of the icon that are generated.
     *
     * @param iconStyle IconStyle to use for the generated icons
     */
    public void setIconStyle(@NonNull IconStyle iconStyle) {
        this.iconStyle = CheckConditions.checkNotNull(iconStyle);
    }

    @NonNull
    @Override
    public Bitmap getClusterIcon(@NonNull Cluster<T> cluster) {
        final int itemCount = cluster.getItems().size();
        // Two clusters of 12 items each get the same bitmap; only the first request for 12 builds
        // it.
        Bitmap icon = iconCache.get(itemCount);

        if (icon == null) {
            icon = createClusterIcon(itemCount);
            iconCache.put(itemCount, icon);
        }

        return icon;
    }

    @NonNull
    @Override
    public Bitmap getClusterItemIcon(@NonNull T clusterItem) {
        // Decoded on the first request and then returned for every item, whatever item is passed.
        if (clusterItemIcon == null) {
            clusterItemIcon = loadClusterItemIcon();
        }
        return clusterItemIcon;
    }

    @NonNull
    private IconStyle createDefaultIconStyle() {
        return new IconStyle.Builder(context).build();
    }

    @NonNull
    private Bitmap createClusterIcon(int itemCount) {
        TextView clusterIcon = (TextView) LayoutInflater.from(context).inflate(R.layout.map_cluster_icon, null);
        clusterIcon.setBackground(createClusterBackground());
        clusterIcon.setTextColor(iconStyle.getClusterTextColor());
        clusterIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconStyle.getClusterTextSize());
        clusterIcon.setText(String.valueOf(itemCount));

        // UNSPECIFIED lets the view take the size of its text and background; the layout call that
        // follows gives it bounds so draw renders it.
        clusterIcon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        clusterIcon.layout(0, 0, clusterIcon.getMeasuredWidth(), clusterIcon.getMeasuredHeight());

        // The bitmap matches the measured size, so a count like 1000 gives a wider icon than 5.
        Bitmap clusterBitmap = Bitmap.createBitmap(clusterIcon.getMeasuredWidth(), clusterIcon.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        clusterIcon.draw(new Canvas(clusterBitmap));
        return clusterBitmap;
    }

    @NonNull
    private Drawable createClusterBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(iconStyle.getClusterBackgroundColor());
        background.setStroke(iconStyle.getClusterStrokeWidth(), iconStyle.getClusterStrokeColor());
        return background;
    }

    @NonNull
    private Bitmap loadClusterItemIcon() {
        return BitmapFactory.decodeResource(context.getResources(), iconStyle.getClusterIconResId());
    }

}

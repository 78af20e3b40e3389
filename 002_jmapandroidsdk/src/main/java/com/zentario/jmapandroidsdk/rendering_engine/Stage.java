package com.zentario.jmapandroidsdk.rendering_engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zentario.jmapandroidsdk.jcontroller.JController;

/**
 * The stage widget on which all the map elements are positioned and drawn.
 */
public class Stage extends FrameLayout {
    private Context context;
    private MapView mapView;
    private JController.OnMapShownCallback onMapShownCallback;
    private boolean ready;

    /**
     * Constructs {@link Stage} in the current {@link Context}.
     *
     * @param context the {@link Context} in which the {@link Stage} is running.
     */
    public Stage(Context context) {
        super(context);
        // Must be assigned before initView(), because initView builds the MapView from this
        // context.
        this.context = context;
        initView();
    }

    /**
     * Constructs the {@link Stage}.
     *
     * @param context the {@link Context} in which the {@link Stage} is running.
     * @param attrs   the attributes of the XML tag that is inflating the {@link Stage}.
     */
    public Stage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Constructs the {@link Stage}.
     *
     * @param context      the {@link Context} in which the {@link Stage} is running.
     * @param attrs        the attributes of the XML tag that is inflating the {@link Stage}.
     * @param defStyleAttr the resource identifier of the attribute default value.
     */
    public Stage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Initializes the {@link Stage} by adding the {@link MapView} and resetting its transform once laid out.
     */
    private void initView() {
        // Reference to the stage for use inside the listener
        final Stage map = this;

        // On the first layout pass, mark the stage ready, reset the map transform and notify the callback.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Does not run until the first layout pass. By then initView has finished, so mapView
            // is already set.
            public void onGlobalLayout() {
                // Set before the reset and the callback, so isReady() already returns true while
                // they run.
                map.ready = true;
                // Removing the listener on its first call means the ready flag, the transform
                // reset and the callback each happen only once, not on every later layout.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The reset is done here, after layout, because the reset may depend on the
                // stage's measured size.
                mapView.resetMapTransform();

                // A callback set after the first layout pass is never called.
                if (onMapShownCallback != null) {
                    onMapShownCallback.onMapShown();
                }
            }
        });

        mapView = new MapView(context);
        addView(mapView);
    }

    /**
     * Returns the {@link MapView}.
     *
     * @return the instance of {@link MapView} contained in the {@link Stage}.
     */
    public MapView getMapView() {
        return mapView;
    }

    /**
     * Sets the callback when map is shown.
     *
     * @param onMapShownCallback callback for when map is shown.
     */
    public void setOnMapShownCallback(JController.OnMapShownCallback onMapShownCallback) {
        // Only takes effect if it is set before the first layout pass.
        this.onMapShownCallback = onMapShownCallback;
    }

    /**
     * Check if stage is ready for display or not.
     *
     * @return true if ready, otherwise false.
     */
    public boolean isReady() {
        return ready;
    }
}

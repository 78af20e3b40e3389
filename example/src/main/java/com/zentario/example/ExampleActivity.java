/*
 * Shows one venue map and logs what was loaded. onCreate lays out a Stage and reads the settings
 * from the launching Intent. It builds JMapOptions with every show flag on and starts JMap.init.
 * When init succeeds, the callback logs the shown map and each layer, then asks JCore for the
 * venues and logs the configured venue's name. The finished flag is set by the init error callback
 * and by both venue callbacks, so a poller of isFinished can tell when the run has ended.
 */
package com.zentario.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zentario.jmapandroidsdk.jcore.JCore;
import com.zentario.jmapandroidsdk.jmap.JMap;
import com.zentario.jmapandroidsdk.jmap.JMapOptions;
import com.zentario.jmapandroidsdk.oauth.JAuth;
import com.zentario.jmapandroidsdk.rendering_engine.MapLayer;
import com.zentario.jmapandroidsdk.rendering_engine.Stage;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;

/**
 * Shows a venue's map: lays out a Stage, builds JMapOptions from its settings and calls JMap.init,
 * then logs what it got. The settings come as Intent extras: host, clientId, clientSecret,
 * customerId and venueId.
 */
public class ExampleActivity extends Activity {
    public static final String TAG = "JMapExample";

    private Stage stage;
    /**
     * Volatile so a write from an SDK callback is seen by whatever thread polls isFinished,
     * whichever thread the callbacks run on.
     */
    private volatile boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Stage is created before the options because JMapOptions takes it as the view to draw
        // into.
        stage = new Stage(this);
        setContentView(stage);

        final Intent settings = getIntent();
        JAuth auth = new JAuth(settings.getStringExtra("clientId"), settings.getStringExtra("clientSecret"));
        // A missing customerId or venueId extra becomes 0, and a missing string extra becomes
        // null.
        JMapOptions options = new JMapOptions(auth, settings.getIntExtra("customerId", 0),
                settings.getIntExtra("venueId", 0), settings.getStringExtra("host"), stage);
        options.shouldShowAllAmenities(true);
        options.shouldShowAllPathTypes(true);
        options.shouldShowAllImageMapLabels(true);
        options.shouldShowAllTextMapLabels(true);
        options.shouldApplyDisplayMode(true);

        final JMap jMap = new JMap(this, options);
        jMap.init(new JMap.OnMapInitCallback() {
            @Override
            public void onError(String errorMessage) {
                Log.e(TAG, errorMessage);
                finished = true;
            }

            @Override
            public void onReady() {
                // onReady reads back the drawable that init put on the Stage's map view.
                MapDrawable map = stage.getMapView().getCurrentMapDrawable();
                Log.i(TAG, "Map shown: " + map.getId() + " (" + map.getWidth() + " x " + map.getHeight()
                        + ", level " + map.getLevel() + ")");
                for (MapLayer layer : map.getAllMapLayers()) {
                    // Counts all four drawable kinds of the layer, e.g. 3 shapes, 2 icons, 5 texts
                    // and 0 bitmaps log as 10.
                    int drawables = layer.getShapeDrawables().length + layer.getIconDrawables().length
                            + layer.getTextDrawables().length + layer.getBitmapDrawables().length;
                    Log.i(TAG, "  layer " + layer.getLayerName() + ": " + drawables + " drawables");
                }

                // Re-read with the same default as the options, so the name looked up below is
                // that of the venue whose map was shown.
                final int venueId = settings.getIntExtra("venueId", 0);
                // Chained inside onReady, so finished is only set after both the map and the venue
                // name have been logged.
                jMap.getCore().getVenues(new JCore.OnVenueCollectionReadyCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "Venue: " + jMap.getCore().getVenueList().getById(venueId).getName());
                        finished = true;
                    }

                    @Override
                    public void onError(String error) {
                        Log.e(TAG, error);
                        finished = true;
                    }
                });
            }
        });
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    protected void onDestroy() {
        try {
            // A map drawable exists only once init has shown one, so pauseMap is skipped if init
            // failed or never completed.
            if (stage.getMapView().getCurrentMapDrawable() != null) {
                stage.getMapView().pauseMap();
            }
        } catch (InterruptedException e) {
            // pauseMap's InterruptedException is logged here so that super.onDestroy still runs.
            Log.e(TAG, e.toString());
        }
        super.onDestroy();
    }
}

package com.zentario.jmapandroidsdk.v3.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.v3.intents.IntentTouch;
import com.zentario.jmapandroidsdk.v3.main.Camera;

import java.util.ArrayList;

/**
 * Callbacks an element implements to take part in the engine loop. onCreate and onDestroy receive
 * a Context for resources; onCollision, onUpdate and onPreRender receive the controller, delta and
 * accumulated time, frame rate and camera; onRender draws styles when touchPaint is null and a
 * touch mask otherwise; onTouchEvent queries a touch intent against the element.
 */
public interface IEngineLoopable {
    /**
     * @param context          Context of calling activity (for retrieving resources.)
     * @param controller       Controller for the Elements.
     * @param timeElapsed      Delta Time.
     * @param timeTotal        Accumulated System Time.
     * @param camera           Camera being used currently on the calling View.
     */
    public void onCreate(
            Context context,
            JController controller,
            long timeElapsed,
            long timeTotal,
            Camera camera
    );

    /**
     * @param controller       Controller instance of calling Controller.
     * @param selected         ArrayList of Selected Elements.
     * @param timeElapsed      Delta Time.
     * @param timeTotal        Accumulated System Time.
     * @param frameRatePerSec  Current frameRatePerSecond of View.
     * @param camera           Camera being used currently on the calling View.
     */
    public void onCollision(
            JController controller,
            ArrayList<Element> selected,
            long timeElapsed,
            long timeTotal,
            int frameRatePerSec,
            Camera camera
    );

    /**
     * @param controller       Controller for the Elements.
     * @param timeElapsed      Delta Time.
     * @param timeTotal        Accumulated System Time.
     * @param frameRatePerSec  Current frameRatePerSecond of View.
     * @param camera           Camera being used currently on the calling View.
     */
    public void onUpdate(
            JController controller,
            long timeElapsed,
            long timeTotal,
            int frameRatePerSec,
            Camera camera
    );

    /**
     * @param controller       Controller for the Elements.
     * @param timeElapsed      Delta Time.
     * @param timeTotal        Accumulated System Time.
     * @param frameRatePerSec  Current frameRatePerSecond of View.
     * @param camera           Camera being used currently on the calling View.
     */
    public void onPreRender(
            JController controller,
            long timeElapsed,
            long timeTotal,
            int frameRatePerSec,
            Camera camera
    );

    /**
     *
     * @param canvas           Canvas to redraw onto.
     * @param touchPaint       Screen mask for touch events.
     */
    public void onRender(Canvas canvas, Paint touchPaint);

    /**
     *
     * @param context          Context of calling activity.
     */
    public void onDestroy(Context context);

    /**
     *
     * @param event            IntentTouch to query against this element.
     */
    public void onTouchEvent(IntentTouch event);
}

package com.zentario.jmapandroidsdk.rendering_engine.gestures;

import android.view.MotionEvent;

/**
 * Two-finger rotation for MapView. The angle tracking is the v3 detector's; this class adds the
 * begin and end of the gesture and reports the whole turn since the gesture began, counterclockwise
 * on screen. Each gesture starts from 0, reported through onRotation when it begins.
 */
public class RotationGestureDetector {
    private final com.zentario.jmapandroidsdk.v3.gestureListeners.RotationGestureDetector tracker;
    private final OnRotationGestureListener listener;
    private boolean rotating;
    private float angle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
        this.tracker = new com.zentario.jmapandroidsdk.v3.gestureListeners.RotationGestureDetector(
                new com.zentario.jmapandroidsdk.v3.gestureListeners.RotationGestureDetector.OnRotationGestureListener() {
                    @Override
                    public boolean onRotation(com.zentario.jmapandroidsdk.v3.gestureListeners.RotationGestureDetector detector, float cx, float cy) {
                        angle = detector.getAngleRaw();
                        RotationGestureDetector.this.listener.onRotation(RotationGestureDetector.this);
                        return true;
                    }
                });
    }

    /**
     * Degrees the line between the two fingers turned, counterclockwise on screen, since the second
     * finger went down; 0 at the start of each gesture.
     */
    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!rotating && event.getPointerCount() == 2) {
                    rotating = true;
                    angle = 0;
                    listener.onRotationBegin(this);
                    listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rotating) {
                    rotating = false;
                    listener.onRotationEnd(this);
                }
                break;
        }
        return tracker.onTouchEvent(event);
    }

    public interface OnRotationGestureListener {
        void onRotation(RotationGestureDetector rotationDetector);

        void onRotationBegin(RotationGestureDetector rotationDetector);

        void onRotationEnd(RotationGestureDetector rotationDetector);
    }
}

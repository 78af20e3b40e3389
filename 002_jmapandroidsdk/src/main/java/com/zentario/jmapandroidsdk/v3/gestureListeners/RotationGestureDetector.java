/*
 * Turns a stream of MotionEvents into a two-finger rotation. The ids of the first and second
 * fingers are recorded as they go down. The two positions at the moment the second finger lands
 * form a reference line. Each later move measures how far the line through the current positions
 * has turned from that reference, stores the total turn and the change since the last move, then
 * calls the listener with the midpoint of the two fingers. Lifting or cancelling resets the
 * previous angle and drops pointer ids, so the next gesture starts fresh.
 */
package com.zentario.jmapandroidsdk.v3.gestureListeners;

import android.view.MotionEvent;

public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Reference positions taken when the second finger goes down: s holds the first pointer's
     * position and f the second's. Moves never update them, so every angle is measured against
     * this pose.
     */
    private float fX, fY, sX, sY;
    private int pointerId1;
    private int pointerId2;

    /**
     * currAngle is the total turn since the reference and prevAngle the total at the previous
     * move, both in degrees within [-180, 180]. outAngle is their difference, the step for this
     * move.
     */
    private float currAngle;
    private float prevAngle;
    private float outAngle;
    private OnRotationGestureListener mListener;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        mListener = listener;
        pointerId1 = INVALID_POINTER_ID;
        pointerId2 = INVALID_POINTER_ID;
    }

    public float getAngle() {
        return outAngle;
    }

    public float getAngleRaw() {
        return currAngle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pointerId1 = event.getPointerId(event.getActionIndex());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerId2 = event.getPointerId(event.getActionIndex());

                    if (pointerId1 > event.getPointerCount() - 1) break;
                    sX = event.getX(event.findPointerIndex(pointerId1));
                    sY = event.getY(event.findPointerIndex(pointerId1));

                    fX = event.getX(event.findPointerIndex(pointerId2));
                    fY = event.getY(event.findPointerIndex(pointerId2));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Both ids must be set; with one finger down nothing is measured and result
                    // stays false.
                    if (pointerId1 != INVALID_POINTER_ID && pointerId2 != INVALID_POINTER_ID) {
                        float nsX = event.getX(event.findPointerIndex(pointerId1));
                        float nsY = event.getY(event.findPointerIndex(pointerId1));
                        float nfX = event.getX(event.findPointerIndex(pointerId2));
                        float nfY = event.getY(event.findPointerIndex(pointerId2));

                        currAngle = angleBetweenLines(fX, fY, sX, sY, nfX, nfY, nsX, nsY);
                        // Example: if the previous move measured -15 and this one -20, outAngle is
                        // 5. Right after prevAngle was reset to 0, the first step equals minus the
                        // total.
                        outAngle = prevAngle - currAngle;
                        prevAngle = currAngle;

                        if (mListener != null) {
                            // The listener's return value becomes this method's return. cx, cy is
                            // the midpoint, so fingers at (100,200) and (300,400) give (200,300).
                            result = mListener.onRotation(this, (nfX + nsX) * 0.5f, (nfY + nsY) * 0.5f);
                        }
                    }

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The finger left down keeps the first id, and MOVE stops reporting until
                    // another pointer goes down.
                    prevAngle = 0;
                    if (event.getPointerId(event.getActionIndex()) == pointerId1) pointerId1 = pointerId2;
                    pointerId2 = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_UP:
                    prevAngle = 0;
                    pointerId1 = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    prevAngle = 0;
                    pointerId1 = INVALID_POINTER_ID;
                    pointerId2 = INVALID_POINTER_ID;
                    break;
            }
        }
        catch (IllegalArgumentException e) {
            // invalid pointer indices are ignored
        }

        return result;
    }

    private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        float angle1 = (float) Math.atan2(fY - sY, fX - sX);
        float angle2 = (float) Math.atan2(nfY - nsY, nfX - nsX);

        // Subtracting the two atan2 directions and folding the result into [-180, 180] keeps the
        // shorter turn: 170 and -170 degrees differ by 340, which becomes -20.
        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (angle < -180.f) {
            angle += 360.0f;
        }
        if (angle > 180.f) {
            angle -= 360.0f;
        }

        return angle;
    }

    public interface OnRotationGestureListener {
        boolean onRotation(RotationGestureDetector rotationDetector, float cx, float cy);
    }
}

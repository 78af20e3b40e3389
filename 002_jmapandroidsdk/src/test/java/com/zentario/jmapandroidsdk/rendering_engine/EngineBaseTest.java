/*
 * Unit tests, run under Robolectric, for pieces of the map rendering engine: animated markers, the
 * touch broadcast from EngineView, transform and polygon geometry, icon restyling, text label
 * measurement and the two-finger rotation detector. Each test builds its objects fresh and drives
 * them directly. Frames are drawn onto an offscreen canvas, and touches come from the Touches
 * helper, which gives each finger a pointer id equal to its index.
 */
package com.zentario.jmapandroidsdk.rendering_engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import com.zentario.jmapandroidsdk.jcontroller.Transform;
import com.zentario.jmapandroidsdk.main.PointD;
import com.zentario.jmapandroidsdk.main.Polygon;
import com.zentario.jmapandroidsdk.main.Utilities;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JIconDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JShapeDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JTextDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.gestures.RotationGestureDetector;
import com.zentario.jmapandroidsdk.rendering_engine.movable_items.MovableItem;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.MovingObject;
import com.zentario.jmapandroidsdk.styles.JIconStyle;
import com.zentario.jmapandroidsdk.styles.JStyle;
import com.zentario.jmapandroidsdk.v3.main.EngineView;
import com.zentario.jmapandroidsdk.v3.math.Vec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineBaseTest {

    @Test
    public void movingObjectReachesItsTargetAndCallsItsCallbacks() {
        MovingObject object = new MovingObject(0, 0);
        object.moveTo(new PointF(10, 20));
        assertEquals(10f, object.getX(), 0);

        List<PointF> moves = new ArrayList<>();
        PointF[] arrived = new PointF[1];
        object.animateTo(new PointF(40, 20), new MovingObject.MovingObjectCallback() {
            public void onAnimationComplete(PointF newLocation) {
                arrived[0] = newLocation;
            }

            public void onLocationChanged(PointF currentPointF) {
                moves.add(currentPointF);
            }
        });
        // The 100 by 100 bitmap only gives draw() a real canvas to paint on; the assertions read
        // positions from the objects, not pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // A frame with no frame rate moves nothing.
        object.draw(canvas, 1f, 0);
        assertEquals(10f, object.getX(), 0);
        assertEquals(20f, object.getY(), 0);
        // The 200-frame cap ends a run that never arrives, so that case fails at assertNotNull
        // instead of hanging. The loop also stops on the frame that reports arrival, so no extra
        // frames are counted in moves.
        for (int frame = 0; frame < 200 && arrived[0] == null; frame++) {
            object.draw(canvas, 1f, 60);
        }

        assertNotNull(arrived[0]);
        assertEquals(40f, arrived[0].x, 0);
        assertEquals(20f, arrived[0].y, 0);
        assertFalse(object.isAnimating());
        // 30 units at 25 units a second and 60 frames a second take 72 frames.
        assertEquals(72, moves.size());

        // The other marker kinds start where they were moved to and report arrival once.
        int[] completions = new int[2];
        MovableItem item = new MovableItem();
        item.moveTo(new PointF(30, 30));
        assertEquals(new PointF(30, 30), item.getPosition());
        // Each completion counter is incremented by its own callback, so a counter above 1 would
        // mean arrival was reported more than once.
        item.animateTo(new PointF(40, 30), () -> completions[0]++);
        com.zentario.jmapandroidsdk.rendering_engine.movable_items.MovingObject marker =
                new com.zentario.jmapandroidsdk.rendering_engine.movable_items.MovingObject(30, 30);
        marker.animateTo(new PointF(40, 30), () -> completions[1]++);
        // Both markers keep drawing long after they would reach (40, 30), and the loop never
        // checks for arrival. The expected {1, 1} therefore also shows that frames after arrival
        // do not call the callback again.
        for (int frame = 0; frame < 300; frame++) {
            item.draw(canvas);
            marker.draw(canvas);
        }
        assertEquals(new PointF(40, 30), item.getPosition());
        assertArrayEquals(new int[]{1, 1}, completions);
    }

    @Test
    public void engineViewBroadcastsACopyOfTheTouchItWillRecycle() {
        Context context = RuntimeEnvironment.getApplication();
        EngineView view = new EngineView(context);
        MotionEvent[] received = new MotionEvent[1];
        // The receiver listens for the view's ON_TOUCH_EVENT action and keeps the parcelable
        // stored under the "motionEvent" extra.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context receiverContext, Intent intent) {
                received[0] = intent.getParcelableExtra("motionEvent");
            }
        }, new IntentFilter(EngineView.ON_TOUCH_EVENT));

        MotionEvent touch = Touches.event(MotionEvent.ACTION_DOWN, 10, 10);
        view.onTouchEvent(touch);
        // LocalBroadcastManager delivers through a main-thread handler, so the looper must be
        // idled before the receiver has run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(received[0]);
        // The broadcast must carry a different MotionEvent object from the one passed to
        // onTouchEvent.
        assertNotSame(touch, received[0]);
    }

    @Test
    public void transformsAndPolygonsFollowChangesMadeAfterTheyAreBuilt() {
        Transform parent = new Transform();
        Transform child = new Transform();
        // The child is attached before any values are set, so the global values checked below must
        // reflect changes made to parent and child afterwards.
        parent.addChild(child);
        child.setTranslation(new Vec(10, 0));
        parent.setScale(new Vec(2, 1));
        parent.setRotation(90);
        // (10, 0) is scaled to (20, 0), then turned to (0, 20).
        assertEquals(0f, child.getGlobalTransX(), 0.01);
        assertEquals(20f, child.getGlobalTransY(), 0.01);
        assertEquals(90f, parent.getGlobalRotDgrs(), 0.01);
        assertEquals(2f, parent.getGlobalScaleX(), 0.01);
        assertEquals(1f, parent.getGlobalScaleY(), 0.01);

        Polygon square = Utilities.getPolygonFromPoints(new PointD[]{new PointD(0, 0), new PointD(4, 0), new PointD(4, 4), new PointD(0, 4)});
        // The square is replaced by a triangle under x + y = 4. (1, 1) gives 2, so it lies inside;
        // (3, 3) gives 6, so it lies outside. (3, 3) is still inside the old square, so this only
        // passes if contains() uses the new vertices.
        square.setVertices(new PointD[]{new PointD(0, 0), new PointD(4, 0), new PointD(0, 4)});
        assertTrue(square.contains(1, 1));
        assertFalse(square.contains(3, 3));
    }

    @Test
    public void iconIsRestyledByClassName() {
        JShapeDrawable background = new JShapeDrawable(new Path());
        background.setClassName("background");
        JShapeDrawable foreground = new JShapeDrawable(new Path());
        foreground.setClassName("foreground");
        // The foreground's style is captured before the icon style is applied, so the assertSame
        // below can show that it is left untouched.
        JStyle foregroundStyle = foreground.getStyle();
        JIconDrawable icon = new JIconDrawable();
        icon.addShapeDrawable(background);
        icon.addShapeDrawable(foreground);

        JIconStyle iconStyle = new JIconStyle();
        JStyle blue = new JStyle(Color.BLUE);
        // Only "background" has an entry, so the foreground, which has no matching class name,
        // must keep its own style object.
        iconStyle.setStyle("background", blue);
        icon.setIconStyle(iconStyle);

        assertSame(blue, background.getStyle());
        assertSame(foregroundStyle, foreground.getStyle());
    }

    /**
     * Native graphics mode lets Paint measure text with real glyph widths, so the bounds checks
     * below can see a nonzero width that shrinks with the text.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textLabelMeasuresItsBoundsAndIsAClusterPoint() {
        JStyle style = new JStyle(Color.BLACK);
        style.setTextSize(20);
        JTextDrawable label = new JTextDrawable("Coffee Corner", style);
        label.setX(225);
        label.setY(275);

        assertTrue(label.getTextBounds().width() > 0);
        int width = label.getTextBounds().width();
        label.setText("Coffee");
        // A shorter string must give narrower bounds, which shows the bounds are measured again
        // after setText.
        assertTrue(label.getTextBounds().width() < width);
        // The point coordinates used for clustering are the x and y the label was placed at.
        assertEquals(225.0, label.getPointX(), 0);
        assertEquals(275.0, label.getPointY(), 0);
        assertEquals("Coffee", label.getTitle());
    }

    @Test
    public void rotationDetectorGivesTheTurnSinceTheGestureBegan() {
        final int[] calls = new int[3];
        RotationGestureDetector detector = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
            public void onRotation(RotationGestureDetector rotationDetector) {
                calls[0]++;
            }

            public void onRotationBegin(RotationGestureDetector rotationDetector) {
                calls[1]++;
            }

            public void onRotationEnd(RotationGestureDetector rotationDetector) {
                calls[2]++;
            }
        });

        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_DOWN, 0, 0));
        // Shifting 1 into the pointer-index bits marks pointer index 1, the second finger, as the
        // one going down.
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        // The second finger turns the line between them 45 degrees counterclockwise on screen.
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_MOVE, 0, 0, 100, -100));
        assertEquals(45f, detector.getAngle(), 0.01);
        // 173.2 is about 100 times the tangent of 60 degrees, so the line between the fingers now
        // stands at 60 degrees. The angle is measured from the gesture's start, not from the
        // previous 45.
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_MOVE, 0, 0, 100, -173.2f));
        assertEquals(60f, detector.getAngle(), 0.01);
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, -173.2f));

        // A new gesture starts from 0.
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        assertEquals(0f, detector.getAngle(), 0);

        // The four rotation updates and two begins are what the listener has counted by this
        // point, with the second gesture just started.
        assertEquals(4, calls[0]);
        assertEquals(2, calls[1]);
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        assertEquals(2, calls[2]);

        // The first finger lifts, and a new one goes down under its id beside the finger left.
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        // Without the index shift the action refers to pointer index 0, so the first finger lifts
        // while finger 1 stays at (100, 0).
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_UP, 0, 0, 100, 0));
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_POINTER_DOWN, 0, 0, 100, 0));
        // The new gesture's baseline is the horizontal line (0, 0) to (100, 0) at the second down.
        // Moving the first finger to (0, 100) gives the vector (100, -100) between the fingers,
        // which is 45 degrees.
        detector.onTouchEvent(Touches.event(MotionEvent.ACTION_MOVE, 0, 100, 100, 0));
        assertEquals(45f, detector.getAngle(), 0.01);
    }
}

package com.zentario.jmapandroidsdk.v3.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.jcontroller.Transform;
import com.zentario.jmapandroidsdk.v3.intents.IntentTouch;
import com.zentario.jmapandroidsdk.v3.main.Camera;
import com.zentario.jmapandroidsdk.v3.main.GUID;
import com.zentario.jmapandroidsdk.v3.main.IElementProxyDirty;
import com.zentario.jmapandroidsdk.v3.shapes.IShape;
import com.zentario.jmapandroidsdk.v3.utils.ColorsMaterialDesign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A node in the render tree. Its dirty flags each have their own lock, and its flags and level
 * propagate to children. Elements are ordered by id.
 */
public class Element implements IElement, IElementProxyDirty, Comparable<Element> {
    protected static final String TAG = "Element";
    /**
     * Element Counter
     */
    private static final AtomicInteger ELEMENTS_COUNTER = new AtomicInteger(0);
    /**
     * Set whenever the level of an element changes
     */
    public static final AtomicBoolean flag_LevelChange = new AtomicBoolean(false);
    public final int id;
    public final int number;
    /**
     * Used to store additional attributes of the {@link IElement}, such as 'name', 'label', and
     * 'ref'. Only serves as a data container, not directly used by the rendering pipeline
     */
    public final HashMap<String, String> attributes = new HashMap<>();
    protected static final Paint paintDebug = new Paint();

    static {
        paintDebug.setStyle(Paint.Style.STROKE);
        paintDebug.setStrokeWidth(1f);
        paintDebug.setColor(ColorsMaterialDesign.ORANGE5);
        paintDebug.setAntiAlias(true);
    }

    private volatile boolean isInitialized = false;
    private IShape iShape;

    private final Object iShapeLock = new Object();
    /**
     * Filter's {@link Element}'s appearance on layers (Levels)
     */
    private volatile int level = -1;
    /**
     * Defines at which framesTotal interval updates should occur. 0 = never, 1 = every frame, 2 = every 2 frames etc.
     */
    private volatile int updateInterval = 1;
    /**
     * <p>Defines the {@link Element}s relative bounding box.</p>
     */
    private final RectF bbox = new RectF();
    /**
     * Accumulates transformations, allows transform concatenation with child elements
     */
    private final Transform transform = new Transform();
    /**
     * Global transformation matrix used for rendering
     */
    private final Matrix transformation = new Matrix();
    /**
     * <p>Tree hierarchy of {@link Element}s</p>
     */
    private final ArrayList<Element> children = new ArrayList<>();
    public volatile String classNameCSS;
    private final Object lockOffsets = new Object();
    private float offsetX;
    private float offsetY;
    /**
     * Heads up: element direction will align with camera direction (basically will align with up)
     */
    private volatile boolean headsUp = false;
    /**
     * Heads up flip: element direction will align with camera direction, but will flip if camera is pointing down.
     * This is to disallow element to point down relative to viewer
     */
    private volatile boolean headsUpFlip = false;
    private volatile boolean constantScale = false;
    private volatile boolean active = true;
    private volatile boolean visible = true;
    private volatile boolean selectable = false;
    private volatile boolean highlightable = false;
    private volatile boolean collidable = false;
    private volatile boolean selectState = false;
    private volatile boolean highlightState = false;
    private volatile boolean boundingBoxVisible = false;

    private volatile boolean inViewSpace = false;
    private Object lockDirtyStyle = new Object();
    private Object lockDirtyTransform = new Object();
    private Object lockDirtyShape = new Object();
    private boolean dirtyStyle = true;
    private boolean dirtyTransform = true;
    private boolean dirtyShape = true;
    private volatile boolean willRender = true;

    /**
     * Called by concrete subclass constructors
     */
    public Element() {
        // id comes from GUID. number is a per-process sequence starting at 0 that follows
        // construction order.
        this.id = GUID.get();
        this.number = ELEMENTS_COUNTER.getAndIncrement();
        this.transform.setElementProxy(this);
    }

    /**
     * Allows per {@link Element} update interval checking.
     * Note: if framesTotal is a multiple of the update interval, then it needs to update
     *
     * @param framesTotal The total number of frames
     * @return Boolean of whether this will update or not
     */
    public boolean willUpdate(long framesTotal) {
        // Frames 0 and 1 always update, whatever the interval. For example, with interval 3
        // updates happen on frames 0, 1, 3, 6, 9 and so on.
        if (framesTotal == 0) {
            return true; // Update for first run
        }
        if (framesTotal == 1) {
            return true; // Second run (one framesTotal after initialization)
        }
        if (this.updateInterval == 0) {
            return false; // Never update
        }
        if (this.updateInterval == 1) {
            return true; // Always
        }
        long mod = framesTotal % this.updateInterval;
        if (mod == 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    /**
     * The child list and the transform tree are changed together, so child transforms stay linked
     * to their elements. removeChild undoes both.
     */
    public void addChild(Element child) {
        synchronized (this.children) {
            children.add(child);
        }
        this.transform.addChild(child.getTransform());
    }

    public void removeChild(Element child) {
        synchronized (this.children) {
            children.remove(child);
        }
        this.transform.removeChild(child.getTransform());
    }

    /**
     * The live list is returned. The lock covers only the read of the reference, so callers
     * iterating it must synchronize on the list themselves.
     */
    public ArrayList<Element> getChildren() {
        synchronized (this.children) {
            return this.children;
        }
    }

    /**
     * Element's original transformation, but including parents transforms up to root {@link Element}
     *
     * @return {@link Matrix}
     */
    public Matrix getTransformation() {
        return transformation;
    }

    /**
     * Sets the {@link Element}'s transformation matrix
     *
     * @param m {@link Matrix} to replace the transformation matrix
     */
    public void setTransformation(Matrix m) {
        this.transformation.set(m);
    }

    public boolean willRender() {
        return willRender;
    }

    public void setWillRender() {
        this.willRender = true;
    }

    public void setWillNotRender() {
        this.willRender = false;
    }

    /**
     * Initial entry point at creation of pipeline thread loop
     */
    @Override
    public void onCreate(Context context, JController jController, long framesElapsed, long framesTotal, Camera camera) {
        this.isInitialized = true;
    }


    @Override
    public void onCollision(JController jController, ArrayList<Element> collisions, long framesElapsed, long framesTotal, int fps, Camera camera) {
        // Will be overridden by subclass if required.
    }


    /**
     * Used for any 'work' that can be done off main pipelineThread. This is entry point during pipeline pipelineThread loop
     *
     * @param framesElapsed number of frames that have elapsed since last main loop iteration
     * @param framesTotal   total number of frames that have elapsed since pipeline start
     */
    @Override
    public void onUpdate(JController jController, long framesElapsed, long framesTotal, int fps, Camera camera) {
        // Will be overridden by subclass if required.
    }


    @Override
    public void onPreRender(JController jController, long framesElapsed, long framesTotal, int fps, Camera camera) {
        // Update the transformation matrix
        Transform transform = getTransform();
        // The matrix is rebuilt from the global matrix every frame, so the heads-up adjustments
        // below never accumulate.
        this.transformation.set(transform.getGlobalMatrix());
        boolean headsUp = isHeadsUp();
        boolean headsUpConstantScale = isConstantScale();
        boolean headsUpFlip = isHeadsUpFlip();
        // NOTE: Transform is dirty if any of these are true
        if (headsUp || headsUpConstantScale || headsUpFlip) {
            float px = transform.getGlobalTransX();
            float py = transform.getGlobalTransY();
            // Apply transforms based on flags in specific order
            if (headsUpConstantScale) {
                float s = camera.getScale();
                this.transformation.postScale(s, s, px, py);
            }
            if (headsUpFlip) {
                float theta = transform.getGlobalRotDgrs() - camera.getRotation();
                // Java % keeps the sign of the dividend, so two passes bring angles down to -720
                // into [0, 360). For example, -400 becomes -40 after the first pass and 320 after
                // the second.
                theta = (theta + 360f) % 360f;
                theta = (theta + 360f) % 360f;
                // Angles strictly between 90 and 270 count as upside down. preRotate turns the
                // element 180 degrees about its local origin.
                if (90 < theta && theta < 270) { // if upside-down
                    this.transformation.preRotate(180, 0, 0);
                }
            } else if (headsUp) { // Only apply headsUp if headsUpFlip is false
                // The element's global rotation is removed and the camera's rotation added, about
                // the element's global position.
                this.transformation.postRotate(-transform.getGlobalRotDgrs() + camera.getRotation(), px, py);
            }
            setDirtyTransform(true);
        }
        // Update the bounding box if necessary
        if (getDirtyTransform() || getDirtyShape()) {
            IShape mapComponent = getShape();
            if (mapComponent != null) {
                RectF bboxBuffer = mapComponent.getBBox();
                if (bboxBuffer != null) {
                    bbox.set(bboxBuffer);
                    // The shape's box is mapped through the full transformation, and then the
                    // element offset is added in the resulting space.
                    transformation.mapRect(bbox);
                    // Apply any offsets
                    bbox.offset(offsetX, offsetY);
                }
            }
        }
    }


    /**
     * Used to render the object on to the canvas
     */
    @Override
    public void onRender(Canvas canvas, Paint touchPaint) {
        // Will be overridden by subclass if required.
    }

    @Override
    public void onDestroy(Context context) {
        // Will be overridden by subclass if required.
    }

    @Override
    public void onTouchEvent(IntentTouch mapEvent) {
        // Will be overridden by subclass if required.
    }

    @Override
    public IShape getShape() {
        synchronized (this.iShapeLock) {
            return this.iShape;
        }
    }

    @Override
    public void setShape(IShape shape) {
        synchronized (this.iShapeLock) {
            this.iShape = shape;
            // The shape is given this element as its dirty proxy, so later changes to the shape
            // can be reported back here.
            if (this.iShape != null) this.iShape.setElementProxyDirty(this);
            setDirtyShape(true);
        }
    }

    @Override
    public RectF getBBox() {
        // The live rect is returned. onPreRender writes it without taking this lock, so the lock
        // does not make reads consistent.
        synchronized (this.bbox) {
            return this.bbox;
        }
    }

    @Override
    public void setBBox(RectF bbox) {
        synchronized (this.bbox) {
            this.bbox.set(bbox);
        }
    }

    @Override
    public void setDirtyStyle(boolean dirtyStyle) {
        synchronized (this.lockDirtyStyle) {
            this.dirtyStyle = dirtyStyle;
        }
    }

    @Override
    public boolean getDirtyStyle() {
        synchronized (this.lockDirtyStyle) {
            return this.dirtyStyle;
        }
    }

    @Override
    public void setDirtyTransform(boolean dirtyState) {
        synchronized (this.lockDirtyTransform) {
            this.dirtyTransform = dirtyState;
        }
    }

    @Override
    public boolean getDirtyTransform() {
        synchronized (this.lockDirtyTransform) {
            return this.dirtyTransform;
        }
    }

    @Override
    public void setDirtyShape(boolean dirty) {
        synchronized (this.lockDirtyShape) {
            dirtyShape = dirty;
        }
    }

    @Override
    public boolean getDirtyShape() {
        synchronized (this.lockDirtyShape) {
            return this.dirtyShape;
        }
    }

    public Transform getTransform() {
        return this.transform;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setIsInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        // Style is marked dirty only when the state actually changes.
        if (this.selectState != selectState) {
            setDirtyStyle(true);
        }
        this.selectState = selectState;
    }

    public boolean isHighlightState() {
        return highlightState;
    }

    public void setHighlightState(boolean highlightState) {
        if (this.highlightState != highlightState) {
            setDirtyStyle(true);
        }
        this.highlightState = highlightState;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The state is pushed down the whole subtree, and each child list is held locked while it is
     * walked.
     */
    public void setActive(boolean active) {
        this.active = active;
        synchronized (children) {
            for (int i = 0, j = children.size(); i < j; i++) {
                Element child = children.get(i);
                child.setActive(active);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        synchronized (children) {
            for (int i = 0, j = children.size(); i < j; i++) {
                Element child = children.get(i);
                child.setVisible(visible);
            }
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        synchronized (children) {
            for (int i = 0, j = children.size(); i < j; i++) {
                Element child = children.get(i);
                child.setLevel(level);
            }
        }
        // The flag is raised for every element in the subtree, including when the level is
        // unchanged.
        flag_LevelChange.set(true); // Signal that the level changed
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isHighlightable() {
        return highlightable;
    }

    public void setHighlightable(boolean highlightable) {
        this.highlightable = highlightable;
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public boolean isBoundingBoxVisible() {
        return boundingBoxVisible;
    }

    public void setBoundingBoxVisible(boolean boundingBoxVisible) {
        this.boundingBoxVisible = boundingBoxVisible;
    }

    public boolean isInViewSpace() {
        return inViewSpace;
    }

    public void setInViewSpace(boolean inViewSpace) {
        this.inViewSpace = inViewSpace;
    }

    @Override
    public boolean isHeadsUp() {
        return headsUp;
    }

    @Override
    public void setHeadsUp(boolean headsUp) {
        // The heads-up setters do not mark anything dirty. onPreRender reads these flags on every
        // frame.
        if (this.headsUp == headsUp) return;
        this.headsUp = headsUp;
    }

    public boolean isHeadsUpFlip() {
        return headsUpFlip;
    }

    public void setHeadsUpFlip(boolean headsUpFlip) {
        if (this.headsUpFlip == headsUpFlip) return;
        this.headsUpFlip = headsUpFlip;
    }

    @Override
    public boolean isConstantScale() {
        return constantScale;
    }

    @Override
    public void setConstantScale(boolean constantScale) {
        if (this.constantScale == constantScale) return;
        this.constantScale = constantScale;
    }

    @Override
    public int compareTo(@NonNull Element another) {
        return this.id - another.id;
    }

    @Override
    public float getOffsetX() {
        synchronized (lockOffsets) {
            return this.offsetX;
        }
    }

    @Override
    public void setOffsetX(float offsetX) {
        // Offsets take part in the bbox calculation, so changing one marks the shape dirty.
        synchronized (lockOffsets) {
            this.offsetX = offsetX;
        }
        setDirtyShape(true);
    }

    @Override
    public float getOffsetY() {
        synchronized (lockOffsets) {
            return this.offsetY;
        }
    }

    @Override
    public void setOffsetY(float offsetY) {
        synchronized (lockOffsets) {
            this.offsetY = offsetY;
        }
        setDirtyShape(true);
    }
}

/*
 * Keeps a tree of 2D transforms and turns each into Android Matrix objects. Each transform has a
 * base scale, rotation and translation, followed by an offset scale, rotation and translation.
 * Every setter, adder and parent change stores the new value and calls validate, which rebuilds
 * the local matrix, applies the parent's global matrix, caches the decomposed global values and
 * then revalidates every child, so one change flows down its whole subtree. Parents and children
 * are linked both ways: the child list holds the children and each child keeps a parent reference,
 * which addChild and the remove methods keep in step. Screen values come from placing a camera
 * matrix over the global matrix.
 */
package com.zentario.jmapandroidsdk.jcontroller;

import android.graphics.Matrix;

import com.zentario.jmapandroidsdk.v3.main.IElementProxyDirty;
import com.zentario.jmapandroidsdk.v3.math.Vec;
import com.zentario.jmapandroidsdk.v3.utils.MatrixUtils;

import java.util.ArrayList;

/**
 * ORIGIN is constructed while its own static field is still null, so ORIGIN's parent field stays
 * null; the null checks on transformParent in set and validate cover that root, and every other
 * new transform starts with ORIGIN as its parent.
 */
public class Transform{

    /**
     * The static instance for the ORIGIN transform.
     */
    public static final Transform ORIGIN = new Transform();

    // This array list contains the direct transform children.
    private final ArrayList<Transform> transformsChildren = new ArrayList<Transform>();

    // Local values.
    private final Vec translationOffset = new Vec(0f, 0f);
    /**
     * Rotations are in degrees, as Matrix.postRotate takes them. The rotation fields are volatile
     * floats, while the final Vec fields are changed in place and never replaced.
     */
    private volatile float rotationOffset = 0f;
    private final Vec scaleOffset = new Vec(1f, 1f);
    private final Vec translation = new Vec(0f, 0f);
    private volatile float rotation = 0f;
    private final Vec scale = new Vec(1f, 1f);

    // Transform values.
    private final Matrix localMatrix = new Matrix();
    /**
     * Holds the local matrix followed by the parent's global matrix, which maps this transform's
     * space into ORIGIN's space.
     */
    private final Matrix matrixGlobal = new Matrix();

    // Derived values.
    private float[] matrixArray = new float[9];
    /**
     * With ORIGIN as parent, the global matrix equals the local one for as long as ORIGIN itself
     * keeps its default values.
     */
    private Transform transformParent = ORIGIN;
    /**
     * Holds the results of the last validate; the global getters read them without taking any
     * lock.
     */
    private float glbTX, glbTY, glbRads, glbDgrs, glbSX, glbSY;
    /**
     * Guards transformParent. validate holds it while locking this matrixGlobal and then the
     * parent's matrixGlobal, so new code that takes these locks should keep that order.
     */
    private final Object transformParentLock = new Object();

    /**
     * Receives setDirtyTransform(true) at the end of every validate; while null, no one is
     * notified.
     */
    private IElementProxyDirty elementProxy;


    /**
     * Only stores the proxy, which hears nothing until the next validate.
     */
    public void setElementProxy(IElementProxyDirty proxy) {

        elementProxy = proxy;

    }

    /**
     * Copies the base and offset values into a new transform and attaches it under this
     * transform's parent, so it starts with the same global matrix. Children and the element proxy
     * are not copied. Each setter call on the new transform validates it against ORIGIN until
     * addChild moves it.
     */
    @Override
    public synchronized Transform clone() {
        final Transform t = new Transform();
        t.setTranslation(translation.cln());
        t.setTranslationOffset(translationOffset.cln());
        t.setScale(scale.cln());
        t.setScaleOffset(scaleOffset.cln());
        t.setRotation(rotation);
        t.setRotationOffset(rotationOffset);
        synchronized (transformParentLock) {
            transformParent.addChild(t);
        }
        return t;
    }
    
    /**
     * Copies this transform's values onto the given transform, not the reverse, and then moves
     * that transform under this one's parent. When the parent is null, as on ORIGIN, src keeps its
     * current parent.
     */
    public void set(Transform src) {
        src.setTranslation(translation.cln());
        src.setTranslationOffset(translationOffset.cln());
        src.setScale(scale.cln());
        src.setScaleOffset(scaleOffset.cln());
        src.setRotation(rotation);
        src.setRotationOffset(rotationOffset);          
        if (transformParent != null) {
            synchronized (transformParentLock) {
                transformParent.addChild(src);
            }
        }
    }
    
    /**
     * Puts all six values back to identity and validates once, even when nothing changed; unlike
     * the setters, it has no early return.
     */
    public void reset() {

        scale.setXY(1f, 1f);
        rotation = 0f;
        translation.setXY(0f, 0f);
        translationOffset.setXY(0f, 0f);
        rotationOffset = 0f;
        scaleOffset.setXY(1f, 1f);
        validate();
    }

    /**
     * Returns the live Matrix, not a copy. The lock only covers reading the reference, so a
     * caller's changes to it last until the next validate overwrites it.
     */
    public Matrix getGlobalMatrix() {
        synchronized (matrixGlobal) {
            return matrixGlobal;
        }
    }
    
    public Matrix getLocalMatrix() {
        synchronized (localMatrix) {
            return localMatrix;
        }
    }

    /**
     * Rebuilds the local and global matrices and the cached global translation, rotation and
     * scale. Then it rebuilds the children and marks the proxy dirty. Every setter, adder and
     * parent change that alters a value ends here.
     */
    private void validate() {
        synchronized (localMatrix) {
            // Each post call acts after the previous one, so a point goes through scale, rotation
            // and translation, then offset scale, offset rotation and offset translation. Example:
            // scale 2, translation (10, 0) and offset scale 3 take the point (1, 0) to (2, 0),
            // then (12, 0), then (36, 0), so the offset scale also scales the translation.
            localMatrix.reset();
            localMatrix.postScale(scale.getX(), scale.getY());
            localMatrix.postRotate(rotation);
            localMatrix.postTranslate(translation.getX(), translation.getY());
            localMatrix.postScale(scaleOffset.getX(), scaleOffset.getY());
            localMatrix.postRotate(rotationOffset);
            localMatrix.postTranslate(translationOffset.getX(), translationOffset.getY());
        }

        synchronized (matrixGlobal) {
            synchronized (localMatrix) {
                matrixGlobal.set(localMatrix);
            }
        }
        synchronized (transformParentLock) {
            if (transformParent != null) {
                synchronized (matrixGlobal) {
                    // The parent's cached global matrix is applied after the local one, so the
                    // parent acts last on this transform's points. That cached matrix must be
                    // current, which is why a parent validates before its children.
                    matrixGlobal.postConcat(transformParent.getGlobalMatrix());
                }
            }
        }

        // Decomposes the global matrix using Android's value order: 0 scaleX, 1 skewX, 2 transX, 3
        // skewY, 4 scaleY, 5 transY. atan2 gives radians in (-π, π], so degrees fall in (-180,
        // 180]. The scales are the lengths of the matrix columns and are never negative, so a
        // mirrored axis loses its sign. Example: scale (2, 1) rotated 90° gives values 0, -1, 2, 0,
        // so glbRads = π/2, glbDgrs = 90, glbSX = 2 and glbSY = 1.
        synchronized (matrixGlobal) {
            matrixGlobal.getValues(matrixArray);
            glbTX = matrixArray[2];
            glbTY = matrixArray[5];
            glbRads = (float) Math.atan2(matrixArray[3], matrixArray[0]);
            glbDgrs = (float) Math.toDegrees(glbRads);
            glbSX = (float) Math.sqrt(Math.pow(matrixArray[0], 2) + Math.pow(matrixArray[3], 2));
            glbSY = (float) Math.sqrt(Math.pow(matrixArray[1], 2) + Math.pow(matrixArray[4], 2));
        }

        // Children are rebuilt after this transform, so they concatenate its new global matrix.
        synchronized (transformsChildren) {
            // The list lock is held through the whole subtree rebuild, so adding or removing
            // children of this transform waits until every descendant has been validated.
            final int total = transformsChildren.size();
            for (int i = 0; i < total; i++) {
                transformsChildren.get(i).validate();
            }
        }

        if (elementProxy != null) {
            elementProxy.setDirtyTransform(true);
        }

    }

    /**
     * This method returns the number of transform children attached.
     * @return the number of transform children attached.
     */
    public int getChildCount() {
        synchronized (transformsChildren) {
            return transformsChildren.size();
        }
    }

    /**
     * This method returns the transform of the requested index if it
     * exists, otherwise null.
     * @param index the transform's index.
     * @return the transform of the requested index if it
     * exists, otherwise null.
     */
    public Transform getChildAt(int index) {
        // Out-of-range indexes, negative ones included, give null instead of an exception.
        if (index < 0 || index >= transformsChildren.size()) {
            return null;
        } else {
            synchronized (transformsChildren) {
                return transformsChildren.get(index);
            }
        }
    }

    /**
     * This method adds the requested transform as a child of this transform.
     * If the transform has a parent then it will be removed from its
     * parent's child list prior to being added to this transform.
     * @param child the transform child to be added.
     */
    public void addChild(Transform child) {

        // Detaching from the old parent first keeps the child in at most one child list.
        // removeChild points it at ORIGIN and validates it, and setParent then validates it under
        // this transform. A child already under this transform is removed and appended again at
        // the end.
        if (child.getParent() != null) {
            child.getParent().removeChild(child);
        }
        child.setParent(this);
        synchronized (transformsChildren) {
            transformsChildren.add(child);
        }
        // Validates once more, now that the child is in this transform's list.
        child.validate();
    }

    /**
     * This method removes the requested transform from this transform's child
     * list.
     * @param child the transform to be removed.
     */
    public void removeChild(Transform child) {

        synchronized (transformsChildren) {
            // A transform that is not in the list is left alone, and its parent is not reset.
            if (transformsChildren.indexOf(child) == -1) {
                return;
            }
            // Transform keeps Object's equals, so remove(Object) drops the entry that is this very
            // instance.
            transformsChildren.remove(child);
        }
        // The child is pointed at ORIGIN and revalidated outside the lock, but ORIGIN's child list
        // does not gain it.
        child.setParentOrigin();
    }

    /**
     * This method removes the requested transform from this transform's child
     * list.
     * @param index the transform's index.
     */
    public void removeChild(int index) {

        Transform child = null;
        synchronized (transformsChildren) {
            // An index outside the list throws IndexOutOfBoundsException here, unlike getChildAt,
            // which returns null.
            child = transformsChildren.remove(index);
        }
        if (child == null) {
            return;
        }
        child.setParentOrigin();
    }

    /**
     * This method removes all the transform's children.
     */
    public void removeChildren() {
        synchronized (transformsChildren) {
            final int total = transformsChildren.size();
            for (int i = 0; i < total; i++) {
                // Each child is pointed at ORIGIN and revalidated before the list is cleared, all
                // while the list lock is held.
                transformsChildren.get(i).setParentOrigin();
            }
            transformsChildren.clear();
        }
    }

    /**
     * This method sets the transform's parent. The caller must
     * ensure that this transform is removed from the existing parent
     * otherwise this transform will be present in that existing parent's
     * children list.
     * @param papa the parent of this transform.
     */
    public void setParent(Transform papa) {
        // No child list is touched here; addChild is the path that keeps both sides in step. With
        // null as parent, validate uses the local matrix alone as the global one.
        synchronized (transformParentLock) {
            transformParent = papa;
        }
        validate();
    }

    /**
     * This method sets the transform's parent to the origin transform.
     */
    public void setParentOrigin() {

        synchronized (transformParentLock) {
            transformParent = ORIGIN;
        }
        validate();
    }

    public Transform getParent() {
        synchronized (transformParentLock) {
            return transformParent;
        }
    }

    public Vec getTranslationOffset() {
        // Returns a copy made by cln, so changing it does not move the transform; the float
        // getters read the live fields.
        return translationOffset.cln();
    }

    public void setTranslationOffset(Vec translationOffset) {
        // An unchanged value skips validate, so the subtree and the proxy are left untouched.
        if (this.translationOffset.isEqual(translationOffset)) {
            return;
        }
        // Copied field by field, so the caller's Vec is not kept.
        this.translationOffset.setX(translationOffset.getX());
        this.translationOffset.setY(translationOffset.getY());
        validate();
    }

    public float getTranslationOffsetX() {
        return translationOffset.getX();
    }

    public void setTranslationOffsetX(float x) {
        // Floats compare with ==, so NaN never matches and always validates, while -0f matches 0f
        // and is ignored.
        if (translationOffset.getX() == x) {
            return;
        }
        this.translationOffset.setX(x);
        validate();
    }

    public float getTranslationOffsetY() {
        return translationOffset.getY();
    }

    public void setTranslationOffsetY(float y) {
        if (translationOffset.getY() == y) {
            return;
        }
        this.translationOffset.setY(y);
        validate();
    }

    public float getRotationOffset() {
        return rotationOffset;
    }

    /**
     * The value is stored as given, in degrees, and not wrapped into any range.
     */
    public void setRotationOffset(float rotationOffset) {
        if (this.rotationOffset == rotationOffset) {
            return;
        }
        this.rotationOffset = rotationOffset;
        validate();
    }

    public Vec getScaleOffset() {
        return scaleOffset.cln();
    }

    public void setScaleOffset(Vec offsetScl) {
        if (scaleOffset.isEqual(offsetScl)) {
            return;
        }
        scaleOffset.set(offsetScl);
        validate();
    }

    public void setScaleOffset(float scl) {
        // Skips only when both axes already equal the factor; otherwise it sets both axes to it.
        if (scaleOffset.getX() == scl && scaleOffset.getY() == scl) {
            return;
        }
        scaleOffset.setXY(scl, scl);
        validate();
    }

    public float getScaleOffsetX() {
        return scaleOffset.getX();
    }

    public void setScaleOffsetX(float x) {
        if (scaleOffset.getX() == x) {
            return;
        }
        scaleOffset.setX(x);
        validate();
    }

    public float getScaleOffsetY() {
        return scaleOffset.getY();
    }

    public void setScaleOffsetY(float y) {
        if (scaleOffset.getY() == y) {
            return;
        }
        scaleOffset.setY(y);
        validate();
    }

    public Vec getTranslation() {
        return translation.cln();
    }

    public void setTranslation(Vec translation) {
        if (this.translation.isEqual(translation)) {
            return;
        }
        this.translation.set(translation);
        validate();
    }

    public float getTranslationX() {
        return translation.getX();
    }

    public void setTranslationX(float x) {
        if (translation.getX() == x) {
            return;
        }
        this.translation.setX(x);
        validate();
    }

    public float getTranslationY() {
        return translation.getY();
    }

    public void setTranslationY(float y) {
        if (translation.getY() == y) {
            return;
        }
        this.translation.setY(y);
        validate();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        if (this.rotation == rotation) {
            return;
        }
        this.rotation = rotation;
        validate();
    }

    public Vec getScale() {
        return scale.cln();
    }

    public void setScale(Vec scale) {
        if (this.scale.isEqual(scale)) {
            return;
        }
        this.scale.set(scale);
        validate();
    }

    public void setScale(float scale) {
        // Like setScaleOffset(float), it sets both axes to one factor and skips only when both
        // already hold it.
        if (this.scale.getX() == scale && this.scale.getY() == scale) {
            return;
        }
        this.scale.setXY(scale, scale);
        validate();
    }

    public float getScaleX() {
        return scale.getX();
    }

    public void setScaleX(float x) {
        if (scale.getX() == x) {
            return;
        }
        this.scale.setX(x);
        validate();
    }

    public float getScaleY() {
        return scale.getY();
    }

    public void setScaleY(float y) {
        if (scale.getY() == y) {
            return;
        }
        this.scale.setY(y);
        validate();
    }

    public Vec getGlobalTrans() {
        // Builds a new Vec from the cached values on each call, so it does not follow later
        // changes.
        return new Vec(glbTX, glbTY);
    }

    public float getGlobalTransX() {
        return glbTX;
    }

    public float getGlobalTransY() {
        return glbTY;
    }

    public float getGlobalRotDgrs() {
        return glbDgrs;
    }

    public float getGlobalRotRads() {
        return glbRads;
    }

    public Vec getGlobalScale() {
        return new Vec(glbSX, glbSY);
    }

    public float getGlobalScaleX() {
        return glbSX;
    }

    public float getGlobalScaleY() {
        return glbSY;
    }

    public Vec getScreenTrans(Matrix camerasMatrix) {
        // The camera matrix is copied, so the caller's stays unchanged. preConcat then puts the
        // global matrix first: a point goes through this transform's global matrix and then
        // through the camera. The parts are read back through MatrixUtils.
        Matrix matrix = new Matrix(camerasMatrix);
        synchronized (matrixGlobal) {
            matrix.preConcat(matrixGlobal);
        }
        return new Vec(MatrixUtils.getTransX(matrix), MatrixUtils.getTransY(matrix));
    }

    public float getScreenTransX(Matrix camerasMatrix) {
        Matrix matrix = new Matrix(camerasMatrix);
        synchronized (matrixGlobal) {
            matrix.preConcat(matrixGlobal);
        }
        return MatrixUtils.getTransX(matrix);
    }

    public float getScreenTransY(Matrix camerasMatrix) {
        Matrix matrix = new Matrix(camerasMatrix);
        synchronized (matrixGlobal) {
            matrix.preConcat(matrixGlobal);
        }
        return MatrixUtils.getTransY(matrix);
    }

    public float getScreenRotDgrs(Matrix camerasMatrix) {
        // Builds the same product as getScreenTrans on every call, so reading several screen
        // values costs one Matrix copy and one multiply per getter.
        Matrix matrix = new Matrix(camerasMatrix);
        synchronized (matrixGlobal) {
            matrix.preConcat(matrixGlobal);
        }
        return MatrixUtils.getRotDgrs(matrix);
    }

    public float getScreenRotRads(Matrix camerasMatrix) {
        Matrix matrix = new Matrix(camerasMatrix);
        synchronized (matrixGlobal) {
            matrix.preConcat(matrixGlobal);
        }
        return MatrixUtils.getRotRads(matrix);
    }

    public Vec getScreenScale(Matrix camerasMatrix) {
        Matrix matrix = new Matrix(camerasMatrix);
        synchronized (matrixGlobal) {
            matrix.preConcat(matrixGlobal);
        }
        return new Vec(MatrixUtils.getScaleX(matrix), MatrixUtils.getScaleY(matrix));
    }

    public float getScreenScaleX(Matrix camerasMatrix) {
        Matrix matrix = new Matrix(camerasMatrix);
        synchronized (matrixGlobal) {
            matrix.preConcat(matrixGlobal);
        }
        return MatrixUtils.getScaleX(matrix);
    }

    public float getScreenScaleY(Matrix camerasMatrix) {
        Matrix matrix = new Matrix(camerasMatrix);
        synchronized (matrixGlobal) {
            matrix.preConcat(matrixGlobal);
        }
        return MatrixUtils.getScaleY(matrix);
    }

    public void addTranslationOffset(Vec positionOffset) {
        // A null or zero-vector argument returns before validate, so a no-op call does not rebuild
        // the subtree.
        if (positionOffset == null) {
            return;
        }
        if (positionOffset.isEqual(Vec.ZERO)) {
            return;
        }
        translationOffset.add(positionOffset);
        validate();
    }

    public void addTranslationOffsetX(float x) {
        if (x == 0f) {
            return;
        }
        translationOffset.addX(x);
        validate();
    }

    public void addTranslationOffsetY(float y) {
        if (y == 0f) {
            return;
        }
        translationOffset.addY(y);
        validate();
    }

    public void addRotationOffset(float rotationOffset) {
        // Adds degrees to the stored offset; the sum is not wrapped, so repeated calls can go past
        // 360.
        if (rotationOffset == 0f) {
            return;
        }
        this.rotationOffset += rotationOffset;
        validate();
    }

    public void addScaleOffset(Vec offsetScl) {
        if (offsetScl == null) {
            return;
        }
        if (offsetScl.isEqual(Vec.ZERO)) {
            return;
        }
        scaleOffset.add(offsetScl);
        validate();
    }

    public void addScaleOffset(float scl) {
        // Adds the same amount to both axes of scaleOffset through addX and addY, and then
        // validates once.
        if (scl == 0f) {
            return;
        }
        scaleOffset.addX(scl);
        scaleOffset.addY(scl);
        validate();
    }

    public void addScaleOffsetX(float x) {
        if (x == 0f) {
            return;
        }
        scaleOffset.addX(x);
        validate();
    }

    public void addScaleOffsetY(float y) {
        if (y == 0f) {
            return;
        }
        scaleOffset.addY(y);
        validate();
    }

    public void addTranslation(Vec position) {
        if (position == null) {
            return;
        }
        if (position.isEqual(Vec.ZERO)) {
            return;
        }
        translation.add(position);
        validate();
    }

    public void addTranslationX(float x) {
        if (x == 0f) {
            return;
        }
        translation.addX(x);
        validate();
    }

    public void addTranslationY(float y) {
        if (y == 0f) {
            return;
        }
        translation.addY(y);
        validate();
    }

    public void addRotation(float rotation) {
        // Like addRotationOffset, it adds degrees without wrapping the sum.
        if (rotation == 0f) {
            return;
        }
        this.rotation += rotation;
        validate();
    }

    public void addScale(Vec scale) {
        if (scale == null) {
            return;
        }
        if (scale.isEqual(Vec.ZERO)) {
            return;
        }
        this.scale.add(scale);
        validate();
    }

    public void addScale(float scale) {
        // Adds the same amount to both axes of the base scale and validates once.
        if (scale == 0f) {
            return;
        }
        this.scale.addX(scale);
        this.scale.addY(scale);
        validate();
    }

    public void addScaleX(float x) {
        if (x == 0f) {
            return;
        }
        this.scale.addX(x);
        validate();
    }

    public void addScaleY(float y) {
        // As in the other adders, a zero amount returns before validate.
        if (y == 0f) {
            return;
        }
        this.scale.addY(y);
        validate();
    }

}

/*
 * Reads translation, rotation and scale out of an Android Matrix and packs them into a Transform.
 * Each getter fills the single static matrixArray with getValues and then reads from it, so all
 * callers and threads share that buffer. A null matrix gives NaN from the getters and null from
 * getTransform.
 */
package com.zentario.jmapandroidsdk.v3.utils;

import android.graphics.Matrix;

import com.zentario.jmapandroidsdk.jcontroller.Transform;

public class MatrixUtils {
    protected static final String TAG = "MatrixUtils";

    public static float[] matrixArray = new float[9];

    public static final Matrix IDENTITY = new Matrix();

    public static float getTransX(Matrix matrix) {
        if (matrix == null) {
            return Float.NaN;
        }
        matrix.getValues(matrixArray);
        float tx = matrixArray[Matrix.MTRANS_X];
        return tx;
    }

    public static float getTransY(Matrix matrix) {
        if (matrix == null) {
            return Float.NaN;
        }
        matrix.getValues(matrixArray);
        float ty = matrixArray[Matrix.MTRANS_Y];
        return ty;
    }

    public static float getRotDgrs(Matrix matrix) {
        if (matrix == null) {
            return Float.NaN;
        }
        return (float) Math.toDegrees(getRotRads(matrix));
    }

    public static float getRotRads(Matrix matrix) {
        if (matrix == null) {
            return Float.NaN;
        }
        matrix.getValues(matrixArray);
        // For rotation θ with uniform scale s, MSKEW_Y is s·sinθ and MSCALE_Y is s·cosθ. For θ=30°
        // and s=2 these are 1 and 1.732, and atan2 gives 30°.
        float rads = (float) Math.atan2(matrixArray[Matrix.MSKEW_Y], matrixArray[Matrix.MSCALE_Y]);
        return rads;
    }

    public static float getScaleX(Matrix matrix) {
        if (matrix == null) {
            return Float.NaN;
        }
        matrix.getValues(matrixArray);
        // The length of the first row of the 2x2 part. A rotated uniform scale s gives s whatever
        // the angle.
        float sX = (float) Math.sqrt(Math.pow(matrixArray[Matrix.MSCALE_X], 2) + Math.pow(matrixArray[Matrix.MSKEW_X], 2));
        return sX;
    }

    public static float getScaleY(Matrix matrix) {
        if (matrix == null) {
            return Float.NaN;
        }
        matrix.getValues(matrixArray);
        float sY = (float) Math.sqrt(Math.pow(matrixArray[Matrix.MSKEW_Y], 2) + Math.pow(matrixArray[Matrix.MSCALE_Y], 2));
        return sY;
    }

    /**
     * Each getter calls getValues again, so the matrix is read five times.
     */
    public static Transform getTransform(Matrix matrix) {
        if (matrix == null) {
            return null;
        }
        Transform transform = new Transform();
        transform.setTranslationX(getTransX(matrix));
        transform.setTranslationY(getTransY(matrix));
        transform.setRotation(getRotDgrs(matrix));
        transform.setScaleX(getScaleX(matrix));
        transform.setScaleY(getScaleY(matrix));
        return transform;
    }
}

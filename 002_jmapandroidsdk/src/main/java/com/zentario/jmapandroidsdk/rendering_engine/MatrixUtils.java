package com.zentario.jmapandroidsdk.rendering_engine;

import android.graphics.Matrix;

/**
 * Utility library used for retrieving information from the {@link Matrix}.
 */
public class MatrixUtils {

    /**
     * Tag for LogCat messages.
     */
    protected static final String TAG = "MatrixUtils";

    /**
     * temporary variable for holding 3 rows x 3 columns values retrieved from the matrix.
     */
    public static float[] matrixArray = new float[9];

    /**
     * A new Matrix is the identity. Because this is a shared mutable instance, any code that
     * changes it changes it for every user.
     */
    public static final Matrix IDENTITY;

    static {
        IDENTITY = new Matrix();
    }

    /**
     * Returns X-axis translation value from the {@link Matrix}.
     *
     * @param m {@link Matrix} to be analyzed.
     * @return the X-axis translation. If null matrix is provided, returns NaN.
     */
    public static float getTransX(Matrix m) {
        // Index 2 of the Android Matrix value array is the X translation (MTRANS_X) and index 5 is
        // the Y translation (MTRANS_Y).
        return m == null ? Float.NaN : getTrans(m, 2);
    }

    /**
     * Returns Y-axis translation value from the {@link Matrix}.
     *
     * @param m {@link Matrix} to be analyzed.
     * @return the Y-axis translation. If null matrix is provided, returns NaN.
     */
    public static float getTransY(Matrix m) {
        return m == null ? Float.NaN : getTrans(m, 5);
    }

    /**
     * Returns the translation value from the {@link Matrix}.
     *
     * @param matrix to be analyzed.
     * @param index  position of the value in the matrix values array.
     * @return the translation value at the given index
     */
    private static float getTrans(Matrix matrix, int index) {
        // Overwrites the shared static matrixArray on every call, so the values in it only reflect
        // the last matrix that was read.
        matrix.getValues(matrixArray);
        return matrixArray[index];
    }

    /**
     * Returns the rotated degrees from the {@link Matrix}.
     *
     * @param m {@link Matrix} to be analyzed.
     * @return rotated degrees. If null matrix is provided, returns NaN.
     */
    public static float getRotDgrs(Matrix m) {
        return m == null ? Float.NaN : (float) Math.toDegrees(getRotRads(m));
    }

    /**
     * Returns the rotated radians from the {@link Matrix}.
     *
     * @param m {@link Matrix} to be analyzed.
     * @return rotated radians. If null matrix is provided, returns NaN.
     */
    public static float getRotRads(Matrix m) {
        if (m == null) return Float.NaN;
        m.getValues(matrixArray);
        // Index 3 is s·sinθ and index 4 is s·cosθ, so the scale cancels out in atan2. For example,
        // a 90° rotation gives [3]=1 and [4]=0, which is π/2.
        return (float) Math.atan2(matrixArray[3], matrixArray[4]);
    }

    /**
     * Returns the scale along the X-axis from the {@link Matrix}.
     *
     * @param m {@link Matrix} to be analyzed.
     * @return x scale. If null matrix is provided, returns NaN.
     */
    public static float getScaleX(Matrix m) {
        if (m == null) return Float.NaN;
        m.getValues(matrixArray);
        // This is the length of the first row. For scale 2 rotated by 90°, [0]=0 and [1]=-2,
        // giving a scale of 2.
        double x = Math.pow(matrixArray[0], 2.0);
        double y = Math.pow(matrixArray[1], 2.0);
        return (float) Math.sqrt(x + y);
    }

    /**
     * Returns the scale along the Y-axis from the {@link Matrix}.
     *
     * @param m {@link Matrix} to be analyzed.
     * @return y scale. If null matrix is provided, returns NaN.
     */
    public static float getScaleY(Matrix m) {
        if (m == null) return Float.NaN;
        m.getValues(matrixArray);
        // For scale 3 with no rotation, [3]=0 and [4]=3, giving a scale of 3.
        double x = Math.pow(matrixArray[3], 2.0);
        double y = Math.pow(matrixArray[4], 2.0);
        return (float) Math.sqrt(x + y);
    }
}

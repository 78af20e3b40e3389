/*
 * Maps one of nine anchor codes to a fractional position in 0..1 on each axis. TopLeft gives
 * (0,0), BottomRight gives (1,1), and the middle row or column gives 0.5. Positions can also be
 * given directly with the float constructor.
 */
package com.zentario.jmapandroidsdk.v3.utils;

public class Ninegrid {


    /**
     * Codes 1 to 9 run row by row: x is ((ng-1) mod 3)·0.5 and y is ((ng-1) div 3)·0.5. For
     * example, 6 gives (1, 0.5).
     */
    public static final int TopLeft = 1;
    public static final int TopMiddle = 2;
    public static final int TopRight = 3;
    public static final int MiddleLeft = 4;
    public static final int MiddleMiddle = 5;
    public static final int MiddleRight = 6;
    public static final int BottomLeft = 7;
    public static final int BottomMiddle = 8;
    public static final int BottomRight = 9;


    public float x;
    public float y;

    /**
     * Neither constructor sets these fields, so they stay 0 until assigned.
     */
    public float offsetX;
    public float offsetY;


    public Ninegrid(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Ninegrid(int ng) {
        switch (ng) {
            case TopLeft:
                this.x = 0f;
                this.y = 0f;
                break;
            case TopMiddle:
                this.x = 0.5f;
                this.y = 0f;
                break;
            case TopRight:
                this.x = 1f;
                this.y = 0f;
                break;
            case MiddleLeft:
                this.x = 0f;
                this.y = 0.5f;
                break;
            case MiddleMiddle:
                this.x = 0.5f;
                this.y = 0.5f;
                break;
            case MiddleRight:
                this.x = 1f;
                this.y = 0.5f;
                break;
            case BottomLeft:
                this.x = 0f;
                this.y = 1f;
                break;
            case BottomMiddle:
                this.x = 0.5f;
                this.y = 1f;
                break;
            case BottomRight:
                this.x = 1f;
                this.y = 1f;
                break;
            // An unknown code leaves x and y at 0, the same position as TopLeft.
            default:
                break;
        }
    }


}

package com.zentario.jmapandroidsdk.v3.main;

import android.graphics.Bitmap;

/**
 *  BitmapLib is a passive class that stores all bitmaps required to render the library.
 */
public class BitmapLib {
    public Bitmap zentario;
    public Bitmap youAreHere;
    public Bitmap userLocationIcon;
    public Bitmap pin;

    /**
     * Recycles all four bitmaps, then drops the references; every field must be non-null or this
     * throws.
     */
    public void kill() {
        zentario.recycle();
        youAreHere.recycle();
        pin.recycle();
        userLocationIcon.recycle();

        zentario = null;
        youAreHere = null;
        pin = null;
        userLocationIcon = null;
    }
}

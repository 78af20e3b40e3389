/*
 * Decodes a URL-safe Base64 string into a Bitmap; BitmapFactory gives null when the bytes are not
 * a decodable image.
 */
package com.zentario.jmapandroidsdk.v3.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Bitmaps {

    public static Bitmap getBitmap(String base64) {
        byte[] decodedString = Base64.decode(base64, Base64.URL_SAFE);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return bitmap;
    }
}

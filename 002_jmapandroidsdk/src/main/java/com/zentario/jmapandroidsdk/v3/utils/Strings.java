/*
 * String helpers for links and images: random eight-character ids, substring checks for image
 * extensions and schemes, extraction of an href, and encoding a Bitmap as PNG Base64. None of the
 * helpers share state.
 */
package com.zentario.jmapandroidsdk.v3.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Strings {

    public static String getRandString() {
        String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder stringBuilder = new StringBuilder();
        Random rnd = new Random();
        while (stringBuilder.length() < 8) {
            // nextFloat is in [0,1), so the index runs from 0 to 35 and always stays inside CHARS.
            int index = (int) (rnd.nextFloat() * CHARS.length());
            stringBuilder.append( CHARS.charAt( index ) );
        }
        return stringBuilder.toString();
    }

    /**
     * The extension can appear anywhere and the match is case-sensitive, so "a.png.txt" is true
     * and ".PNG" is false.
     */
    public static boolean hasDotPNGrJPGrJPEG(String link) {

        if (link == null) {
            return false;
        }
        boolean isBinary = false;
        isBinary |= link.indexOf(".png") >= 0;
        isBinary |= link.indexOf(".jpg") >= 0;
        isBinary |= link.indexOf(".jpeg") >= 0;

        return isBinary;
    }

    public static boolean hasDotSVG(String link) {
        // Unlike the other checks, this one has no null guard, so a null link throws.
        boolean isSvg =link.indexOf(".svg") > -1;
        return isSvg;
    }

    public static String getHrefFromAnchor(String anchor) {
        String string = null;
        // Group 2 lazily takes the text up to the first quote of either kind, so the opening and
        // closing quotes need not match. Only the first href is returned, and the result is null
        // when there is none.
        Matcher matcher = Pattern.compile("href *= *('|\")(.*?)('|\")").matcher(anchor);
        if (matcher.find()) {
            string = matcher.group(2);
        }
        return string;
    }

    public String base64(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. NO_WRAP keeps the output on one
        // line, and the standard alphabet is used, unlike the URL-safe decode in Bitmaps.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes=stream.toByteArray();
        return Base64.encodeToString(bytes,Base64.NO_WRAP);
    }

    public static boolean hasProtocol(String link) {

        if (link == null) {
            return false;
        }
        boolean hasProtocol = false;
        hasProtocol |= link.startsWith("http://");
        hasProtocol |= link.startsWith("https://");
        hasProtocol |= link.startsWith("ftp://");

        return hasProtocol;
    }
}

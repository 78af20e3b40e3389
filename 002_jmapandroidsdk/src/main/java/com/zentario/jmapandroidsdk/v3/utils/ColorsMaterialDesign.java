package com.zentario.jmapandroidsdk.v3.utils;

/**
 * Material Design palette colours, as ARGB ints: GREY3 is Grey 300, RED6 is Red 600, and so on.
 */
public class ColorsMaterialDesign {
    public static final int GREY3 = 0xFFE0E0E0;
    public static final int GREY6 = 0xFF757575;
    public static final int GREY8 = 0xFF424242;
    public static final int GREY9 = 0xFF212121;
    public static final int RED3 = 0xFFE57373;
    public static final int RED6 = 0xFFE53935;
    public static final int RED7 = 0xFFD32F2F;
    public static final int RED9 = 0xFFB71C1C;
}

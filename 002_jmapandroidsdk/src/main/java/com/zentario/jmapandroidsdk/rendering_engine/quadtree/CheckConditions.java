/*
 * Static precondition helpers for the quadtree package: checkNotNull returns its argument or
 * throws NullPointerException, and checkArgument throws IllegalArgumentException when given false.
 */
package com.zentario.jmapandroidsdk.rendering_engine.quadtree;

import android.support.annotation.Nullable;

public class CheckConditions {
    static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    private CheckConditions() {}
}

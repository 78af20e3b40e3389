package com.zentario.jmapandroidsdk.v3.main;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids unique within the process, counting up from 1.
 */
public class GUID {
    private static final AtomicInteger counter = new AtomicInteger();

    public static int get() {
        return counter.incrementAndGet();
    }
}

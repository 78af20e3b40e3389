package com.zentario.jmapandroidsdk.jcore;

/**
 * Holds the image quality factor that bitmap drawables are sized by; 1 draws them at their own
 * size.
 */
public class JMemoryManager {
    private static JMemoryManager instance = new JMemoryManager();

    private float qualityFactor = 1f;

    public static JMemoryManager getInstance() {
        return instance;
    }

    private JMemoryManager() {
    }

    public float getQualityFactor() {
        return qualityFactor;
    }
}

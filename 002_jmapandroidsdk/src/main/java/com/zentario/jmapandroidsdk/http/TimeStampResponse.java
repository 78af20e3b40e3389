package com.zentario.jmapandroidsdk.http;

/**
 * The generatedAt stamp every data response carries; a cached copy is revalidated with it.
 */
public class TimeStampResponse {
    private long generatedAt;

    public long getGeneratedAt() {
        return generatedAt;
    }
}

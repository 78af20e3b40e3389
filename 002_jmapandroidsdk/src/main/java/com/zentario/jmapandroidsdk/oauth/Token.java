package com.zentario.jmapandroidsdk.oauth;

import com.google.gson.annotations.SerializedName;

/**
 * The server's access token answer. It expires expires_in seconds after it was received.
 */
public class Token {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;

    private transient long receivedAt;

    Token() {
        receivedAt = System.currentTimeMillis();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= receivedAt + expiresIn * 1000;
    }
}

package com.zentario.jmapandroidsdk.oauth;

/**
 * The OAuth client credentials an app is given to reach its venue data.
 */
public class JAuth {
    private String clientId;
    private String clientSecret;

    public JAuth(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}

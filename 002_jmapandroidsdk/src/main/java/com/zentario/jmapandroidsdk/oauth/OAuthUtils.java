/*
 * Requests an access token by posting a form-encoded body built from an OAuth2Config. A 200 reply
 * is turned into a Token. A non-200 reply, a missing or empty token, or an exception each go to
 * the download callbacks' onError instead.
 */
package com.zentario.jmapandroidsdk.oauth;

import com.google.gson.Gson;
import com.zentario.jmapandroidsdk.http.HttpClient;
import com.zentario.jmapandroidsdk.http.JacsApi;
import com.zentario.jmapandroidsdk.main.ErrorMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches OAuth2 access tokens with the client credentials grant.
 */
public class OAuthUtils {

    /**
     * Posts the client credentials to the server's token endpoint and waits for the answer, so it
     * must not run on the main thread. A failure is reported through the callbacks and gives null.
     */
    public static Token getAccessToken(HttpClient.DownloadCallbacks downloadCallbacks, OAuth2Config config) {
        // Declared outside the try so the finally block can disconnect it on every path.
        HttpURLConnection conn = null;
        try {
            // Each value is URL-encoded, so an & or = in the secret cannot split the body into
            // extra fields.
            String body = "grant_type=" + encode(config.getGrantType())
                    + "&client_id=" + encode(config.getClientId())
                    + "&client_secret=" + encode(config.getClientSecret())
                    + "&scope=" + encode(config.getScope());

            conn = (HttpURLConnection) new URL(JacsApi.getAuthenticationUrl(config.getUrl())).openConnection();
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body must be written and its stream closed before the response code is read.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes("UTF-8"));
            }

            int responseCode = conn.getResponseCode();
            // A non-200 reply's body comes from the error stream, so the server's message can go
            // into the error text.
            InputStream is = responseCode == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            String response = HttpClient.readStream(is);
            // Only a 200 reply is parsed. A 200 with no access_token, or an empty one, is still
            // reported as an error below.
            Token token = responseCode == HttpURLConnection.HTTP_OK ? new Gson().fromJson(response, Token.class) : null;
            if (token == null || token.getAccessToken() == null || token.getAccessToken().isEmpty()) {
                downloadCallbacks.onError(ErrorMessage.ERROR_GETTING_ACCESS_TOKEN
                        + " Response code: " + responseCode + ", Response: " + response);
                return null;
            }
            return token;
        } catch (IOException | RuntimeException e) {
            downloadCallbacks.onError(ErrorMessage.ERROR_GETTING_ACCESS_TOKEN + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Null becomes an empty value, so an unset scope is sent as scope= with nothing after it. For
     * example, a b&c is sent as a+b%26c.
     */
    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}

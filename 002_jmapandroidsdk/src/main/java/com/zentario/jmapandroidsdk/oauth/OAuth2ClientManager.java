package com.zentario.jmapandroidsdk.oauth;

import com.zentario.jmapandroidsdk.http.HttpClient;

/**
 * Class to manage Zentario API OAuth2 client authorization.
 * Preferable to use this manager over directly calling {@link OAuthUtils#getAccessToken(HttpClient.DownloadCallbacks, OAuth2Config)},
 * since {@link OAuth2ClientManager} caches the access token and refreshes it on request.
 */
public class OAuth2ClientManager {
    /**
     * Created eagerly when the class loads, so getInstance() never returns null, but the
     * credentials stay null until init() is called.
     */
    private static OAuth2ClientManager instance = new OAuth2ClientManager();
    private String clientId;
    private String clientSecret;
    private String url;

    private Token accessToken;

    /**
     * Retrieve the static instance of {@link OAuth2ClientManager}.
     * Anywhere in the application, the {@link OAuth2ClientManager} static reference can be retrieved without
     * having be made accessible by a static accessor.
     *
     * @return the instance of {@link OAuth2ClientManager}.
     */
    public static OAuth2ClientManager getInstance() {
        return instance;
    }

    /**
     * Initialize the {@link OAuth2ClientManager}
     *
     * @param clientId     OAuth client ID.
     * @param clientSecret OAuth client secret.
     * @param url          OAuth URL used for getting an access token.
     */
    public void init(String clientId, String clientSecret, String url) {
        // Credentials are only stored here; nothing is fetched until the first getAccessToken
        // call.
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.url = url;

        // Dropping the cached token makes the next getAccessToken fetch with the new credentials
        // instead of returning a token from the old ones.
        accessToken = null;
    }

    /**
     * Method to retrieve OAuth client access token.
     * The {@link Token} is fetched through {@link OAuthUtils} if none is cached yet. <br>
     * <br>
     * The {@code downloadCallbacks} are passed on to the {@link OAuthUtils} call.
     *
     * @param downloadCallbacks traces information regarding the progress.
     * @return OAuth access token.
     */
    public Token getAccessToken(HttpClient.DownloadCallbacks downloadCallbacks) {
        return getAccessToken(downloadCallbacks, false);
    }

    /**
     * Method to retrieve OAuth client access token.
     * The {@link Token} is fetched through {@link OAuthUtils} if none is cached yet or a refresh is requested. <br>
     * <br>
     * The {@code downloadCallbacks} are passed on to the {@link OAuthUtils} call.
     *
     * @param downloadCallbacks traces information regarding the progress.
     * @param refresh           OAuth access token will be refreshed, if true.
     * @return OAuth access token.
     */
    public Token getAccessToken(HttpClient.DownloadCallbacks downloadCallbacks, boolean refresh) {
        // Only an empty cache or refresh == true causes a fetch. Token expiry is not checked here,
        // so a stale token keeps being returned until a caller asks for a refresh.
        if (accessToken == null || refresh) {
            // The config is rebuilt on every fetch from the fields set by init(). If the result is
            // null, the cache stays empty and the next call fetches again.
            accessToken = OAuthUtils.getAccessToken(
                    downloadCallbacks,
                    new OAuth2Config.OAuth2ConfigBuilder(clientId, clientSecret, url)
                            .grantType("client_credentials")
                            .scope("sdk.read")
                            .build());
        }
         return accessToken;
    }
}

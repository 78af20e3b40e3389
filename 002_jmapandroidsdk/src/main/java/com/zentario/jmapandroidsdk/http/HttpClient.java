/*
 * Fetches JSON text from the server with a bearer token, keeps each response in a local file named
 * after the URL's path and query, and returns the text through DownloadCallbacks. downloadUrl
 * derives the file name and checks connectivity and the cache. It either answers at once from the
 * stored file or hands off to fetchFromServerIfModified, which runs the request on a new thread,
 * posts analytics events to the default EventBus and writes a 200 body back to the same file.
 * getBitmapFromURL is a separate image download that sends no token.
 */
package com.zentario.jmapandroidsdk.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.zentario.jmapandroidsdk.analytics_kit.AnalyticsEvent;
import com.zentario.jmapandroidsdk.analytics_kit.Data;
import com.zentario.jmapandroidsdk.main.InternalStorage;
import com.zentario.jmapandroidsdk.oauth.OAuth2ClientManager;
import com.zentario.jmapandroidsdk.oauth.Token;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles http calls to and from the servers. Provides caching and modified
 * header functionality.
 */

public class HttpClient {

    //see if valid cached file exists, if yes return, if not download

    public static void downloadUrl(@NonNull final Context context, @NonNull final String stringURL, @NonNull final DownloadCallbacks callbacks) {
        // Uses cacheEnabled true, the mode that revalidates a stored file with the server whenever
        // the device is online.
        downloadUrl(context, stringURL, callbacks, true);
    }

    /**
     * Answers from a stored file arrive on the calling thread, but anything fetched from the
     * server arrives on a background thread, so callers that touch views must switch threads
     * themselves. With cacheEnabled false, an existing file is returned with no network request at
     * all, and only a missing file triggers a download.
     */
    public static void downloadUrl(@NonNull final Context context, @NonNull final String stringUrl, @NonNull final DownloadCallbacks callbacks, boolean cacheEnabled) {
        // @NonNull is not enforced at run time, so null is tested here; with no callback to report
        // to, the error can only be logged.
        if (callbacks == null) {
            Log.e("JMap Error", "Callback cannot be null. Please pass a valid callback object and try again.");
            return;
        }

        if (stringUrl == null) {
            callbacks.onError("Invalid url or client ID. Please try again.");
            return;
        }

        // The file name drops the scheme and host, then turns every character other than ASCII
        // letters, digits and '-' into '_': a path and query of /JACS/api/customer/5/full?v=2
        // becomes _JACS_api_customer_5_full_v_2. Because the host is removed, the same path on two
        // hosts shares one file.
        String sanitizedUrl = stringUrl.replaceAll("://", "");
        String filename = sanitizedUrl.replace(sanitizedUrl.split("/")[0], "");
        filename = filename.replaceAll("[^a-zA-Z0-9-]", "_");

        if (cacheEnabled) {
            if (isNetworkConnected(context)) {
                // Online with a stored file, the file's generatedAt becomes the request condition,
                // so a 304 reply serves that same file again.
                if (hasCachedFile(context, filename)) {
                    //get modified header and cached file
                    String storedResponse;
                    try {
                        storedResponse = InternalStorage.readFile(context, filename);
                        // A stored text that Gson parses to null, such as an empty file, yields 0,
                        // which makes the request unconditional.
                        TimeStampResponse timeStampResponse = new Gson().fromJson(storedResponse, TimeStampResponse.class);
                        fetchFromServerIfModified(context, filename, stringUrl, callbacks, timeStampResponse != null ? timeStampResponse.getGeneratedAt() : 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callbacks.onError(e.toString());
                    }


                } else { //no cached file yet, download it
                    fetchFromServer(context, filename, stringUrl, callbacks);
                }
            } else {
                if (hasCachedFile(context, filename)) {//serve cached file
                    //No network connection
                    String storedResponse;
                    try {
                        storedResponse = InternalStorage.readFile(context, filename);
                        callbacks.onSuccess(storedResponse);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callbacks.onError(e.toString());
                    }
                } else {//return error
                    callbacks.onError("No network connection. Please ensure an internet connection is available and try again.");
                }
            }
        } else {
            // With caching off, a stored file is still preferred and the server is not asked
            // whether it changed.
            if (hasCachedFile(context, filename)) {//serve cached file
                String storedResponse;
                try {
                    storedResponse = InternalStorage.readFile(context, filename);
                    callbacks.onSuccess(storedResponse);
                } catch (IOException e) {
                    e.printStackTrace();
                    callbacks.onError(e.toString());
                }

            } else {
                //Get from server if we have network connectivity
                if (isNetworkConnected(context)) {
                    fetchFromServer(context, filename, stringUrl, callbacks);
                } else {
                    callbacks.onError("No network connection. Please ensure an internet connection is available and try again.");
                }
            }


        }
    }

    /**
     * Passing 0 leaves out the If-Modified-Since header, so the server is asked for a full body.
     */
    private static void fetchFromServer(Context context, String filename, String stringUrl, DownloadCallbacks callbacks) {
        fetchFromServerIfModified(context, filename, stringUrl, callbacks, 0);
    }

    /**
     * Returns immediately; every callback from here runs on the new thread. Steps run in order:
     * start event, token, connection, then a branch on the status code; finally releases the
     * stream and connection on every path that entered the try.
     */
    private static void fetchFromServerIfModified(Context context, String filename, String stringUrl, DownloadCallbacks callbacks, long timeStamp) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Data data = new Data();
                data.addEventData("endpoint", stringUrl);
                EventBus.getDefault().post(new AnalyticsEvent("JMAP_CORE_SERVER_REQUEST_START", data));

                // When no usable token comes back, OAuthUtils has already reported the failure
                // through the callbacks, so the thread ends here.
                Token token = OAuth2ClientManager.getInstance().getAccessToken(callbacks);
                // The same null-or-empty check is repeated after the refresh because the second
                // token request can also come back unusable.
                if (token == null || token.getAccessToken() == null || token.getAccessToken().isEmpty()) {
                    return;
                }
                // An expired token is requested again through the two-argument overload rather
                // than being sent.
                if (token.isExpired()) {
                    token = OAuth2ClientManager.getInstance().getAccessToken(callbacks, true);
                }
                if (token == null || token.getAccessToken() == null || token.getAccessToken().isEmpty()) {
                    return;
                }

                HttpURLConnection conn = null;
                InputStream is = null;
                try {

                    URL url = new URL(stringUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Both limits are 30 seconds in milliseconds; a timeout surfaces as an
                    // IOException and lands in the catch below.
                    conn.setReadTimeout(30000);
                    conn.setConnectTimeout(30000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);

                    // The header value is timeStamp written as a decimal number, so 1500 is sent
                    // as "1500".
                    if(timeStamp>0) {
                        conn.addRequestProperty("If-Modified-Since", String.valueOf(timeStamp));
                    }
                    conn.addRequestProperty("Authorization", "Bearer " + token.getAccessToken());
                    // Starts the query
                    conn.connect();

                    final int responseCode = conn.getResponseCode();

                    // Only 200 counts as a new body; other 2xx codes such as 204 fall into the
                    // error branch.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        Data data1 = new Data();
                        data1.addEventData("endpoint", stringUrl);
                        EventBus.getDefault().post(new AnalyticsEvent("JMAP_CORE_SERVER_REQUEST_SUCCESS", data1));

                        is = conn.getInputStream();

                        String responseObject = readStream(is);
                        // Saved before onSuccess so a later 304 for this URL can be answered from
                        // the file; if saving throws an IOException, onSuccess is skipped and the
                        // catch reports instead.
                        InternalStorage.saveFile(context, filename, responseObject);
                        callbacks.onSuccess(responseObject);
                    } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        Data data1 = new Data();
                        data1.addEventData("endpoint", stringUrl);
                        EventBus.getDefault().post(new AnalyticsEvent("JMAP_CORE_SERVER_REQUEST_SUCCESS", data1));

                        // A 304 carries no body, so the reply is the stored file that downloadUrl
                        // already read on this path.
                        String storedResponse = InternalStorage.readFile(context, filename);
                        callbacks.onSuccess(storedResponse);
                    } else {
                        // The body of an error status is on the error stream.
                        is = conn.getErrorStream();
                        // readStream turns a missing error stream into "", which selects the
                        // branch that reports only the code.
                        String responseObject = readStream(is);
                        if (!responseObject.isEmpty()) {
                            Data data1 = new Data();
                            data1.addEventData("endpoint", stringUrl);
                            data1.addEventData("error", responseObject);
                            EventBus.getDefault().post(new AnalyticsEvent("JMAP_CORE_SERVER_REQUEST_FAILED", data1));
                            callbacks.onError("Response code: " + responseCode + ", Response: " + responseObject);
                        } else {
                            Data data1 = new Data();
                            data1.addEventData("endpoint", stringUrl);
                            data1.addEventData("error", "Response code: " + responseCode + ", Response: Response is empty.");
                            EventBus.getDefault().post(new AnalyticsEvent("JMAP_CORE_SERVER_REQUEST_FAILED", data1));
                            callbacks.onError("Response code: " + responseCode);
                        }
                    }

                } catch (IOException e) {
                    Data data1 = new Data();
                    data1.addEventData("endpoint", stringUrl);
                    data1.addEventData("error", e.toString());
                    EventBus.getDefault().post(new AnalyticsEvent("JMAP_CORE_SERVER_REQUEST_FAILED", data1));

                    e.printStackTrace();
                    // Every IOException, including a malformed URL, a timeout or a read failure,
                    // gets this one fixed message; the exception text reaches only the analytics
                    // event and the log.
                    callbacks.onError("Invalid url or client ID. Please try again.");
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Downloads and decodes an image on a new thread with no Authorization header and no timeouts
     * set; both callbacks run on that thread.
     */
    public static void getBitmapFromURL(final String src, final DownloadImageCallbacks downloadImageCallbacks) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null when the bytes are not a decodable image, and that
                    // null is passed to onSuccess.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                    downloadImageCallbacks.onSuccess(myBitmap);
                } catch (IOException e) {
                    // Any IOException, including an HTTP error status, for which getInputStream
                    // throws, is reported as 404 whatever the real cause.
                    downloadImageCallbacks.onError(404);//pass request failed error
                }
            }
        }).start();
    }

    /**
     * Reads UTF-8 line by line and appends '\n' after each line, so "a\r\nb" comes back as
     * "a\nb\n". The reader is left open; the caller owns and closes the stream.
     */
    public static String readStream(InputStream is) throws IOException {
        // A null stream, which getErrorStream can return, gives "" instead of an exception.
        if (is == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }


    /**
     * Checks to see if a file exists at the given location
     *
     * @param filename String
     * @return True if file exists at defined location otherwise false
     */
    private static boolean hasCachedFile(Context context, String filename) {
        return InternalStorage.fileExists(context, filename);
    }

    /**
     * Checks if the device is connected to the internet or not
     *
     * @param context Activity context
     * @return True if there is an active connection otherwise false
     */
    private static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * An interface to handle callbacks of the fetch process
     */
    public interface DownloadCallbacks {
        void onSuccess(String response);

        /**
         * For a server error the message includes the status code and, when present, the error
         * body.
         */
        void onError(String error);
    }

    /**
     * An interface to handle callbacks of the image fetch process
     */
    public interface DownloadImageCallbacks {
        void onSuccess(Bitmap response);

        void onError(int error);
    }
}

/*
 * Runs one GET request on a new background thread and passes the result to a DownloadCallbacks,
 * adding credential headers when a BasicAuthentication is given. A 200 response body is read as
 * UTF-8 text and passed to onSuccess. Any other status goes to onError with that code, and an
 * IOException goes to onError with 0. The callbacks run on the worker thread rather than the
 * caller's, and downloadUrl returns before the request ends.
 */
package com.zentario.jmapandroidsdk.v3.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http client to provide download urls which use basic authentication and callbacks
 */

public class HttpClient {
    private static final String TAG = "HttpClient";

    /**
     * function which provides url request and returns result to DownloadCallbacks.
     * @param stringURL url to request
     * @param basicAuthentication basic authentication credentials
     * @param downloadCallbacks callback reporting success and error
     */
    public static void downloadUrl(final String stringURL, final DownloadCallbacks downloadCallbacks, final BasicAuthentication basicAuthentication) {

        // Each call starts its own thread and nothing joins it, so results arrive only through the
        // callbacks.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;

                try {
                    URL url = new URL(stringURL);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Reads time out after 3000 ms while connecting may take 30000 ms; a timeout
                    // is an IOException and so ends in onError(0).
                    httpURLConnection.setReadTimeout(3000);
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setDoInput(true);

                    if (basicAuthentication != null) {
                        httpURLConnection.addRequestProperty(BasicAuthentication.USER_KEY, basicAuthentication.userValue);
                        httpURLConnection.addRequestProperty(BasicAuthentication.PASSCODE_KEY, basicAuthentication.passcodeValue);
                        httpURLConnection.addRequestProperty(BasicAuthentication.API_KEY, basicAuthentication.apiValue);
                        httpURLConnection.addRequestProperty(BasicAuthentication.LANGUAGE_CODE_KEY, basicAuthentication.languageCodeValue);

                        // The version header goes out only when a version was given; the
                        // four-argument constructor stores an empty string, so it is skipped
                        // there.
                        if (basicAuthentication.versionValue != null && !basicAuthentication.versionValue.isEmpty())
                            httpURLConnection.addRequestProperty(BasicAuthentication.VERSION, basicAuthentication.versionValue);

                    }

                    httpURLConnection.connect();

                    // For any status other than 200 the body is never read.
                    int response = httpURLConnection.getResponseCode();

                    if (response == HttpURLConnection.HTTP_OK) {
                        inputStream = httpURLConnection.getInputStream();
                        String result = streamToString(inputStream);

                        downloadCallbacks.onSuccess(result);

                    } else {
                        downloadCallbacks.onError(response);
                    }

                } catch (IOException e) {
                    e.printStackTrace();

                    // 0 is not an HTTP status, so callers can tell an I/O failure from a server
                    // reply.
                    downloadCallbacks.onError(0);

                } finally {
                    // This cleanup runs on every path, closing the stream before the connection is
                    // dropped.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if( httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }
        });

        t.start();
    }

    /**
     * Rebuilds the text line by line and appends '\n' after each line, so "a\r\nb" becomes
     * "a\nb\n". A null stream gives "". The reader is left open here; the caller closes the stream
     * under it.
     */
    static String streamToString(java.io.InputStream is ) throws IOException {
        if (is == null) return "";
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line = reader.readLine();
        while (line != null) {
            sb.append(line).append('\n');
            line = reader.readLine();
        }
        return sb.toString();
    }

    /**
     * onError receives either the HTTP status code or 0 for an I/O failure.
     */
    public interface DownloadCallbacks {
        void onSuccess(String result);
        void onError(int errorCode);
    }
}

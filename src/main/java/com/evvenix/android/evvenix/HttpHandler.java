/*
 * Sends one HTTP request and returns the whole response body as text, or null after any
 * IOException; without a form body it is a GET, with one it is a UTF-8 form POST.
 */
package com.evvenix.android.evvenix;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {
    private static final String TAG = "HttpHandler";

    // Makes a GET request and returns the response body, or null when it fails.
    public String makeServiceCall(String reqUrl) {
        return makeServiceCall(reqUrl, null);
    }

    // Makes a POST request of the form-encoded body instead, when one is given.
    public String makeServiceCall(String reqUrl, String formBody) {
        try {
            // Only spaces are percent-encoded here, so any other reserved character must already
            // be encoded by the caller.
            URL url = new URL(reqUrl.replaceAll(" ", "%20"));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (formBody != null) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body is written and its stream closed before the reply is read.
                try (OutputStream out = urlConnection.getOutputStream()) {
                    out.write(formBody.getBytes("UTF-8"));
                }
            }
            BufferedReader buffer = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line endings, so each line gets "\n" back: a body of "a\r\nb" comes
            // back as "a\nb\n".
            while ((line = buffer.readLine()) != null) {
                sb.append(line + "\n");
            }
            buffer.close();
            urlConnection.disconnect();
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "makeServiceCall: IOException = " + e.getMessage());
            return null;
        }
    }
}

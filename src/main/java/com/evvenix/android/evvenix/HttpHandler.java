package com.evvenix.android.evvenix;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {
    private static final String TAG = "HttpHandler";

    // Makes a GET request and returns the response body, or null when it fails.
    public String makeServiceCall(String reqUrl) {
        try {
            URL url = new URL(reqUrl.replaceAll(" ", "%20"));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            BufferedReader buffer = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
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

/*
 * Static helpers the screens use around a feed fetch: isNetworkAvailable checks for an active,
 * connected network, and getJSONString reads a URL's whole response body as UTF-8 text.
 * getJSONString blocks on the network, so callers run it off the main thread, as MainActivity's
 * MyTask does.
 */
package com.elrolor.wallpaper.hd.uhd.free.json;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Network helpers of the feed: is a network up, and the body of a GET.
 */
public class JsonUtils {

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** The body of a GET to url, or null when the request fails. */
    public static String getJSONString(String url) {
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so a '\n' is put back after each line; a non-empty
                // body therefore always ends with one.
                body.append(line).append('\n');
            }
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Fetches the promoted-app list from the ad service on a background thread and reports clicks,
 * both through fetch, a blocking HTTP GET that returns the body as text. The constructor reads the
 * service URL once and starts the load immediately, so creating the loader is what triggers it.
 * The listener is then called on the main thread with the list or with null. Paths are appended
 * directly to the URL resource, so it must end where "ads", "click" and "hot" can follow.
 */
package prank.call.easterbunny.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import prank.call.easterbunny.R;

/**
 * Talks to the ad service at R.string.ads_service_url. Created with an activity that is an
 * AdsLoadListener, it loads the promoted apps off the main thread and hands them to it on the main
 * thread: null when the service can't be reached or its answer can't be read.
 */
public class AdsGridLoader {

    public interface AdsLoadListener {
        void onAdsLoaded(ArrayList<AdsGridItem> ads);
    }

    private final String serviceUrl;

    public AdsGridLoader(final Activity activity) {
        serviceUrl = activity.getString(R.string.ads_service_url);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AdsGridItem> ads = loadAds();
                // Handing over through runOnUiThread lets the listener update views; the list is
                // fully built on the worker thread first.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((AdsLoadListener) activity).onAdsLoaded(ads);
                    }
                });
            }
        }).start();
    }

    private ArrayList<AdsGridItem> loadAds() {
        try {
            // The body must be a JSON array of objects, each with string fields name and link. One
            // element gives a one-item list; an empty array gives an empty list, not null.
            JSONArray array = new JSONArray(fetch(serviceUrl + "ads"));
            ArrayList<AdsGridItem> ads = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject ad = array.getJSONObject(i);
                ads.add(new AdsGridItem(ad.getString("name"), ad.getString("link")));
            }
            return ads;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tells the service of a click on the link, off the main thread.
     */
    public void registerClick(final String link) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response body is read and discarded. UnsupportedEncodingException from
                    // the encoder is an IOException, so it is caught here too.
                    fetch(serviceUrl + "click?link=" + URLEncoder.encode(link, "UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waiting for a connection, and each wait for data, is capped at five seconds, so an
        // unresponsive service fails the load instead of holding the thread indefinitely.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // getInputStream throws IOException on an HTTP error status, which loadAds treats as a
        // failed load.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are collected first and decoded once at the end, so a UTF-8 character split
            // across two reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

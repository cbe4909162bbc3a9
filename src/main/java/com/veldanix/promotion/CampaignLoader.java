/*
 * Fetches a URL on a new background thread and hands the status and body back on the activity's UI
 * thread. CampaignLoader turns that answer into a Campaign through Campaign.parse. It then reports
 * exactly one outcome to its Listener. The static download is shared: PhotoLoader uses the same
 * path to fetch banner images.
 */
package com.veldanix.promotion;

import android.app.Activity;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a campaign from its url on a background thread and reports to the listener on the UI
 * thread.
 */
public class CampaignLoader {

    public interface Listener {
        void onCampaignLoaded(Campaign campaign);

        /**
         * @param httpCode the status of the answer, 0 when there was none or it was not a campaign.
         */
        void onCampaignFailedToLoad(int httpCode);
    }

    /**
     * What a download reports on the UI thread: the status (0 when no answer came) and, for 200,
     * the body.
     */
    interface Download {
        void onDownloaded(int httpCode, byte[] body);
    }

    /**
     * Set once by the constructor; load can be called again and each call starts its own download.
     */
    Activity activity;
    String url;
    Listener listener;

    public CampaignLoader(Activity activity, String url, Listener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    public void load() {
        download(activity, url, new Download() {
            @Override
            public void onDownloaded(int httpCode, byte[] body) {
                // Any status other than 200 is passed through as is, redirects included; 0 means
                // download got no answer at all.
                if (httpCode != 200) {
                    listener.onCampaignFailedToLoad(httpCode);
                    return;
                }
                Campaign campaign;
                try {
                    // The checked exception from decoding with a named charset is an IOException,
                    // hence the multi-catch; malformed JSON also reports 0, so the listener sees
                    // it the same as a missing answer.
                    campaign = Campaign.parse(activity, new String(body, "UTF-8"));
                } catch (JSONException | IOException e) {
                    listener.onCampaignFailedToLoad(0);
                    return;
                }
                listener.onCampaignLoaded(campaign);
            }
        });
    }

    /**
     * GETs url on a background thread and hands the answer to download on the UI thread.
     */
    static void download(final Activity activity, final String url, final Download download) {
        // A fresh thread for each call, with no pooling or cancelling; the callback is always
        // posted, whatever the outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int httpCode = 0;
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode sends the request (a GET by default) and blocks until the
                    // status line arrives.
                    httpCode = connection.getResponseCode();
                    // Only a 200 body is read; for other statuses the body stays empty.
                    if (httpCode == 200) {
                        InputStream in = connection.getInputStream();
                        byte[] buffer = new byte[8192];
                        // Copies in chunks of up to 8192 bytes until end of stream; a 20000-byte
                        // body takes three reads of data plus the final -1.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                        in.close();
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // A failure at any point, even after a 200 arrived or in the middle of the
                    // body, reports 0, so a partly read body is never handed on as a success.
                    httpCode = 0;
                }
                // Copies into finals so the anonymous Runnable can capture them.
                final int code = httpCode;
                final byte[] bytes = body.toByteArray();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        download.onDownloaded(code, bytes);
                    }
                });
            }
        }).start();
    }
}

/*
 * Fetches a banner image through CampaignLoader.download and writes the bytes into a file in the
 * app's cache folder. On a successful write the listener gets the local path. Every outcome is
 * reported once, on the UI thread, together with the URL that was asked for.
 */
package com.veldanix.promotion;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a banner image into the app's cache folder on a background thread and reports to the
 * listener on the UI thread.
 */
public class PhotoLoader {

    public interface Listener {
        void onPhotoLoaded(String photoUrl, String filePath);

        /**
         * @param httpCode the status of the answer, 0 when there was none or the file could not be
         *                 written.
         */
        void onPhotoFailedToLoad(String photoUrl, int httpCode);
    }

    Activity activity;
    String url;
    Listener listener;

    public PhotoLoader(Activity activity, String url, Listener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    public void load() {
        CampaignLoader.download(activity, url, new CampaignLoader.Download() {
            @Override
            public void onDownloaded(int httpCode, byte[] body) {
                // Non-200 statuses pass through, and 0 means no answer, as in CampaignLoader.
                if (httpCode != 200) {
                    listener.onPhotoFailedToLoad(url, httpCode);
                    return;
                }
                // The file name comes from the URL's hashCode in hex, so loading the same URL
                // again overwrites the same file; two URLs with equal hash codes also share one
                // file.
                File file = new File(activity.getCacheDir(), "promotion" + Integer.toHexString(url.hashCode()));
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(body);
                    out.close();
                } catch (IOException e) {
                    // A write failure reports 0, the same code as a missing answer.
                    listener.onPhotoFailedToLoad(url, 0);
                    return;
                }
                listener.onPhotoLoaded(url, file.getPath());
            }
        });
    }
}

/*
 * Turns the server's campaign JSON into an ordered list of apps, each carrying the display count
 * stored on the device for its package name. The counts live in one private preferences file.
 * parse reads them once, when the campaign is built. increaseDisplayCount updates both the
 * in-memory App and the stored value, so a later parse starts from the new count.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A campaign as the server sends it: {"apps": [{"packageName": ..., "imageUrl": ...,
 * "displayLimit": ...}, ...]}, in the order of the promotion. How often each app was displayed is
 * kept on the device, by package name.
 */
public class Campaign {

    /**
     * Fields are package-private and set only by parse; displayCount starts from the stored count,
     * not from the JSON.
     */
    public static class App {
        String packageName;
        String imageUrl;
        int displayLimit;
        int displayCount;

        public String getPackageName() {
            return packageName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getDisplayLimit() {
            return displayLimit;
        }

        public int getDisplayCount() {
            return displayCount;
        }
    }

    List<App> apps = new ArrayList<App>();

    /**
     * Reads a campaign from the server's JSON, with the display counts saved on the device.
     */
    static Campaign parse(Context context, String json) throws JSONException {
        Campaign campaign = new Campaign();
        // Throws JSONException when the text is not an object or "apps" is missing or not an
        // array.
        JSONArray apps = new JSONObject(json).getJSONArray("apps");
        SharedPreferences displayCounts = displayCounts(context);
        // Items are kept in array order; an item missing a key, or with a limit that is not an
        // integer, throws and fails the whole campaign.
        for (int i = 0; i < apps.length(); ++i) {
            JSONObject item = apps.getJSONObject(i);
            App app = new App();
            app.packageName = item.getString("packageName");
            app.imageUrl = item.getString("imageUrl");
            app.displayLimit = item.getInt("displayLimit");
            // A package never displayed has no entry and reads 0; two items with the same package
            // name share one stored count.
            app.displayCount = displayCounts.getInt(app.packageName, 0);
            campaign.apps.add(app);
        }
        return campaign;
    }

    public List<App> getApps() {
        return apps;
    }

    /**
     * Counts one more display of the app and saves it.
     */
    public void increaseDisplayCount(Activity activity, App app) {
        app.displayCount++;
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a parse later in the same process already sees the new count.
        displayCounts(activity).edit().putInt(app.packageName, app.displayCount).apply();
    }

    private static SharedPreferences displayCounts(Context context) {
        return context.getSharedPreferences("promotion_display_counts", Context.MODE_PRIVATE);
    }
}

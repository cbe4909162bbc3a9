/*
 * Drives a two-stage asynchronous load for a cross-promotion. A CampaignLoader fetches a Campaign
 * from a URL, and the first eligible app in it is chosen. A PhotoLoader then downloads that app's
 * image to a file. The Listener hears success or failure from each stage, and loaded becomes true
 * only once the image has arrived. show() then raises the app's display count and passes the image
 * path and package name to PromotionActivity as intent extras.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.R;

/**
 * Promotion that encapsulates logic to display an cross promo.
 */
public class Promotion {

    public static final boolean DEBUG_LOG = true;
    /**
     * Intent extra keys read back by PromotionActivity.onCreate, so both sides must use these same
     * constants.
     */
    public static final String EXTRA_TMP_IMAGE_PATH = "com.veldanix.EXTRA_TMP_IMAGE_PATH";
    public static final String EXTRA_PACKAGE_NAME = "com.veldanix.EXTRA_PACKAGE_NAME";

    public interface Listener {
        /**
         * Called when a promotion banner has been loaded, this means the promotion can be shown to the user.
         */
        void onPromotionLoaded(Promotion promotion);

        /**
         * @param error 1 if the campaign failed to load, 2 if the photo failed to load.
         */
        void onPromotionFailedToLoad(Promotion promotion, int error);
    }

    Activity activity;
    Listener listener;
    /**
     * The chosen campaign app, left null when no app qualifies; hasPromotion reports exactly this.
     */
    Campaign.App app;
    /**
     * Set only in onPhotoLoaded, after the image file exists; show() does nothing while it is
     * false.
     */
    boolean loaded;

    /**
     * Holds the loader while its request is pending; each callback sets the field back to null.
     */
    CampaignLoader campaignLoader;
    PhotoLoader photoLoader;

    Campaign campaign;
    String tmpImagePath;

    public Promotion(Activity activity) {
        this.activity = activity;
        this.listener = null;
        this.loaded = false;
        this.app = null;
        this.campaignLoader = null;
        this.photoLoader = null;
        this.tmpImagePath = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Loads the campaign.
     * @param url address of the campaign.
     */
    public void loadCampaign(String url) {
        // Both callbacks clear campaignLoader after handling, so it is non-null only while a
        // campaign request is running.
        campaignLoader = new CampaignLoader(activity, url, new CampaignLoader.Listener() {
            @Override
            public void onCampaignLoaded(Campaign campaign) {
                Log.d("Promotion", "onCampaignLoaded");
                Promotion.this.onCampaignLoaded(campaign);
                campaignLoader = null;
            }

            @Override
            public void onCampaignFailedToLoad(int httpCode) {
                Log.d("Promotion", "onCampaignFailedToLoad");
                if (listener != null) {
                    listener.onPromotionFailedToLoad(Promotion.this, 1);
                }
                campaignLoader = null;
            }
        });
        campaignLoader.load();
    }

    private void onCampaignLoaded(Campaign campaign) {
        this.campaign = campaign;
        /**
         * Chose the first app that hasn't been over
         * displayed and isn't installed.
         */
        for (int i = 0; i < campaign.getApps().size(); ++i) {
            Campaign.App campaignApp = campaign.getApps().get(i);
            // The loop stops at the first match, so list order sets priority: an app with display
            // count 3 and limit 3 is skipped, as is one whose package is installed.
            if (campaignApp.getDisplayCount() < campaignApp.getDisplayLimit() &&
                    !Utils.isAppInstalled(activity, campaignApp.getPackageName())) {
                app = campaignApp;
                break;
            }
        }
        // With no qualifying app, onPromotionLoaded fires at once, but loaded stays false and
        // hasPromotion returns false, so callers must check hasPromotion rather than rely on the
        // callback alone.
        if (app != null) {
            photoLoader = new PhotoLoader(activity, app.getImageUrl(), new PhotoLoader.Listener() {
                @Override
                public void onPhotoLoaded(String photoUrl, String filePath) {
                    Log.d("Promotion", "onPhotoLoaded - " + filePath);
                    Promotion.this.onPhotoLoaded(photoUrl, filePath);
                    photoLoader = null;
                }

                @Override
                public void onPhotoFailedToLoad(String photoUrl, int httpCode) {
                    Log.d("Promotion", "onPhotoLoaded");
                    if (listener != null) {
                        listener.onPromotionFailedToLoad(Promotion.this, 2);
                    }
                    photoLoader = null;
                }
            });
            photoLoader.load();
        } else if (listener != null) {
            // No app for the promotion
            listener.onPromotionLoaded(Promotion.this);
        }
    }

    /**
     * Final success step; the file path stored here is what show() hands to PromotionActivity.
     */
    private void onPhotoLoaded(String photoUrl, String filePath) {
        loaded = true;
        tmpImagePath = filePath;
        if (listener != null) {
            listener.onPromotionLoaded(Promotion.this);
        }
    }

    /**
     * True only after the photo stage succeeded, never after the no-app path.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * @return true if the promotion banner is not empty.
     */
    public boolean hasPromotion() {
        return app != null;
    }

    /**
     * Each real display increments the count that onCampaignLoaded compares against the display
     * limit, so an app stops being chosen once shown that many times.
     */
    public void show() {
        if (loaded) {
            if (app != null) {
                campaign.increaseDisplayCount(activity, app);
                Intent intent = new Intent(activity.getApplicationContext(), PromotionActivity.class);
                intent.putExtra(EXTRA_TMP_IMAGE_PATH, tmpImagePath);
                intent.putExtra(EXTRA_PACKAGE_NAME, app.getPackageName());
                activity.startActivity(intent);
                // Fades in the promo screen and gives the current screen no exit animation.
                activity.overridePendingTransition(R.anim.abc_fade_in, 0);
            }
        }
    }

}

/*
 * Stand-in for an ad SDK (an ad service, not rebuilt here). start() lets the ad kinds fetch;
 * the listeners are the SDK's callbacks, which the stand-in posts to the main thread.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;

public class HeyzapAds {

	public static String framework;
	static boolean started;

	public static void start(String publisherId, Activity activity, int flags) {
		// Here publisherId, activity and flags are ignored, and only the flag that lets fetches
		// succeed is set. The SDK's start sets up its ad service for that publisher.
		started = true;
	}

	/** Opens the SDK's test console. */
	public static void startTestActivity(Activity activity) {
		activity.startActivity(new Intent(activity, TestActivity.class));
	}

	public interface OnStatusListener {
		void onShow(String tag);

		void onClick(String tag);

		void onHide(String tag);

		void onFailedToShow(String tag);

		void onAvailable(String tag);

		void onFailedToFetch(String tag);

		void onAudioStarted();

		void onAudioFinished();
	}

	public interface OnIncentiveResultListener {
		void onComplete(String tag);

		void onIncomplete(String tag);
	}

	public interface BannerListener {
		void onAdClicked(BannerAdView bannerAdView);

		void onAdLoaded(BannerAdView bannerAdView);

		void onAdError(BannerAdView bannerAdView, BannerError bannerError);
	}

	public static class BannerError {
	}

	public enum CreativeSize {
		SMART_BANNER
	}

	public static class BannerOptions {
		CreativeSize admobBannerSize;
		CreativeSize genericBannerSize;

		public void setAdmobBannerSize(CreativeSize size) {
			admobBannerSize = size;
		}

		public void setGenericBannerSize(CreativeSize size) {
			genericBannerSize = size;
		}
	}
}

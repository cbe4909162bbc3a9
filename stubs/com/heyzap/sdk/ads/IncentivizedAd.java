/*
 * Stand-in for an ad SDK (an ad service, not rebuilt here): incentivized ads, as AdKind says.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {

	static final AdKind ads = new AdKind();

	public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
		ads.statusListener = listener;
	}

	public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
		ads.incentiveListener = listener;
	}

	public static void fetch() {
		ads.fetch(AdKind.DEFAULT_TAG);
	}

	public static void fetch(String tag) {
		ads.fetch(tag);
	}

	public static boolean isAvailable() {
		return ads.isAvailable(AdKind.DEFAULT_TAG);
	}

	public static boolean isAvailable(String tag) {
		return ads.isAvailable(tag);
	}

	public static void display(Activity activity) {
		// The activity is ignored here, and only the tag matters. The SDK shows the ad over the
		// given activity.
		ads.display(AdKind.DEFAULT_TAG);
	}

	public static void display(Activity activity, String tag) {
		ads.display(tag);
	}
}

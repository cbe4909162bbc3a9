/*
 * Stand-in for an ad SDK (an ad service, not rebuilt here): what the interstitial, incentivized
 * and video ads share. After start, fetching a tag makes it available; showing an available one
 * uses it up. A call without a tag uses DEFAULT_TAG. The listeners are called later on the main
 * thread, as an SDK answers after its request.
 */
package com.heyzap.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

class AdKind {

	static final String DEFAULT_TAG = "default";

	private final Set<String> available = new HashSet<String>();
	HeyzapAds.OnStatusListener statusListener;
	HeyzapAds.OnIncentiveResultListener incentiveListener;

	void fetch(final String tag) {
		if (HeyzapAds.started) {
			available.add(tag);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (HeyzapAds.started) {
					statusListener.onAvailable(tag);
				} else {
					statusListener.onFailedToFetch(tag);
				}
			}
		});
	}

	boolean isAvailable(String tag) {
		return available.contains(tag);
	}

	void display(final String tag) {
		final boolean shown = available.remove(tag);
		post(new Runnable() {
			@Override
			public void run() {
				if (!shown) {
					statusListener.onFailedToShow(tag);
					return;
				}
				// Only the callbacks run here, and an incentivized ad always completes. The SDK
				// shows the ad in a screen of its own and can also report onClick or onIncomplete.
				statusListener.onShow(tag);
				if (incentiveListener != null) {
					incentiveListener.onComplete(tag);
				}
				statusListener.onHide(tag);
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

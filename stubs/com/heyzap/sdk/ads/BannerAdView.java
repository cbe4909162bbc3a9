/*
 * Stand-in for an ad SDK (an ad service, not rebuilt here): a banner, a plain view with a fixed
 * content height whose load() reports onAdLoaded on the main thread.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerAdView extends View {

	private final HeyzapAds.BannerOptions bannerOptions = new HeyzapAds.BannerOptions();
	private HeyzapAds.BannerListener bannerListener;

	public BannerAdView(Activity activity) {
		super(activity);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setBannerListener(HeyzapAds.BannerListener listener) {
		bannerListener = listener;
	}

	public HeyzapAds.BannerOptions getBannerOptions() {
		return bannerOptions;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This always reports a loaded banner and never calls onAdError. The SDK's banner
				// fetches a real ad and can fail to load.
				bannerListener.onAdLoaded(BannerAdView.this);
			}
		});
	}

	/** As wide as it may be, 50dp high. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}

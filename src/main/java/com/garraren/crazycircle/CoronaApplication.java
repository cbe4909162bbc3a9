/*
 * Once the Corona runtime has loaded, this registers two Lua functions under the table cluain and
 * starts loading one interstitial promotion. Lua checks whether the ad is ready through
 * isVeldanixAdAvailable on its own thread, while showKetchapAd hands the display to the UI thread.
 * These paths and the load-failure callback all share the one _promotion field. A show request or
 * a failed load sets it to null, and nothing here reloads it, so each onLoaded call yields at most
 * one shown ad.
 */
package com.garraren.crazycircle;

import android.app.Application;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.veldanix.promotion.Promotion;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaApplication extends Application {

	public void onCreate() {
		// Adding the listener in Application.onCreate puts it in place before any activity starts
		// the runtime, so the onLoaded callback is not missed.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
	}

	Promotion _promotion;

	private class ShowVeldanixAds implements NamedJavaFunction {

		@Override
		public String getName() {
			return "showKetchapAd";
		}

		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (_promotion != null && _promotion.hasPromotion()) {
						_promotion.show();
					} else {
						Log.d("Corona", "Acme ad not loaded");
					}
					// The field is cleared whether or not an ad was shown, so any later call only
					// logs the not-loaded message.
					_promotion = null;
				}
			});
			return 0;
		}
	}

	private class IsVeldanixAdAvailable implements NamedJavaFunction {

		@Override
		public String getName() {
			return "isVeldanixAdAvailable";
		}

		@Override
		public int invoke(LuaState L) {
			// Read once: the UI thread may clear _promotion meanwhile.
			Promotion promotion = _promotion;
			if (promotion != null && promotion.hasPromotion()) {
				Log.d("Corona", "Acme ad loaded");
				L.pushBoolean(true);
			} else {
				Log.d("Corona", "Acme ad not loaded");
				L.pushBoolean(false);
			}
			return 1;
		}
	}

	private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {

		@Override
		public void onExiting(CoronaRuntime runtime) {

		}

		@Override
		public void onLoaded(CoronaRuntime runtime) {
			LuaState L = runtime.getLuaState();
			NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
					new ShowVeldanixAds(), new IsVeldanixAdAvailable() };
			String libName = "cluain";
			// Lua scripts reach these functions as cluain.showKetchapAd and
			// cluain.isVeldanixAdAvailable.
			L.register(libName, luaFunctions);
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			_promotion = new Promotion(activity);
			_promotion.setListener(new Promotion.Listener() {
				@Override
				public void onPromotionLoaded(Promotion promotion) {
					Log.d("Game", "onPromotionLoaded");
				}

				@Override
				public void onPromotionFailedToLoad(Promotion promotion,
						int errorCode) {
					Log.d("Game", "onPromotionFailedToLoad");
					// A failed load leaves nothing to show, so from here on isVeldanixAdAvailable
					// pushes false.
					_promotion = null;
				}
			});
			_promotion
					.loadCampaign("http://ads.example/iphone/pushnotification/interstitiel_android.php?app=gravityswitch");

		}

		@Override
		public void onResumed(CoronaRuntime runtime) {
		}

		@Override
		public void onStarted(CoronaRuntime runtime) {
		}

		@Override
		public void onSuspended(CoronaRuntime runtime) {
		}
	}
}

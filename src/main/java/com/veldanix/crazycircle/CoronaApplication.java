/*
 * When the Corona runtime loads, this registers four Lua functions in the cluain table so scripts
 * can request an interstitial, test whether it is ready, show it, and open an external page. Each
 * loadVeldanixAd call builds a fresh Promotion whose callbacks write the shared _promotion field,
 * which is set only once a load succeeds. Showing runs on the UI thread and clears the field
 * afterwards. The expected order is therefore load, wait until isVeldanixAdAvailable returns true,
 * then show, and then load again.
 */
package com.veldanix.crazycircle;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.veldanix.promotion.Promotion;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua-driven variant: no promotion is loaded at startup. Scripts must call loadVeldanixAd before
 * an ad can be shown.
 */
public class CoronaApplication extends Application {

	public void onCreate() {
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
	}

	Promotion _promotion;

	private class LoadVeldanixAd implements NamedJavaFunction {

		@Override
		public String getName() {
			return "loadVeldanixAd";
		}
		@Override
		public int invoke(LuaState L) {
			// Each call makes a new loader, so with overlapping calls the callback that fires last
			// decides the field's value, and a late failure clears a promotion an earlier call had
			// set.
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			final Promotion promotionLoader = new Promotion(activity);
			promotionLoader.setListener(new Promotion.Listener() {
				@Override
				public void onPromotionLoaded(Promotion promotion) {
					// The promotion is published only on success, so until this runs
					// isVeldanixAdAvailable reads null and pushes false.
					_promotion = promotion;
				}

				@Override
				public void onPromotionFailedToLoad(Promotion promotion, int errorCode) {
					_promotion = null;
				}
			});
			promotionLoader.loadCampaign("http://ads.example/iphone/pushnotification/interstitiel_android.php?app=crazycircle");
			// The result arrives through the listener, so Lua gets no value here and learns the
			// outcome by calling isVeldanixAdAvailable.
			return 0;
		}
	}
	
	private class VeldanixFacebookLike implements NamedJavaFunction {

		@Override
		public String getName() {
			return "veldanixFacebookLike";
		}
		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// For fb invocation
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.getApplication().startActivity(intent);
					} catch (Exception e) {
						// Facebook app not available: open the page in the browser instead
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/acmegames"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						activity.getApplication().startActivity(intent);

					}
				}
			});
			return 0;
		}
	}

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
					// The field is cleared after each show request. loadVeldanixAd must succeed
					// again before the next ad is available.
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
			// Exactly one boolean is pushed on every path, matching the return value of 1 that
			// tells Lua how many stack values to take.
			if (promotion != null && promotion.hasPromotion())
				L.pushBoolean(true);
			else
				L.pushBoolean(false);
			return 1;
		}
	}

	class CoronaRuntimeEventHandler implements CoronaRuntimeListener {

		@Override
		public void onExiting(CoronaRuntime runtime) {

		}

		@Override
		public void onLoaded(CoronaRuntime runtime) {
			LuaState L = runtime.getLuaState();
			NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
					new ShowVeldanixAds(), new IsVeldanixAdAvailable(),new VeldanixFacebookLike(),new LoadVeldanixAd() };
			String libName = "cluain";
			// Only registration happens at load time; no ad request is made until a script calls
			// cluain.loadVeldanixAd.
			L.register(libName, luaFunctions);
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

/*
 * Once the Corona runtime loads, this exposes three Lua functions in the cluain table: one opens
 * an external page, one reports whether the preloaded promotion is ready, and one shows it. Right
 * after registration, onLoaded creates a single Promotion and starts its campaign. Three paths
 * then share the _promotion field: the Lua thread that checks it, the UI thread that shows it, and
 * the failure callback. A show request or a load failure sets the field to null, so after either
 * one the availability check returns false until the runtime loads again.
 */
package com.garraren.mfa;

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

public class CoronaApplication extends Application {

	public void onCreate() {
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
	}

	Promotion _promotion;

	private class VeldanixFacebookLike implements NamedJavaFunction {

		@Override
		public String getName() {
			return "veldanixFacebookLike";
		}

		@Override
		public int invoke(LuaState L) {
			// The intent is posted to the UI thread and invoke returns zero results at once, so
			// Lua gets no sign of whether a page opened.
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// For fb invocation
			        try{
			            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
			            // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from
			            // the Application context rather than from an Activity.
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
					// This runs after every request, shown or not, so the promotion can be shown
					// at most once.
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
					new ShowVeldanixAds(), new IsVeldanixAdAvailable(),new VeldanixFacebookLike() };
			String libName = "cluain";
			// Lua reaches these functions as cluain.showKetchapAd, cluain.isVeldanixAdAvailable
			// and cluain.veldanixFacebookLike.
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
					// No retry follows a failed load; the field stays null for the rest of this
					// runtime.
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

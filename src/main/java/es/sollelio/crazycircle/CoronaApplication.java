/*
 * Registers four Java functions under the Lua library name cluain when the Corona runtime loads.
 * They let game scripts load, query and show a promotion and open a Facebook page. The _promotion
 * field links them: the load callbacks write it, isVeldanixAdAvailable reads it, and showKetchapAd
 * shows it on the UI thread and then clears it. A show therefore has an effect only after a
 * successful load.
 */
package es.sollelio.crazycircle;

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

	/**
	 * Latest promotion reported by a load callback; null means there is nothing to show.
	 */
	Promotion _promotion;

    @Override
    public void onCreate() {
        // Registering at application start lets onLoaded run for the runtime and add the Lua
        // functions before scripts need them.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
    }

    class CoronaRuntimeEventHandler implements CoronaRuntimeListener {

        @Override
        public void onLoaded(CoronaRuntime runtime) {
            LuaState L = runtime.getLuaState();
            NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new ShowVeldanixAds(),
                new IsVeldanixAdAvailable(),
                new VeldanixFacebookLike(),
                new LoadVeldanixAd()
            };
            String libName = "cluain";
            // Scripts call each function as cluain.<getName()>, so the strings returned by getName
            // are the Lua API.
            L.register(libName, luaFunctions);
        }

        @Override
        public void onStarted(CoronaRuntime runtime) {
        }

        @Override
        public void onSuspended(CoronaRuntime runtime) {
        }

        @Override
        public void onResumed(CoronaRuntime runtime) {
        }

        @Override
        public void onExiting(CoronaRuntime runtime) {
        }

    }

    private class LoadVeldanixAd implements NamedJavaFunction {

        @Override
        public String getName() {
            return "loadVeldanixAd";
        }

        @Override
        public int invoke(LuaState L) {

            // Returns at once with no Lua results. _promotion is set only when the listener
            // reports success, so isVeldanixAdAvailable stays false until then.
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            // Each call builds a new Promotion; a failed load sets _promotion to null, which also
            // drops any earlier loaded promotion.
            Promotion promotion = new Promotion(activity);
            promotion.setListener(new Promotion.Listener() {
                @Override
                public void onPromotionLoaded(Promotion promotion) {
                    // This also fires when no app qualified, so _promotion may hold one whose
                    // hasPromotion is false; the show and query functions check that.
                    _promotion = promotion;
                }

                @Override
                public void onPromotionFailedToLoad(Promotion promotion, int error) {
                    _promotion = null;
                }
            });
            promotion.loadCampaign("http://promo.example/iphone/pushnotification/interstitiel_android.php?app=crazycircle");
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

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            // Starts the activity on the UI thread and returns at once with no Lua results.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Open the page in the Facebook app, or in the browser when that fails
                    try {
                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                      // Needed because the intent is started from the application context, which
                      // has no task of its own.
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      activity.getApplication().startActivity(intent);  
                    }catch(Exception e) {
                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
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
            // The Lua name differs from the class name; scripts must call showKetchapAd.
            return "showKetchapAd";
        }

        @Override
        public int invoke(LuaState L) {

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener sets _promotion either after the photo loaded or when no app
                    // qualified, so a non-null _promotion with hasPromotion true is already loaded
                    // and show() will act.
                    if (_promotion != null && _promotion.hasPromotion()) {
                        _promotion.show();
                    } else {
                        Log.d("Corona", "Veldanix ad not loaded");
                    }
                    // Cleared after every call, so each loaded promotion is shown at most once and
                    // a new loadVeldanixAd is needed.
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
                L.pushBoolean(true);
            } else {
                L.pushBoolean(false);
            }

            // Tells Lua that exactly one value, the boolean, was pushed.
            return 1;
            
        }
    }
}

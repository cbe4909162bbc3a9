package plugin.heyzap;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua interface for the Heyzap Plugin.
 */
@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    private static final String TAG = "HeyZapPlugin";

	/** Values of the [Lua] event.response field. */
    private static String ON_AD_SHOW_EVENT = "ON_AD_SHOW";
	private static String ON_AD_CLICK_EVENT = "ON_AD_CLICK";
	private static String ON_AD_HIDE_EVENT = "ON_AD_HIDE";
	private static String ON_AD_FETCHED_EVENT = "ON_AD_FETCH";
	private static String ON_AD_FETCH_FAILED_EVENT = "ON_AD_FETCH_FAILED";
	private static String ON_AD_FAILED_SHOW = "ON_AD_FAILED_SHOW";
	private static String ON_INCENTIVIZED_AD_COMPLETE = "ON_INCENTIVIZED_AD_COMPLETE";
	private static String ON_INCENTIVIZED_AD_INCOMPLETE = "ON_INCENTIVIZED_AD_INCOMPLETE";
    private static String ON_AUDIO_STARTED = "ON_AUDIO_STARTED";
    private static String ON_AUDIO_FINISHED = "ON_AUDIO_FINISHED";

	/**
	 * Lua passes these as adType, and they are echoed back in event.adType.
	 */
	private static String TYPE_INTERSTITIAL = "interstitial";
    private static String TYPE_INCENTIVIZED = "incentivized";
    private static String TYPE_VIDEO = "video";

    /**
     * Lua registry ID of the Lua listener function passed to init().
     * This ID is returned by CoronaLua.newRef() function
     *
     * Warning! - this instance is *NOT* per Lua state. Do not store Lua state specific
     *            stuff in here. (Such as (but not limited to) the Lua state itself)
     */
    protected static int fListener;

    /** Dispatcher used to send events to the Corona runtime. */
    protected static CoronaRuntimeTaskDispatcher fDispatcher;

    private BannerAdView bannerAdView;

    /**
     * Set from the SDK's banner callback and reset in onExiting.
     */
    protected boolean bannerAdLoaded=false;
    protected boolean bannerNotYetShown=true;
    protected boolean bannerHidden=true;


    /**
     * All three status listeners forward to dispatchEvent with their own TYPE_ constant, so Lua
     * can tell the ad kinds apart by event.adType.
     */
    HeyzapAds.OnStatusListener videoAdStatusListener = new HeyzapAds.OnStatusListener() {

        @Override
        public void onShow(String tag) {
            // A null tag becomes "" so event.tag is always a string for status events.
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_VIDEO, ON_AD_SHOW_EVENT, tag, false);
        }

        @Override
        public void onClick(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_VIDEO, ON_AD_CLICK_EVENT, tag, false);
        }

        @Override
        public void onHide(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_VIDEO, ON_AD_HIDE_EVENT, tag, false);
        }

        @Override
        public void onFailedToShow(String tag) {
            if(tag == null) {
                tag = "";
            }
            // isError is true only for the failed-show and failed-fetch callbacks. All other
            // status events report false.
            dispatchEvent(TYPE_VIDEO, ON_AD_FAILED_SHOW, tag, true);
        }

        @Override
        public void onAvailable(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_VIDEO, ON_AD_FETCHED_EVENT, tag, false);
        }

        @Override
        public void onFailedToFetch(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_VIDEO, ON_AD_FETCH_FAILED_EVENT, tag, true);
        }

        @Override
        public void onAudioStarted() {
            // Audio callbacks carry no tag, so an empty string is sent as event.tag.
            dispatchEvent(TYPE_VIDEO, ON_AUDIO_STARTED, "", false);
        }

        @Override
        public void onAudioFinished() {
            dispatchEvent(TYPE_VIDEO, ON_AUDIO_FINISHED, "", false);
        }
    };


    HeyzapAds.OnStatusListener interstitialAdStatusListener = new HeyzapAds.OnStatusListener() {

        @Override
        public void onShow(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INTERSTITIAL, ON_AD_SHOW_EVENT, tag, false);
        }

        @Override
        public void onClick(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INTERSTITIAL, ON_AD_CLICK_EVENT, tag, false);
        }

        @Override
        public void onHide(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INTERSTITIAL, ON_AD_HIDE_EVENT, tag, false);
        }

        @Override
        public void onFailedToShow(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INTERSTITIAL, ON_AD_FAILED_SHOW, tag, true);
        }

        @Override
        public void onAvailable(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INTERSTITIAL, ON_AD_FETCHED_EVENT, tag, false);
        }

        @Override
        public void onFailedToFetch(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INTERSTITIAL, ON_AD_FETCH_FAILED_EVENT, tag, true);
        }

        @Override
        public void onAudioStarted() {
            dispatchEvent(TYPE_INTERSTITIAL, ON_AUDIO_STARTED, "", false);
        }

        @Override
        public void onAudioFinished() {
            dispatchEvent(TYPE_INTERSTITIAL, ON_AUDIO_FINISHED, "", false);
        }
    };


    HeyzapAds.OnStatusListener incentivizedStatusListener = new HeyzapAds.OnStatusListener() {

        @Override
        public void onShow(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INCENTIVIZED, ON_AD_SHOW_EVENT, tag, false);
        }

        @Override
        public void onClick(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INCENTIVIZED, ON_AD_CLICK_EVENT, tag, false);
        }

        @Override
        public void onHide(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INCENTIVIZED, ON_AD_HIDE_EVENT, tag, false);
        }

        @Override
        public void onFailedToShow(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INCENTIVIZED, ON_AD_FAILED_SHOW, tag, true);
        }

        @Override
        public void onAvailable(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INCENTIVIZED, ON_AD_FETCHED_EVENT, tag, false);
        }

        @Override
        public void onFailedToFetch(String tag) {
            if(tag == null) {
                tag = "";
            }
            dispatchEvent(TYPE_INCENTIVIZED, ON_AD_FETCH_FAILED_EVENT, tag, true);
        }

        @Override
        public void onAudioStarted() {
            dispatchEvent(TYPE_INCENTIVIZED, ON_AUDIO_STARTED, "", false);
        }

        @Override
        public void onAudioFinished() {
            dispatchEvent(TYPE_INCENTIVIZED, ON_AUDIO_FINISHED, "", false);
        }
    };


    HeyzapAds.OnIncentiveResultListener incentiveResultListener = new HeyzapAds.OnIncentiveResultListener() {
        @Override
        public void onComplete(String tag) {
            dispatchEvent(TYPE_INCENTIVIZED, ON_INCENTIVIZED_AD_COMPLETE, tag, false);
        }

        @Override
        public void onIncomplete(String tag) {
            dispatchEvent(TYPE_INCENTIVIZED, ON_INCENTIVIZED_AD_INCOMPLETE, tag, true);
        }
    };


    HeyzapAds.BannerListener bannerListener = new HeyzapAds.BannerListener() {
        @Override
        public void onAdClicked(BannerAdView bannerAdView) {

        }

        @Override
        public void onAdLoaded(BannerAdView bannerAdView) {
            bannerAdLoaded = true;

            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CoronaRuntimeTask task = new CoronaRuntimeTask() {
                        @Override
                        public void executeUsing(CoronaRuntime runtime) {
                            LuaState L = runtime.getLuaState();
                            CoronaLua.newEvent(L, "heyzapBannerLoaded");
                            try {
                                CoronaLua.dispatchRuntimeEvent(L, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    CoronaRuntimeTaskDispatcher dispatcher = fDispatcher;
                    if (dispatcher != null) {
                        dispatcher.send(task);
                    }
                }
            });

        }

        @Override
        public void onAdError(BannerAdView bannerAdView, HeyzapAds.BannerError bannerError) {

        }
    };

    public LuaLoader() {
        CoronaEnvironment.addRuntimeListener(this);
    }

	protected void initialize() {
		// -1 marks "no listener registered". Because fListener is static, every invoke resets it
		// for all instances until init is called again.
		fListener = -1;
	}

    // ---------------------------------------------------------------------------
	// Public Lua Functions
    // ---------------------------------------------------------------------------

	/**
     *
     * Initializes and implements the Lua interface for the Heyzap Plugin.
     *
     * Creates a new Lua interface to this plugin.
     *
     * @param L Reference to the Lua state that the Lua function belongs to.
     *
     * @return 1 since this Lua function returns 1 parameter to the Corona application.
     */
    @Override
    public int invoke(LuaState L) {
        // Assign an initial value of -1 to the "fListener" variable so that we can tell if
        // the "fListener" variable has been used yet or not.
        initialize();
        // Each entry's getName becomes the key in the Lua library table. A NamedJavaFunction not
        // listed here cannot be reached from Lua.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new Init(),
                new Show(),
                new ShowBanner(),
                new HideBanner(),
                new Fetch(),
                new IsAvailable(),
                new ShowConsole(),
                new GetBannerHeight()
        };
        // Index 1 holds the module name passed by require, and it is used as the name of the
        // registered table.
        String libName = L.toString( 1 );
        L.register(libName, luaFunctions);
        // The registered library table is left on the stack and is the single value returned to
        // require.
        return 1;
    }


    @Override
    public void onLoaded(CoronaRuntime runtime) {
        // An existing dispatcher is kept here, whereas onStarted always replaces it. After start,
        // events therefore go to the runtime that most recently started.
        if (fDispatcher == null) {
            fDispatcher = new CoronaRuntimeTaskDispatcher(runtime);
        }
    }

    @Override
    public void onStarted(CoronaRuntime coronaRuntime) {
        Log.d(TAG, "ON STARTED!");
        fDispatcher = new CoronaRuntimeTaskDispatcher(coronaRuntime);
    }

    @Override
    public void onSuspended(CoronaRuntime coronaRuntime) {

    }

    @Override
    public void onResumed(CoronaRuntime coronaRuntime) {

    }

    /**
     * Called when the Corona runtime is exiting.
     * Releases the Lua listener and resets the banner state.
     * @param runtime Reference to the CoronaRuntime object that is exiting.
     */
    @Override
    public void onExiting(CoronaRuntime runtime) {
        LuaState L = runtime.getLuaState();
        // Releases the registry reference so the Lua listener can be collected. It must happen
        // while the LuaState is still valid, before the fields below are reset.
        CoronaLua.deleteRef(L, fListener);

        // With fListener back at -1, any SDK callback arriving after exit is ignored by
        // dispatchEvent.
        fListener = -1;
        fDispatcher = null;

        // Clears the banner state so a following init creates a fresh view and the next showBanner
        // attaches it again.
        bannerAdView = null;
        bannerAdLoaded = false;
        bannerNotYetShown = true;
    }


    /**
      * Initializes Heyzap.
      *
      * Example Lua usage:
      *
      *     heyZap.init(heyZapKey, listener);
      *
      * 'heyZapKey' is the Heyzap client key string.
      *
      * Initialization is required before you can begin requesting ads.
      *
      * @param L Reference to the Lua state.
      *             The Lua function is expected to receive 2 parameters, a key string and a Lua function listener.
      * @return Returns 1 with a success boolean, or 0 if the arguments or the activity are invalid.
      */
    public int init(LuaState L) {
        boolean result = false;

        Log.d(TAG, "Heyzap initialization");

        try {
            // Set the index values of the 2 expected Lua function parameters and validate them.
            final int listenerStackIndex = 2;
            final int keyStackIndex = 1;

            int top = L.getTop();
            // Exactly two arguments are accepted. Returning 0 gives Lua nil, while a failure after
            // validation returns false.
            if (top != 2) {
                Log.e(TAG, "[init]: incorrect format. init(heyZapKey, listener)");
                return 0;
            }

            // param 2
            if (!L.isFunction(listenerStackIndex)) {
                Log.e(TAG, "[init]: incorrect format - listener. init(heyZapKey, listener)");
                return 0;
            }
            fListener = CoronaLua.newRef(L, listenerStackIndex);
            // Removing only the top slot drops the listener and leaves the key string at index 1,
            // so keyStackIndex still points at it. The listener is referenced before the
            // key is checked.
            L.pop(1);

            // param 1 - key
            if (!L.isString(keyStackIndex)) {
                Log.e(TAG, "[init]: incorrect format - clientOptions. init(heyZapKey, listener)");
                return 0;
            }
            final String key = L.toString(keyStackIndex);
            // Popping the key leaves the stack empty, so the pushed boolean is the only value
            // returned.
            L.pop(1);

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                Log.e(TAG, "[init]: could not get activity");
                return 0;
            }

            HeyzapAds.framework = "corona";
            HeyzapAds.start(key, activity, 0);

            // set ads listeners
            VideoAd.setOnStatusListener(videoAdStatusListener);

            IncentivizedAd.setOnStatusListener(incentivizedStatusListener);
            IncentivizedAd.setOnIncentiveResultListener(incentiveResultListener);

            InterstitialAd.setOnStatusListener(interstitialAdStatusListener);

            //Setup banner
            bannerAdView = new BannerAdView(activity);
            bannerAdView.setBannerListener(bannerListener);
            HeyzapAds.BannerOptions bannerOptions = bannerAdView.getBannerOptions();
            // SMART_BANNER is set for both the AdMob and generic sizes so the banner follows the
            // screen width.
            bannerOptions.setAdmobBannerSize(HeyzapAds.CreativeSize.SMART_BANNER);
            bannerOptions.setGenericBannerSize(HeyzapAds.CreativeSize.SMART_BANNER);
            // Starts the banner request. Completion is reported to bannerListener, whose
            // onAdLoaded sets bannerAdLoaded.
            bannerAdView.load();

            // Only reached when start, listener setup and banner load all ran without throwing.
            // Otherwise false is pushed, though fListener may already hold the new reference.
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        L.pushBoolean(result);
        return 1;
    }

    /**
     * Shows an ad of the given type.
     *
     * Example Lua usage:
     *
     *     heyZap.show(adType, [tag]);
     *
     * @param L Reference to the Lua state.
     *             The Lua function is expected to receive 1 or 2 parameters, an ad type string and an optional tag string.
     * @return Returns 1 to Corona indicating that the Lua function "show()" is returning 1 parameter to it.
     */
	public int show(LuaState L) {
        boolean result = false;
		try
		{
			// Set the index values of the 2 expected Lua function parameters and validate them.
			final int adTypeStackIndex = 1;

			int top = L.getTop();
			// Only one or two arguments are accepted, namely adType and an optional tag. Any other
			// count returns false without calling the SDK.
			if (top != adTypeStackIndex && top != adTypeStackIndex + 1) {
                L.pushBoolean(result);
                return 1;
            }

            String tag = null;
            if (top == adTypeStackIndex + 1) {
                if (!L.isString(top)) {
                    L.pushBoolean(result);
                    return 1;
                }
                tag = L.toString(top);
                L.pop(1);
            }

			if (!L.isString(adTypeStackIndex)) {
                L.pushBoolean(result);
                return 1;
            }
			final String adType = L.toString(adTypeStackIndex);
			L.pop(1);

			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
                L.pushBoolean(result);
                return 1;
            }

			// String.equals is case-sensitive. Any value other than the three TYPE_ strings pushes
			// false and displays nothing.
			if (adType.equals(TYPE_INCENTIVIZED)) {
				if (tag != null) {
					IncentivizedAd.display(activity, tag);
				} else {
					IncentivizedAd.display(activity);
				}

            } else if(adType.equals(TYPE_INTERSTITIAL)) {
				if (tag != null) {
					InterstitialAd.display(activity, tag);
				} else {
					InterstitialAd.display(activity);
				}

			} else if(adType.equals(TYPE_VIDEO)) {
				if (tag != null) {
					VideoAd.display(activity, tag);
				} else {
					VideoAd.display(activity);
				}

			} else {
                L.pushBoolean(result);
                return 1;
			}
			// True means the display request was made, not that an ad appeared. The outcome
			// arrives later as an adsRequest event with response ON_AD_SHOW_EVENT or
			// ON_AD_FAILED_SHOW.
			result = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

        L.pushBoolean(result);
        return 1;
	}


    /**
    * Shows the banner ad.
    *
    * Example Lua usage:
    *
    *     heyZap.showBanner();
    *
    * @return Returns 0 to Corona; the Lua function "showBanner()" returns no values.
    */
    public int showBanner(){
        Log.d(TAG, "show banner called");

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // Before init and after exit there is no banner view, and the call does nothing.
        if (activity != null && bannerAdView != null) {

            // The flag is cleared on the calling thread before the Runnable is posted, so a second
            // call made before the UI thread runs still takes the else branch. Without this,
            // addView would run twice, and Android rejects adding a view that already has a
            // parent.
            if(bannerNotYetShown) { // first time showing
                bannerNotYetShown = false;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "SHOWING BANNER");
                        // Full width, content height, anchored to the bottom of the overlay
                        // FrameLayout.
                        bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.BOTTOM));
                        // The banner is attached visible. Later showBanner calls take the else
                        // branch and only make it visible again after hideBanner.
                        bannerAdView.setVisibility(View.VISIBLE);
                        CoronaEnvironment.getCoronaActivity().getOverlayView().addView(bannerAdView);
                    }
                });

            }
            else{
                Log.d(TAG, "changing banner visilibity to visible");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerAdView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        return 0;
    }


    public int hideBanner(){
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null && bannerAdView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view stays attached to the overlay. A later showBanner sets it visible
                    // again without re-adding it.
                    bannerAdView.setVisibility(View.GONE);
                }
            });

        }
        return 0;
    }

    /**
     * Check if ad is available
     *
     * Example Lua usage:
     *
     *     heyZap.isAvailable(adType, [tag]);
     *
     * @param L Reference to the Lua state.
     *             The Lua function is expected to receive 1 or 2 parameters, an ad type string and an optional tag string.
     * @return Returns 1 with the availability boolean, or 0 if the arguments or the activity are invalid.
     */
    public int isAvailable(LuaState L) {
        boolean result = false;
        try
        {
            // Set the index values of the 2 expected Lua function parameters and validate them.
            final int adTypeStackIndex = 1;

            int top = L.getTop();
            if (top != adTypeStackIndex && top != adTypeStackIndex + 1) {
                // Returning 0 gives the Lua caller nil, which is distinct from false (checked but
                // not available). Bad arguments, a missing activity, an unknown adType and
                // exceptions all end this way.
                return 0;
            }

            String tag = null;
            if (top == adTypeStackIndex + 1) {
                if (!L.isString(top)) {
                    return 0;
                }
                tag = L.toString(top);
                L.pop(1);
            }

            if (!L.isString(adTypeStackIndex)) {
                return 0;
            }
            final String adType = L.toString(adTypeStackIndex);
            L.pop(1);

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                return 0;
            }

            if (adType.equals(TYPE_INCENTIVIZED)) {
                if (tag != null) {
                    result = IncentivizedAd.isAvailable(tag);
                } else {
                    result = IncentivizedAd.isAvailable();
                }

            } else if(adType.equals(TYPE_INTERSTITIAL)) {
                if (tag != null) {
                    result = InterstitialAd.isAvailable(tag);
                } else {
                    result = InterstitialAd.isAvailable();
                }

            } else if(adType.equals(TYPE_VIDEO)) {
                if (tag != null) {
                    result = VideoAd.isAvailable(tag);
                } else {
                    result = VideoAd.isAvailable();
                }

            } else {
                return 0;
            }
        }
        catch (Exception ex)
        {
            // Exceptions are printed and return 0, so the caller gets nil.
            ex.printStackTrace();
            return 0;
        }

        L.pushBoolean(result);
        return 1;
    }


    /**
     * Fetch ad
     *
     * Example Lua usage:
     *
     *     heyZap.fetch(adType, [tag]);
     *
     * @param L Reference to the Lua state.
     *             The Lua function is expected to receive 1 or 2 parameters, an ad type string and an optional tag string.
     * @return Returns 1 to Corona indicating that the Lua function "fetch()" is returning 1 parameter to it.
     */
    public int fetch(LuaState L) {
        Log.d(TAG, "fetch called");
        boolean result = false;

        try
        {
            // Set the index values of the 2 expected Lua function parameters and validate them.
            final int adTypeStackIndex = 1;

            int top = L.getTop();
            if (top != adTypeStackIndex && top != adTypeStackIndex + 1) {
                // The rejections below log the expected call form and push false rather than
                // returning no value.
                Log.e(TAG, "[fetch]: incorrect format. fetch(adType, [tag])");
                L.pushBoolean(result);
                return 1;
            }

            String tag = null;
            if (top == adTypeStackIndex + 1) {
                if (!L.isString(top)) {
                    Log.e(TAG, "[fetch]: incorrect format - tag. fetch(adType, [tag])");
                    L.pushBoolean(result);
                    return 1;
                }
                tag = L.toString(top);
                L.pop(1);
            }

            if (!L.isString(adTypeStackIndex)) {
                Log.e(TAG, "[fetch]: incorrect format - adType. fetch(adType, [tag])");
                L.pushBoolean(result);
                return 1;
            }
            final String adType = L.toString(adTypeStackIndex);
            L.pop(1);

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            // Without an activity nothing is fetched and false is returned.
            if (activity == null) {
                Log.e(TAG, "[fetch]: could not get activity");
                L.pushBoolean(result);
                return 1;
            }

            if (adType.equals(TYPE_INCENTIVIZED)) {
                if (tag != null) {
                    IncentivizedAd.fetch(tag);
                } else {
                    IncentivizedAd.fetch();
                }

            } else if(adType.equals(TYPE_INTERSTITIAL)) {
                if (tag != null) {
                    InterstitialAd.fetch(tag);
                } else {
                    InterstitialAd.fetch();
                }

            } else if(adType.equals(TYPE_VIDEO)) {
                if (tag != null) {
                    VideoAd.fetch(tag);
                } else {
                    VideoAd.fetch();
                }
            } else {
                Log.e(TAG, "[fetch]: incorrect format - adType. fetch(adType, [tag])");
                L.pushBoolean(result);
                return 1;
            }

            // True means the fetch request was issued. Success or failure arrives later as
            // ON_AD_FETCH or ON_AD_FETCH_FAILED through the matching status listener.
            result = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
            Log.e(TAG, "Exception in LuaLoader(Heyzap) fetch");
        }

        L.pushBoolean(result);
        return 1;
    }

    /**
     * Function for opening the debugging console
     *
     * Example Lua usage:
     *
     *     heyZap.showConsole();
     *
     * @param L Reference to the Lua state.
     * @return Returns 1 if the console is being opened, otherwise 0.
     */
    public int showConsole(LuaState L) {
        boolean result = false;
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            // startTestActivity is posted to the UI thread. result only records that posting
            // happened.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "SHOWING CONSOLE");
                    HeyzapAds.startTestActivity(activity);
                }
            });
            result = true;
            L.pushBoolean(result);
        }
        return result ? 1 : 0;
    }


    public int getBannerHeight(LuaState L){
        // View.getHeight is in pixels and stays 0 until the view has been laid out, so it is 0
        // before the first layout pass. Before init or after exit it is also 0.
        int height = (bannerAdView==null) ? 0 : bannerAdView.getHeight();
        L.pushInteger(height);
        return 1;
    }



    // ---------------------------------------------------------------------------
    // Event dispatching
    // ---------------------------------------------------------------------------
    /**
     * Dispatches a Lua event to the Corona runtime so a Lua listener can receive the event containing the given information.
     */
    public void dispatchEvent(final String adType, final String eventName, final String tagName, final Boolean isError) {

        // -1 means no listener: init has not run, or the runtime has exited. Events arriving then
        // are dropped without being queued.
        if(fListener != -1) {

            // SDK callbacks may arrive on any thread. The event hops to the UI thread, and
            // fDispatcher then runs the task on the Corona runtime thread, the only place the
            // LuaState is touched.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Create a task that dispatches a Corona event to the Lua listener.
                    CoronaRuntimeTask task = new CoronaRuntimeTask() {
                        @Override
                        public void executeUsing(CoronaRuntime runtime) {

                            LuaState L = runtime.getLuaState();

                            // Create a new Lua event
                            CoronaLua.newEvent(L, "adsRequest");

                            int zeroResultArgs = 0; // How many arguments to leave on the Lua stack after the dispatch.

                            // newEvent has just pushed the event table, so top is its index and
                            // each setField below stores into that table.
                            int top = L.getTop();

                            // add additional values
                            L.pushString("heyzap");
                            L.setField(top, "provider");

                            L.pushString(eventName);
                            L.setField(top, "response");

                            // isError arrives as a boxed Boolean, and pushBoolean takes a
                            // primitive boolean, so it is unboxed here.
                            L.pushBoolean(isError);
                            L.setField(top, "isError");

                            L.pushString(tagName);
                            L.setField(top, "tag");

                            L.pushString(adType);
                            L.setField(top, "adType");

                            try {
                                // Exceptions thrown while dispatching to the Lua listener are
                                // caught here, so they do not escape the runtime task.
                                CoronaLua.dispatchEvent(L, fListener, zeroResultArgs);
                            } catch (Exception e) {
                                Logger.log("Error sending event.");
                                e.printStackTrace();
                            }
                        }
                    };

                    // Post the event to the Corona runtime, to be executed on the Corona runtime thread.
                    // The dispatcher is gone when the runtime exited after the event was posted.
                    CoronaRuntimeTaskDispatcher dispatcher = fDispatcher;
                    if (dispatcher != null) {
                        dispatcher.send(task);
                    }
                }
            });
        }
    }

    /**
     * Each wrapper forwards to the LuaLoader method of the same name. getName is the field name
     * Lua calls.
     */
    private class Init implements NamedJavaFunction {

        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState luaState) {
            return LuaLoader.this.init(luaState);
        }
    }

    private class Show implements NamedJavaFunction {

        @Override
        public String getName() {
            return "show";
        }

        @Override
        public int invoke(LuaState luaState) {
            return LuaLoader.this.show(luaState);
        }
    }

    private class ShowBanner implements NamedJavaFunction {

        @Override
        public String getName() {
            return "showBanner";
        }

        @Override
        public int invoke(LuaState luaState) {
            return LuaLoader.this.showBanner();
        }
    }

    private class HideBanner implements NamedJavaFunction {

        @Override
        public String getName() {
            return "hideBanner";
        }

        @Override
        public int invoke(LuaState luaState) {
            return LuaLoader.this.hideBanner();
        }
    }

    private class Fetch implements NamedJavaFunction {

        @Override
        public String getName() {
            return "fetch";
        }

        @Override
        public int invoke(LuaState luaState) {
            return LuaLoader.this.fetch(luaState);
        }
    }

    private class IsAvailable implements NamedJavaFunction {

        @Override
        public String getName() {
            return "isAvailable";
        }

        @Override
        public int invoke(LuaState luaState) {
            return LuaLoader.this.isAvailable(luaState);
        }
    }

    private class ShowConsole implements NamedJavaFunction {

        @Override
        public String getName() {
            return "showConsole";
        }

        @Override
        public int invoke(LuaState luaState) {
            return LuaLoader.this.showConsole(luaState);
        }
    }
    private class GetBannerHeight implements NamedJavaFunction {

        @Override
        public String getName() {
            return "getBannerHeight";
        }

        @Override
        public int invoke(LuaState luaState) {
            return LuaLoader.this.getBannerHeight(luaState);
        }
    }
}

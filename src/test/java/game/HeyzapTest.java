/*
 * Drives the ad plugin from Lua scripts through a real Game run and checks, in order, what the
 * script prints. The events reported to the script's listener are part of that output. The tests
 * cover fetching and showing with and without a tag, refused calls, the banner's visibility and
 * height, and the console. They also check that SDK callbacks after the runtime exits print
 * nothing.
 */
package game;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad plug-in as a game script uses it: require "plugin.heyzap". */
@RunWith(RobolectricTestRunner.class)
public class HeyzapTest {

	/**
	 * Script prefix that loads the plugin and defines a global listener; Lua's print separates the
	 * event fields with tabs.
	 */
	private static final String HEYZAP = "heyzap = require 'plugin.heyzap'\n"
			+ "function listener(event)\n"
			+ "  print(event.name, event.provider, event.response, event.isError, event.tag, event.adType)\n"
			+ "end\n";

	@Rule
	public TemporaryFolder campaigns = new TemporaryFolder();

	@Test
	public void adsAreFetchedCheckedAndShownWithAndWithoutATag() throws Exception {
		try (Game game = new Game(campaigns.getRoot())) {
			// Fetches with no tag and with the tag 'level'; the 100 ms timer fires only after both
			// fetch events, since idle lets them run first.
			game.start(HEYZAP + "print(heyzap.init('key', listener))\n"
					+ "print(heyzap.fetch('incentivized'), heyzap.fetch('incentivized', 'level'))\n"
					+ "timer.performWithDelay(100, function()\n"
					+ "  print(heyzap.isAvailable('incentivized'), heyzap.isAvailable('incentivized', 'level'))\n"
					+ "  print(heyzap.show('incentivized'), heyzap.show('incentivized', 'level'))\n"
					+ "end)");
			// init and both fetches print true; the fetch events name the default tag when none is
			// given; each show then reports show, complete and hide, untagged first.
			assertEquals("true\n"
					+ "true\ttrue\n"
					+ "adsRequest\theyzap\tON_AD_FETCH\tfalse\tdefault\tincentivized\n"
					+ "adsRequest\theyzap\tON_AD_FETCH\tfalse\tlevel\tincentivized\n"
					+ "true\ttrue\n"
					+ "true\ttrue\n"
					+ "adsRequest\theyzap\tON_AD_SHOW\tfalse\tdefault\tincentivized\n"
					+ "adsRequest\theyzap\tON_INCENTIVIZED_AD_COMPLETE\tfalse\tdefault\tincentivized\n"
					+ "adsRequest\theyzap\tON_AD_HIDE\tfalse\tdefault\tincentivized\n"
					+ "adsRequest\theyzap\tON_AD_SHOW\tfalse\tlevel\tincentivized\n"
					+ "adsRequest\theyzap\tON_INCENTIVIZED_AD_COMPLETE\tfalse\tlevel\tincentivized\n"
					+ "adsRequest\theyzap\tON_AD_HIDE\tfalse\tlevel\tincentivized\n", game.printed());
		}
	}

	@Test
	public void wrongArgumentsAndAdsNotFetchedAreRefused() throws Exception {
		try (Game game = new Game(campaigns.getRoot())) {
			// Before init, calling init without a listener and isAvailable both give nil, and show
			// without arguments gives false.
			game.start(HEYZAP + "print(heyzap.init('key') == nil, heyzap.isAvailable('banner') == nil, heyzap.show())\n"
					+ "heyzap.init('key', listener)\n"
					+ "print(heyzap.isAvailable('video', 'never'), heyzap.show('video', 'never'))");
			// The 'never' tag was never fetched, so isAvailable is false; show still returns true,
			// then reports a failed show with isError true.
			assertEquals("true\ttrue\tfalse\n"
					+ "false\ttrue\n"
					+ "adsRequest\theyzap\tON_AD_FAILED_SHOW\ttrue\tnever\tvideo\n", game.printed());
		}
	}

	@Test
	public void bannerShowsOnFirstCallAfterInitAndHidesAndShowsAgain() throws Exception {
		try (Game game = new Game(campaigns.getRoot())) {
			// showBanner and hideBanner before init leave no trace, since the output shows a
			// single loaded event, from the call after init.
			game.start(HEYZAP + "Runtime:addEventListener('heyzapBannerLoaded', function(event) print(event.name) end)\n"
					+ "heyzap.showBanner()\n"
					+ "heyzap.hideBanner()\n"
					+ "heyzap.init('key', listener)\n"
					+ "heyzap.showBanner()");
			assertEquals("heyzapBannerLoaded\n", game.printed());
			// The banner is the first child of the activity's overlay view.
			View banner = game.activity().getOverlayView().getChildAt(0);
			assertEquals(View.VISIBLE, banner.getVisibility());
			game.lua("print(heyzap.getBannerHeight())");
			// getBannerHeight prints the same height the view has, which the next line pins at 50.
			assertEquals("heyzapBannerLoaded\n" + banner.getHeight() + "\n", game.printed());
			assertEquals(50, banner.getHeight());

			game.lua("heyzap.hideBanner()");
			assertEquals(View.GONE, banner.getVisibility());
			game.lua("heyzap.showBanner()");
			assertEquals(View.VISIBLE, banner.getVisibility());
		}
	}

	@Test
	public void consoleOpensAndCallbacksAfterExitReachNoListener() throws Exception {
		try (Game game = new Game(campaigns.getRoot())) {
			game.start(HEYZAP + "heyzap.init('key', listener)\n"
					+ "heyzap.fetch('interstitial')\n"
					+ "print(heyzap.showConsole())");
			// showConsole starts the SDK's test activity.
			assertEquals("com.heyzap.sdk.ads.TestActivity", game.startedIntents().get(0).getComponent().getClassName());
			game.end();
			// A fetch made straight through the SDK after the game has ended; the unchanged output
			// shows its callback reached no listener.
			InterstitialAd.fetch("late");
			game.idle();
			assertEquals("true\nadsRequest\theyzap\tON_AD_FETCH\tfalse\tdefault\tinterstitial\n", game.printed());
		}
	}
}

/*
 * Tests promotions end to end against the local server. Campaign JSON files and PNG banners
 * written into the temporary folder are what the server answers with. Lua scripts call the cluain
 * functions, and the tests read which promotion screens were started. Other tests drive Promotion
 * directly to check its outcomes, or start PromotionActivity to check its layout and buttons.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Display;
import android.widget.FrameLayout;

import com.facebook.ads.R;
import com.veldanix.promotion.Promotion;
import com.veldanix.promotion.PromotionActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Loading, checking and showing promotions from a campaign folder, and the promotion's screen. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@Rule
	public TemporaryFolder campaigns = new TemporaryFolder();

	/** Writes a campaign file, with ' for ", and a 600x300 banner for each app. */
	private void campaign(String app, String json) throws Exception {
		// Writes one file per app name; the campaign URLs below ask for the same name with app=.
		Files.write(new File(campaigns.getRoot(), app + ".json").toPath(), json.replace('\'', '"').getBytes("UTF-8"));
		// Banners are written only for these three names, so an app named "missing" has no image
		// to download.
		for (String name : new String[] {"first", "second", "installed"}) {
			banner(new File(campaigns.getRoot(), name + ".png"));
		}
	}

	private static File banner(File file) throws Exception {
		ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/**
	 * A displayLimit of 0 means the app is never picked.
	 */
	private static String app(String name, int displayLimit) {
		return "{'packageName': 'com.example." + name + "', 'imageUrl': 'http://ads.example/" + name
				+ ".png', 'displayLimit': " + displayLimit + "}";
	}

	/** Runs main.lua and returns what it printed, then the packages of the promotions shown. */
	private String run(String main) throws Exception {
		try (Game game = new Game(campaigns.getRoot())) {
			game.start(main);
			List<String> shown = new ArrayList<String>();
			for (Intent intent : game.startedIntents()) {
				// Every activity started must be the promotion screen, with an image file that
				// exists.
				assertEquals(PromotionActivity.class.getName(), intent.getComponent().getClassName());
				assertTrue(new File(intent.getStringExtra(Promotion.EXTRA_TMP_IMAGE_PATH)).isFile());
				shown.add(intent.getStringExtra(Promotion.EXTRA_PACKAGE_NAME));
			}
			// Printed text followed by the list's toString, such as "[com.example.first]".
			return game.printed() + shown;
		}
	}

	@Test
	@Config(application = com.garraren.crazycircle.CoronaApplication.class)
	public void garrarenGameShowsThePromotionLoadedAtStart() throws Exception {
		campaign("gravityswitch", "{'apps': [" + app("first", 3) + "]}");
		// The promotion loaded at start is ready when the 100 ms timer fires, so the first print
		// is true; showing it uses it up, so the second is false.
		assertEquals("true\nfalse\n[com.example.first]", run("timer.performWithDelay(100, function()\n"
				+ "  print(cluain.isVeldanixAdAvailable())\n"
				+ "  cluain.showKetchapAd()\n"
				+ "  print(cluain.isVeldanixAdAvailable())\n"
				+ "end)"));
	}

	@Test
	@Config(application = com.veldanix.crazycircle.CoronaApplication.class)
	public void veldanixGameLoadsAPromotionWhenAsked() throws Exception {
		campaign("crazycircle", "{'apps': [" + app("first", 3) + "]}");
		// This game loads nothing at start, hence false; after loadVeldanixAd and the timer it is
		// true, and nothing is shown.
		assertEquals("false\ntrue\n[]", run("print(cluain.isVeldanixAdAvailable())\n"
				+ "cluain.loadVeldanixAd()\n"
				+ "timer.performWithDelay(100, function() print(cluain.isVeldanixAdAvailable()) end)"));
	}

	/** An installed app is passed over, and so is one shown up to its limit on an earlier load. */
	@Test
	@Config(application = es.sollelio.crazycircle.CoronaApplication.class)
	public void promotionPicksTheFirstAppNotInstalledAndUnderItsLimit() throws Exception {
		// Registers the package with the shadow package manager, so the installed check finds it.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		// The first load passes over "installed" and shows "first", which brings its count to 1,
		// its limit. The second load therefore passes over "first" as well and shows "second".
		campaign("crazycircle", "{'apps': [" + app("installed", 5) + ", " + app("first", 1) + ", " + app("second", 5) + "]}");
		assertEquals("[com.example.first, com.example.second]", run("cluain.loadVeldanixAd()\n"
				+ "timer.performWithDelay(100, function()\n"
				+ "  cluain.showKetchapAd()\n"
				+ "  cluain.loadVeldanixAd()\n"
				+ "  timer.performWithDelay(100, function() cluain.showKetchapAd() end)\n"
				+ "end)"));
	}

	/** Error 1 when the campaign fails, 2 when its image does; a campaign with no pick loads. */
	@Test
	public void promotionReportsWhatBecameOfEachLoad() throws Exception {
		// Four outcomes. "nobody" has limit 0, so it loads with no pick. "broken" is truncated
		// JSON. "noimage" points at an image that was never written. "absent" has no file at all.
		campaign("nobody", "{'apps': [" + app("first", 0) + "]}");
		campaign("broken", "{'apps': ");
		campaign("noimage", "{'apps': [" + app("missing", 3) + "]}");
		final Map<String, String> outcomes = new TreeMap<String, String>();
		try (Game game = new Game(campaigns.getRoot())) {
			// An empty script, only to get a running activity for Promotion.
			game.start("");
			// All four loads start before idling, so they run side by side; the TreeMap keeps the
			// keys sorted for a stable string.
			for (final String app : new String[] {"absent", "broken", "noimage", "nobody"}) {
				Promotion promotion = new Promotion(game.activity());
				promotion.setListener(new Promotion.Listener() {
					@Override
					public void onPromotionLoaded(Promotion promotion) {
						outcomes.put(app, "loaded, promotion " + promotion.hasPromotion());
					}

					@Override
					public void onPromotionFailedToLoad(Promotion promotion, int error) {
						outcomes.put(app, "error " + error);
					}
				});
				promotion.loadCampaign("http://ads.example/campaign.php?app=" + app);
			}
			game.idle();
		}
		assertEquals("{absent=error 1, broken=error 1, nobody=loaded, promotion false, noimage=error 2}",
				outcomes.toString());
	}

	private PromotionActivity promotionActivity() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class)
				.putExtra(Promotion.EXTRA_TMP_IMAGE_PATH, banner(File.createTempFile("banner", ".png", campaigns.getRoot())).getPath())
				.putExtra(Promotion.EXTRA_PACKAGE_NAME, "com.example.first");
		// setup takes the activity through create, start and resume, so the layout has been
		// applied.
		return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
	}

	@Test
	public void bannerFitsTheScreenAndCloseFadesOut() throws Exception {
		PromotionActivity activity = promotionActivity();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The banner should take 90% of the display width and keep the 2:1 shape of the 600x300
		// image. A 480-wide display gives 432x216 with a left margin of 24.
		int width = (int) (0.9 * display.getWidth());
		int height = width * 300 / 600;
		FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) activity.findViewById(R.id.banner_image).getLayoutParams();
		assertEquals(width + "x" + height + " at " + (display.getWidth() - width) / 2 + "," + (display.getHeight() - height) / 2,
				banner.width + "x" + banner.height + " at " + banner.leftMargin + "," + banner.topMargin);

		// Close finishes the screen with a fade-out and starts nothing.
		activity.findViewById(R.id.closeBtn).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.abc_fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bannerAndValidateOpenTheStorePage() throws Exception {
		// A fresh activity for each view, since the first click finishes it.
		for (int view : new int[] {R.id.banner_image, R.id.validateBtn}) {
			PromotionActivity activity = promotionActivity();
			activity.findViewById(view).performClick();
			assertEquals("market://details?id=com.example.first", shadowOf(activity).getNextStartedActivity().getDataString());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void storeWebPageOpensWhereNoStoreAppIs() throws Exception {
		String page = "https://play.google.com/store/apps/details?id=com.example.first";
		// No store app resolves the market intent here, so only the web page can open.
		Game.onlyBrowserTakes(page);
		PromotionActivity activity = promotionActivity();
		activity.findViewById(R.id.validateBtn).performClick();
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}

package game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Lua library cluain as each game registers it, and its Facebook page. */
@RunWith(RobolectricTestRunner.class)
public class CluainTest {

	/**
	 * Collects the names of the function-valued entries of cluain, sorts them and prints them
	 * joined by spaces; print adds the trailing newline the assertions expect.
	 */
	private static final String FUNCTIONS = "local names = {}\n"
			+ "for name, value in pairs(cluain) do if type(value) == 'function' then names[#names + 1] = name end end\n"
			+ "table.sort(names)\n"
			+ "print(table.concat(names, ' '))\n";

	@Rule
	public TemporaryFolder campaigns = new TemporaryFolder();

	/**
	 * try-with-resources ends the activity, stops the server and clears the proxy settings even
	 * when start throws.
	 */
	private String run(String main) throws Exception {
		try (Game game = new Game(campaigns.getRoot())) {
			game.start(main);
			return game.printed();
		}
	}

	/**
	 * Each test swaps in another game's Application class, and the expected list differs per game.
	 */
	@Test
	@Config(application = com.garraren.crazycircle.CoronaApplication.class)
	public void garrarenCrazyCircleRegistersItsFunctions() throws Exception {
		assertEquals("isVeldanixAdAvailable showKetchapAd\n", run(FUNCTIONS));
	}

	@Test
	@Config(application = com.garraren.mfa.CoronaApplication.class)
	public void garrarenMfaRegistersItsFunctions() throws Exception {
		assertEquals("isVeldanixAdAvailable showKetchapAd veldanixFacebookLike\n", run(FUNCTIONS));
	}

	@Test
	@Config(application = com.veldanix.crazycircle.CoronaApplication.class)
	public void veldanixCrazyCircleRegistersItsFunctions() throws Exception {
		assertEquals("isVeldanixAdAvailable loadVeldanixAd showKetchapAd veldanixFacebookLike\n", run(FUNCTIONS));
	}

	@Test
	@Config(application = es.sollelio.crazycircle.CoronaApplication.class)
	public void sollelioCrazyCircleRegistersItsFunctions() throws Exception {
		assertEquals("isVeldanixAdAvailable loadVeldanixAd showKetchapAd veldanixFacebookLike\n", run(FUNCTIONS));
	}

	/**
	 * Takes a started intent off Robolectric's record; each run here starts only the page, so that
	 * is the one returned.
	 */
	private Intent facebookLike() throws Exception {
		run("cluain.veldanixFacebookLike()");
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	@Config(application = com.garraren.mfa.CoronaApplication.class)
	public void facebookLikeOpensThePageInTheApp() throws Exception {
		Intent page = facebookLike();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("fb://page/100000000000000", page.getDataString());
		// Masks the flags so only the new-task bit is checked, whatever other flags are set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** Where nothing takes fb://, the page opens in the browser, the one that the game names. */
	private void assertWebPage(String url) throws Exception {
		Game.onlyBrowserTakes(url);
		Intent page = facebookLike();
		assertEquals(url, page.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	@Config(application = com.veldanix.crazycircle.CoronaApplication.class)
	public void veldanixFacebookLikeFallsBackToTheWebPage() throws Exception {
		// Each game falls back to its own page, so each Application gets its own test.
		assertWebPage("http://www.facebook.com/acmegames");
	}

	@Test
	@Config(application = es.sollelio.crazycircle.CoronaApplication.class)
	public void sollelioFacebookLikeFallsBackToTheWebPage() throws Exception {
		assertWebPage("http://www.facebook.com/examplestudio");
	}
}

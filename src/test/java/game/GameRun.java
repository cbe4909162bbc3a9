/*
 * Runs one game from the command line and reports every activity it started, for manual checks.
 */
package game;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs a game under Robolectric with the Application class -Dapp (see StartConfig),
 * the Lua file -Dmain as main.lua, and the promotion server on the folder -Dcampaigns (an empty
 * one when not given), then prints the activities and intents that the run started. Its name
 * keeps it out of a plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

	@Test
	public void run() throws Exception {
		// Without -Dcampaigns the server gets a new empty folder, so campaign requests from the
		// script find nothing.
		String campaigns = System.getProperty("campaigns");
		try (Game game = new Game(campaigns != null ? new File(campaigns)
				: Files.createTempDirectory("campaigns").toFile())) {
			// -Dmain is required; without it the path is null and constructing the File throws.
			game.start(new File(System.getProperty("main")));
			// Ends before listing, so activities started during shutdown are included too.
			game.end();
			for (Intent intent : game.startedIntents()) {
				// Implicit intents have no component, so null is printed in that case.
				System.out.println("started: action=" + intent.getAction() + " data=" + intent.getData()
						+ " component=" + (intent.getComponent() == null ? null : intent.getComponent().getClassName())
						+ " extras=" + intent.getExtras());
			}
		}
	}
}

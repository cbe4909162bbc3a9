/*
 * Supplies Robolectric's global Config, which sets the Application class from the -Dapp property
 * when one is given.
 */
package game;

import android.app.Application;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric's global config: for the start, the Application class that -Dapp names; else the
 * manifest's, unless a test's own @Config says another.
 */
public class StartConfig implements GlobalConfigProvider {

	@Override
	public Config get() {
		String app = System.getProperty("app");
		try {
			Config.Builder config = new Config.Builder();
			// Without -Dapp, an empty Config leaves the manifest's Application and any test's own
			// @Config in force; with it, asSubclass throws ClassCastException if the class is not
			// an Application.
			return app == null ? config.build()
					: config.setApplication(Class.forName(app).asSubclass(Application.class)).build();
		} catch (ClassNotFoundException e) {
			// A misspelled -Dapp fails at once, with the name in the message.
			throw new IllegalArgumentException("-Dapp names no class: " + app, e);
		}
	}
}

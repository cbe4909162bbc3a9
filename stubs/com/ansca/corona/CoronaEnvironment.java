/*
 * Stand-in for the Corona engine (the host program that runs a game's Lua scripts), not
 * rebuilt here. Holds the runtime listeners and the running CoronaActivity.
 */
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoronaEnvironment {

	static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<CoronaRuntimeListener>();
	static CoronaActivity coronaActivity;

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	public static CoronaActivity getCoronaActivity() {
		return coronaActivity;
	}
}

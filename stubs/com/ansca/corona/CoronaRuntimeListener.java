/*
 * Stand-in for the Corona engine (the host program that runs a game's Lua scripts), not
 * rebuilt here. What the host tells its listeners; CoronaActivity says when.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener {
	void onLoaded(CoronaRuntime runtime);

	void onStarted(CoronaRuntime runtime);

	void onSuspended(CoronaRuntime runtime);

	void onResumed(CoronaRuntime runtime);

	void onExiting(CoronaRuntime runtime);
}

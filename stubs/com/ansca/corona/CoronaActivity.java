/*
 * Stand-in for the Corona engine (the host program that runs a game's Lua scripts), not
 * rebuilt here. Plays the host's part: in onCreate it becomes the environment's activity, makes
 * a runtime with a LuaState, tells the listeners onLoaded, runs main.lua (the file that the
 * starting intent's data names) and tells them onStarted; pausing, resuming and destroying the
 * activity give onSuspended, onResumed and onExiting. The stand-in plays one run of a game: once
 * the runtime has exited, its listeners and activity are gone.
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.naef.jnlua.LuaState;

public class CoronaActivity extends Activity {

	private FrameLayout overlayView;
	private CoronaRuntime runtime;
	private boolean suspended;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayView = new FrameLayout(this);
		setContentView(overlayView);
		CoronaEnvironment.coronaActivity = this;
		runtime = new CoronaRuntime(new LuaState());
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onLoaded(runtime);
		}
		runtime.run(getIntent().getData().getPath());
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onStarted(runtime);
		}
	}

	/** The view above the game's, where plug-ins add their own views. */
	public FrameLayout getOverlayView() {
		return overlayView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		suspended = true;
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onSuspended(runtime);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (suspended) {
			suspended = false;
			for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
				listener.onResumed(runtime);
			}
		}
	}

	@Override
	protected void onDestroy() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onExiting(runtime);
		}
		CoronaEnvironment.listeners.clear();
		CoronaEnvironment.coronaActivity = null;
		super.onDestroy();
	}
}

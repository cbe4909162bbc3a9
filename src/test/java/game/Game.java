/*
 * Tests construct a Game, call start with a script, then call idle or lua as needed. idle is what
 * makes the run predictable. It does not move the clock while threads started during the run are
 * still working. So background downloads finish before later timers fire. close ends the activity,
 * stops the server and clears the JVM-wide proxy settings that the constructor set.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import promotionserver.PromotionServer;

/**
 * Plays the host's part for one run of a game, under Robolectric with the Application that the
 * test configures: serves a campaign folder through the JVM's proxy settings, starts the
 * stand-in CoronaActivity with a main.lua, runs the main looper while the script's timers and
 * background work go on, and ends the activity. What the script prints goes to standard output
 * and is kept.
 */
public class Game implements CoronaRuntimeListener, AutoCloseable {

	/**
	 * Created before the proxy settings so its port is known.
	 */
	private final PromotionServer server;
	/**
	 * Holds every byte the script prints, in addition to the echo on standard output.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/** The threads that were there before the run: the server's among them. */
	private final Set<Thread> threads = new HashSet<Thread>();
	private ActivityController<CoronaActivity> controller;
	private CoronaRuntime runtime;

	public Game(File campaigns) throws IOException {
		server = new PromotionServer(campaigns);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// Taken after the server has started, so its threads count as old ones and idle never
		// waits for them.
		threads.addAll(Thread.getAllStackTraces().keySet());
		// Registered before the activity exists, so onLoaded sees the runtime and redirects STDOUT
		// before the script prints anything.
		CoronaEnvironment.addRuntimeListener(this);
	}

	/** Starts the game with this file as main.lua and runs it until it waits for nothing. */
	public void start(File main) {
		// The intent's data names the script file that becomes main.lua.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoronaActivity.class).setData(Uri.fromFile(main));
		// Making the window visible moves the clock on by a few frames (30 ms), so the script's
		// timers that wait less than that may run before the work asked for ahead of them.
		controller = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
		// Runs the script's timers and background work until nothing is left.
		idle();
	}

	public void start(String main) throws IOException {
		File file = File.createTempFile("main", ".lua");
		// The temporary file is removed when the JVM exits, not when the Game closes.
		file.deleteOnExit();
		Files.write(file.toPath(), main.getBytes("UTF-8"));
		start(file);
	}

	/** Runs a chunk in the running game, as its scripts run, then idles. */
	public void lua(String chunk) {
		// Needs start to have run first, since runtime is only set in onLoaded.
		runtime.getLuaState().globals.load(chunk).call();
		idle();
	}

	/**
	 * Runs the main looper until no task is left and no thread that the run started (in the main
	 * thread's group) works, for 20 seconds at most. The clock stands still while such a thread works, so a timer
	 * fires after the work that was asked for before it.
	 */
	public void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The limit is 20 seconds of wall time; when it passes, idle returns quietly even if work
		// remains.
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			// Runs every task due now without moving the clock.
			looper.idle();
			// Example: a script calls loadVeldanixAd and sets a 100 ms timer. While the download
			// thread runs, the loop only sleeps. Once that thread has posted its result, the next
			// looper.idle delivers the result, and only then does the clock advance to the timer.
			if (working()) {
				sleep();
			} else if (looper.getNextScheduledTaskTime().isZero()) {
				return;
			} else {
				// Advances the clock only to the next task, so threads are checked again before
				// every later step.
				looper.runToNextTask();
			}
		}
	}

	private boolean working() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A thread counts only if it is in the test thread's group, was not there at
			// construction, and is not a worker waiting for a task.
			if (thread.getThreadGroup() == Thread.currentThread().getThreadGroup() && !threads.contains(thread)
					&& !waitsForWork(thread)) {
				return true;
			}
		}
		return false;
	}

	/** Android's own workers (a looper's thread, a pool's) that wait for a task. */
	private static boolean waitsForWork(Thread thread) {
		for (StackTraceElement frame : thread.getStackTrace()) {
			// Any frame in MessageQueue, or in ThreadPoolExecutor.getTask, marks the thread as
			// waiting for a task rather than working.
			if (frame.getClassName().equals("android.os.MessageQueue")
					|| frame.getClassName().equals("java.util.concurrent.ThreadPoolExecutor") && frame.getMethodName().equals("getTask")) {
				return true;
			}
		}
		return false;
	}

	private static void sleep() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public CoronaActivity activity() {
		return controller.get();
	}

	/** Ends the activity, so the runtime exits. */
	public void end() {
		// The guard makes end safe to repeat, so close after an explicit end does nothing more;
		// controller is null when start never ran.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
			// Lets the callbacks posted while the activity shut down run before returning.
			idle();
		}
	}

	@Override
	public void close() {
		end();
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public String printed() {
		return printed.toString();
	}

	/** Makes a start that no activity takes throw, as on a device, and lets a browser take url. */
	public static void onlyBrowserTakes(String url) {
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, as it does on a device.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		// Only an ACTION_VIEW intent with exactly this URL resolves to the fake browser.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
	}

	/** Every activity that the run started, in order. */
	public List<Intent> startedIntents() {
		List<Intent> intents = new ArrayList<Intent>();
		// getNextStartedActivity removes each intent it returns, so a second call finds nothing;
		// inserting at 0 puts them back in start order.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			intents.add(0, intent);
		}
		return intents;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
		this.runtime = runtime;
		final PrintStream out = System.out;
		// The Lua globals' STDOUT is replaced with an autoflushing stream that sends each byte
		// both to the real output and to printed.
		runtime.getLuaState().globals.STDOUT = new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true);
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

/*
 * Base of the Robolectric tests: before each test it starts a local content server over
 * stubs/content and points the app's server setting at it, and after the test it stops the server.
 * Its helpers start screens, run queued main-thread work until a condition holds, and read the
 * intents the screens started.
 */
package com.alnenor.droid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alnenor.droid.activity.ViewNodeDetails;
import com.alnenor.droid.api.BarzWorker;
import com.alnenor.droid.data.BarzSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import drupal.ContentServer;

/**
 * Each test gets the content server stand-in over the sample content, on a free local port, and
 * the server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ContentServer mServer;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; getAddress then gives the address in use.
		mServer = new ContentServer(0, new File("stubs/content"));
		// commit, unlike apply, writes at once, so the test's first request sees the new address.
		BarzSettings.INSTANCE.getPreferences().edit().putString("server_address", mServer.getAddress()).commit();
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** Stores every node of the server, as one periodic update does. */
	protected static void update() {
		assertTrue(BarzWorker.INSTANCE.updateAllNodes());
	}

	/** Runs what the background work posts to the main thread until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds, each running the tasks posted to the main
		// looper, which Robolectric runs only when told.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume, so work begun on resume has
		// already started.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen, long nid) {
		return start(screen, new Intent().putExtra(ViewNodeDetails.EXTRA_LAUNCHER, ViewNodeDetails.Launcher.fromNid(nid)));
	}

	protected static Intent link(String link) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	protected static Intent nextStarted() {
		// Takes the next recorded start off the queue, so each call sees a later one; null when
		// none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}

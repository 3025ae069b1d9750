/*
 * Runs the app's screens step by step, driven by system properties, and prints what each step
 * leaves on screen. The mScreen field links the parts. step() drains every intent started since
 * the last step and builds each one aimed at this app as the new mScreen. The tap and choose loops
 * then act on that screen. The order is fixed: links first, then taps, then one choice. Taps and
 * the choice are skipped while no app screen has been built.
 */
package com.alnenor.droid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenor.droid.data.BarzSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import drupal.ContentServer;

/**
 * The app's start, not a test (README): the host's part. It serves -Dcontent with the content
 * server stand-in, opens the links of -Dlaunch one after another (none: the launcher), taps the views or menu items named in
 * -Dtap, then picks item -Dchoose of the open dialog's list or else of the screen's list. After
 * each step it prints the texts shown and the intents started, and saves the screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * The activity most recently built from an intent naming this app's package. It stays null
	 * until step() builds one.
	 */
	private Activity mScreen;
	/**
	 * Counts the steps from 1. It numbers the printed headers and the PNG files, so the third step
	 * saves target/launch-3.png.
	 */
	private int mStep;

	@Test
	public void launch() throws Exception {
		// Port 0 lets the system pick a free port, and getAddress() reads the chosen port back.
		ContentServer server = new ContentServer(0, new File(System.getProperty("content", "stubs/content")));
		// Points the app's server_address setting at the local server before any screen starts
		// loading.
		BarzSettings.INSTANCE.getPreferences().edit().putString("server_address", server.getAddress()).commit();
		// This Activity is never set up. It only serves to start intents, which step() reads back
		// from the application's shadow.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		// "".split(",") gives one empty string, so with no -Dlaunch the loop still runs once, with
		// the launcher intent.
		for (String link : System.getProperty("launch", "").split(",")) {
			// Each link becomes a VIEW intent with the BROWSABLE category, so it resolves only to
			// activities that accept links from a browser.
			app.startActivity(link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
					: new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE));
			step("launch " + (link.isEmpty() ? "the launcher" : link));
		}
		// As with launch, an empty -Dtap yields one empty name, which the isEmpty check skips.
		// Names are trimmed, so "a, b" works.
		for (String tap : System.getProperty("tap", "").split(",")) {
			if (!tap.isEmpty() && mScreen != null) {
				// getIdentifier gives 0 when no id resource has that name.
				int id = mScreen.getResources().getIdentifier(tap.trim(), "id", mScreen.getPackageName());
				View view = mScreen.findViewById(id);
				// A name with no matching view on the screen is sent as an options-menu item id
				// instead.
				if (view != null) {
					view.performClick();
				} else {
					mScreen.onOptionsItemSelected(new RoboMenuItem(id));
				}
				step("tap " + tap);
			}
		}
		String choice = System.getProperty("choose", "");
		if (!choice.isEmpty() && mScreen != null) {
			// The choice is a list position. A value that is not a number makes parseInt throw.
			int item = Integer.parseInt(choice);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A showing AlertDialog's list takes precedence. Otherwise the screen's
			// android.R.id.list is used, the id a ListActivity's list carries.
			ListView list = dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getListView()
					: (ListView) mScreen.findViewById(android.R.id.list);
			// getChildAt counts only the rows laid out from the first visible one, so the position
			// matches that index only while the list is scrolled to its top.
			list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
			step("choose " + item);
		}
		server.stop();
	}

	/**
	 * Idles first so that background loads and posted work finish before anything is read. It then
	 * prints the started intents and the screen's texts, and saves a picture of the screen.
	 */
	private void step(String what) throws Exception {
		idle();
		System.out.println("\n== " + ++mStep + ": " + what);
		Intent started;
		// getNextStartedActivity removes each intent as it is read. Intents started by a screen
		// built inside this loop join the queue and are drained in the same pass.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("started: " + started);
			ComponentName component = started.getComponent();
			// Explicit intents, such as the launcher's, already name their component. Only
			// implicit ones, such as the links, are resolved through the package manager.
			ResolveInfo info = component != null ? null : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
			if (info != null) {
				component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			}
			// Intents that lead outside the app, such as a browser or the store, are only printed.
			if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				// The built screen receives the started intent, so it sees the link's data.
				// setup() takes it through create, start and resume.
				mScreen = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), started)
						.setup().get();
				idle();
			}
		}
		// For a finished screen nothing is printed or saved, but the step number has already
		// advanced.
		if (mScreen == null || mScreen.isFinishing()) {
			System.out.println("the screen has finished");
			return;
		}
		System.out.println("screen: " + mScreen.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		texts(mScreen.getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.append("\ndialog:");
			texts(dialog.getWindow().getDecorView(), texts);
		}
		System.out.println("texts:" + texts);
		View root = mScreen.getWindow().getDecorView();
		// createBitmap rejects a width or height of 0, which a decor view that was never laid out
		// reports, so both are raised to at least 1.
		Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// FileOutputStream creates no folders, so the target folder must already exist.
		File png = new File("target/launch-" + mStep + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png);
	}


	/**
	 * Collects text depth first, in view order, appending " | text" for every shown TextView with
	 * text. Buttons are included, since Button extends TextView.
	 */
	private static void texts(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		// The instanceof test runs on every round, so a view that is not a group makes the loop
		// run zero times.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** Lets the background work finish and runs what it posts to the screen. */
	private static void idle() throws InterruptedException {
		// This runs 30 rounds of 50 ms, about 1.5 s. Each round runs what background threads
		// posted to the main looper during the sleep. Work slower than that is not seen.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

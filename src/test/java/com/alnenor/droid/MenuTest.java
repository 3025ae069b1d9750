/*
 * Tests the options menu of the game and team screens: the share dialog's six entries, settings,
 * close, the sign-in prompt and form, the rate prompt with session logging, and closing dialogs
 * through a handler result. Most tests open the game with nid 10 or the team with id 2. choose
 * clicks an entry in whichever dialog was shown last, so a menu item must have shown its dialog
 * before choose runs.
 */
package com.alnenor.droid;

import static com.alnenor.droid.GameScreenTest.openGame;
import static com.alnenor.droid.TeamScreenTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alnenor.droid.activity.Settings;
import com.alnenor.droid.activity.ViewNodeDetails;
import com.alnenor.droid.activity.ViewNodeDetailsGame;
import com.alnenor.droid.activity.ViewNodeDetailsTeam;
import com.alnenor.droid.app.DialogManager;
import com.alnenor.droid.data.BarzSettings;
import com.alnenor.droid.data.BestOfUtils;
import com.alnenor.droid.social.Social;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class MenuTest extends AppTestCase {

	/**
	 * Selects a menu item, picks entry `choice` of the dialog it shows, and returns the next
	 * started intent.
	 */
	private static Intent menu(Activity activity, int item, int choice) {
		activity.onOptionsItemSelected(new RoboMenuItem(item));
		choose(choice);
		return nextStarted();
	}

	/**
	 * Reads the bookmark set straight from preferences. A missing set counts as empty, so the
	 * answer is false before anything is bookmarked.
	 */
	private static boolean bookmarked(String nid) {
		return BarzSettings.INSTANCE.getPreferences().getStringSet(Social.BOOKMARKS, java.util.Collections.<String>emptySet()).contains(nid);
	}

	@Test
	public void shareChoicesShareTheNode() throws Exception {
		ViewNodeDetailsGame game = openGame(10);
		// Share entries by position: 0 is a link whose data carries the quote, 1 a tweet intent, 2
		// mail, 3 the bookmark toggle, 4 a text-and-picture share, and 5 a calendar event.
		assertTrue(menu(game, R.id.menu_item_share, 0).getDataString().contains("quote=Opening%20night"));
		assertTrue(menu(game, R.id.menu_item_share, 1).getDataString().startsWith("https://twitter.com/intent/tweet"));
		// The started intent wraps the mail intent in EXTRA_INTENT, so the subject is read from
		// the inner one.
		Intent mail = menu(game, R.id.menu_item_share, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Season opener: Bulldogs at Razorbacks", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		menu(game, R.id.menu_item_share, 3);
		assertTrue(bookmarked("10"));
		// Entry 3 toggles the bookmark. Once bookmarked, its label reads Unbookmark, and choosing
		// it again removes nid 10.
		game.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
		assertEquals("Unbookmark", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(3));
		choose(3);
		assertFalse(bookmarked("10"));
		Intent share = menu(game, R.id.menu_item_share, 4).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Opening night at Razorback Stadium", share.getStringExtra(Intent.EXTRA_TEXT));
		// The picture goes to the media store that the share chooser reads.
		assertEquals("Season opener: Bulldogs at Razorbacks", shadowOf(game.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		Intent event = menu(game, R.id.menu_item_share, 5);
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals(1757199600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals("350 N Razorback Rd, Fayetteville, AR", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
	}

	@Test
	public void settingsAreWhatTheAppUses() throws Exception {
		ViewNodeDetailsGame game = openGame(10);
		game.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_common_settings));
		// The Settings screen is built from the intent that the settings menu item started.
		Settings settings = start(Settings.class, nextStarted());
		((CheckBoxPreference) settings.findPreference("morris_gallery")).setChecked(true);
		game = openGame(10);
		game.findViewById(R.id.tab_btn_photos).performClick();
		// With morris_gallery on, the reopened game's photos tab fills its pager with one child.
		assertEquals(1, ((android.view.ViewGroup) game.findViewById(R.id.pager)).getChildCount());
		((EditTextPreference) settings.findPreference("server_address")).setText("http://localhost:9/");
		assertEquals("http://localhost:9/images/a.png", BestOfUtils.getGenericImageUrl("images/a.png"));
	}

	@Test
	public void closeEndsTheScreens() throws Exception {
		ViewNodeDetailsTeam team = start(ViewNodeDetailsTeam.class, link("barz://team?id=2"));
		// The close item finishes the screen it is selected on.
		team.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_common_kill));
		assertTrue(team.isFinishing());
	}

	@Test
	public void signInPromptAndForm() throws Exception {
		ViewNodeDetailsGame game = openGame(10);
		final AtomicBoolean cancelled = new AtomicBoolean();
		// While signed out, checkLoginStatus returns true and shows the sign-in prompt. The cancel
		// callback is kept for the prompt's negative button.
		assertTrue(ViewNodeDetailsGame.checkLoginStatus(game, () -> cancelled.set(true)));
		assertTrue(ViewNodeDetailsGame.checkLoginStatus(game));
		// The second call while the prompt is up adds no dialog, so one dialog has been shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The button's handling is posted to the main looper, so the callback runs only after the
		// looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled.get());

		// ViewNodeDetailsTeam's static check also works on a game screen, and its positive button
		// opens the name and password form.
		assertTrue(ViewNodeDetailsTeam.checkLoginStatus(game));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.login_name)).setText("fan");
		// With only a name filled in, the form stays open. Both fields are needed before it sends.
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(form.isShowing());
		((EditText) form.findViewById(R.id.login_password)).setText("hogs");
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The form closes only after the sign-in answer arrives from the server, so the test polls
		// instead of asserting at once.
		waitFor(() -> !form.isShowing());
		assertTrue(BestOfUtils.isLoggedIn());
		// Once signed in, the check returns false and shows nothing.
		assertFalse(ViewNodeDetailsGame.checkLoginStatus(game));
	}

	@Test
	public void ratePromptAndAnalyticsSessions() throws Exception {
		update();
		ActivityController<ViewNodeDetailsGame> screen = Robolectric.buildActivity(ViewNodeDetailsGame.class,
				new Intent().putExtra(ViewNodeDetails.EXTRA_LAUNCHER, ViewNodeDetails.Launcher.fromNid(10))).setup();
		// The loop variable counts uses 2 through 5, setup being the first. After these resumes
		// the rate prompt is the latest dialog.
		for (int use = 2; use <= 5; use++) {
			screen.pause().resume();
		}
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.brilalor.discoverfayetteville", nextStarted().getDataString());
		screen.pause().resume();
		// A further resume shows no new prompt, so one dialog has been shown in all.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		screen.pause().stop();
		assertEquals("start session ViewNodeDetailsGame", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.equals("end session ViewNodeDetailsGame")));
	}

	@Test
	public void handlerResultHidesTheDialogs() throws Exception {
		ViewNodeDetailsTeam team = start(ViewNodeDetailsTeam.class, link("barz://team?id=2"));
		ViewNodeDetailsTeam.checkLoginStatus(team);
		assertTrue(DialogManager.isDisplayingDialog(team));
		// The message carries buildHandlerResult(null) as its object. It is handled on the main
		// looper, and afterwards DialogManager reports no dialog shown.
		team.getHandler().obtainMessage(0, team.buildHandlerResult(null)).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(DialogManager.isDisplayingDialog(team));
	}
}

package com.alnenor.droid;

import static com.alnenor.droid.GameScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenor.droid.activity.GalleryActivity;
import com.alnenor.droid.activity.NodesList;
import com.alnenor.droid.activity.ViewNodeDetailsGame;
import com.alnenor.droid.activity.ViewNodeDetailsTeam;
import com.alnenor.droid.activity.ViewPicture;
import com.alnenor.droid.adapter.NodesAdapter;
import com.alnenor.droid.app.BitmapManager;
import com.alnenor.droid.rest.RestStatic;
import com.alnenor.droid.ui.RemoteImage;
import com.brilalor.discoverfayetteville.HelloFayettville;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TeamScreenTest extends AppTestCase {

	/**
	 * Sets the screen up, then polls until the team's data has arrived and its list adapter is
	 * set.
	 */
	private static ViewNodeDetailsTeam openTeam(Intent intent) throws Exception {
		final ViewNodeDetailsTeam team = start(ViewNodeDetailsTeam.class, intent);
		waitFor(() -> team.getListAdapter() != null);
		return team;
	}

	/**
	 * Casts the list's adapter straight to NodesAdapter, so the list must not wrap its adapter.
	 */
	static String titleAt(ListView list, int position) {
		return ((NodesAdapter) list.getAdapter()).getItem(position).getTitle();
	}

	/**
	 * Clicks entry `item` of the latest dialog, which must be an AlertDialog with a list. The
	 * position doubles as the row id, and no row view is passed.
	 */
	static void choose(int item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, item, item);
	}

	@Test
	public void teamLinkShowsTheTeamFromTheServer() throws Exception {
		ViewNodeDetailsTeam team = openTeam(link("barz://team?id=2"));
		assertEquals("Fayetteville Razorbacks", text(team, R.id.team_name));
		assertEquals("Home of the Hogs", text(team, R.id.team_subname));
		// A team link without an id finishes the screen right away.
		assertTrue(start(ViewNodeDetailsTeam.class, link("barz://team")).isFinishing());
	}

	@Test
	public void gamesListOpensGamesAndSorts() throws Exception {
		update();
		ViewNodeDetailsTeam team = openTeam(link("barz://team?id=2"));
		assertEquals("Season opener: Bulldogs at Razorbacks", titleAt(team.getListView(), 0));
		// The sorter opens a dialog with two orders. Entry 0 sorts by name, so "Rivalry…" (R)
		// moves ahead of "Season opener…" (S), and the sorter icon changes to sort_name.
		team.findViewById(R.id.sorter).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getCount());
		choose(0);
		assertEquals("Rivalry: Razorbacks at Bulldogs", titleAt(team.getListView(), 0));
		assertEquals(R.drawable.sort_name, shadowOf(((ImageView) team.findViewById(R.id.sorter)).getDrawable()).getCreatedFromResId());
		// Tapping row 0 of the games list starts the game screen.
		shadowOf(team.getListView()).performItemClick(0);
		assertEquals(ViewNodeDetailsGame.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void infoHidesEmptyFields() throws Exception {
		ViewNodeDetailsTeam team = openTeam(link("barz://team?id=3"));
		team.findViewById(R.id.tab_btn_info).performClick();
		assertEquals("Springdale Bulldogs", text(team, R.id.game_title));
		// Team 3 has no body or phone, so both the body wrapper and the phone view are GONE.
		assertEquals(View.GONE, team.findViewById(R.id.game_body_wrapper).getVisibility());
		assertEquals(View.GONE, team.findViewById(R.id.game_phone).getVisibility());
		team = openTeam(link("barz://team?id=2"));
		team.findViewById(R.id.tab_btn_info).performClick();
		assertEquals("479-555-0100", text(team, R.id.game_phone));
		// The body HTML goes into the WebView through loadDataWithBaseURL and is compared exactly
		// as served.
		assertEquals("<p>The Razorbacks play their home games at Razorback Stadium.</p>", shadowOf((WebView) team.findViewById(R.id.game_body)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void closedTeamNoLongerTakesItsImage() throws Exception {
		// Built by hand instead of through openTeam so that the controller is kept for destroy().
		ActivityController<ViewNodeDetailsTeam> controller = Robolectric.buildActivity(ViewNodeDetailsTeam.class, link("barz://team?id=2")).setup();
		waitFor(() -> controller.get().getListAdapter() != null);
		RemoteImage image = (RemoteImage) controller.get().findViewById(R.id.image_team);
		controller.destroy();
		// The drawable is cleared first, so a non-null result could only come from the bitmap
		// delivered next.
		image.setImageDrawable(null);
		// A bitmap delivered to the image's URL after destroy is not set on the image, which stays
		// empty.
		BitmapManager.INSTANCE.setBitmap(image.getBitmapUrl(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		assertNull(image.getDrawable());
	}

	@Test
	public void galleryOpensAllImages() throws Exception {
		ViewNodeDetailsTeam team = openTeam(link("barz://team?id=2"));
		team.findViewById(R.id.tab_btn_gallery).performClick();
		team.findViewById(R.id.morris_gallery_button).performClick();
		// Team 2's gallery tab has a button that opens GalleryActivity.
		assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
		final ViewNodeDetailsTeam single = openTeam(link("barz://team?id=3"));
		single.findViewById(R.id.tab_btn_gallery).performClick();
		final Gallery gallery = (Gallery) single.findViewById(R.id.view_place_gallery);
		// Team 3's tab shows an inline Gallery instead. Its images load in the background, so the
		// test polls until the first child has a drawable before tapping it to open ViewPicture.
		waitFor(() -> gallery.getChildCount() > 0 && ((ImageView) gallery.getChildAt(0)).getDrawable() != null);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		assertEquals(ViewPicture.class.getName(), nextStarted().getComponent().getClassName());
		// Team 1 hides the gallery tab entirely.
		assertEquals(View.GONE, openTeam(link("barz://team?id=1")).findViewById(R.id.tab_btn_gallery).getVisibility());
	}

	@Test
	public void refreshLoadsTheTeamAgain() throws Exception {
		final ViewNodeDetailsTeam team = openTeam(link("barz://team?id=2"));
		team.findViewById(R.id.tab_btn_info).performClick();
		((TextView) team.findViewById(R.id.team_name)).setText("");
		team.findViewById(R.id.refresh).performClick();
		waitFor(() -> text(team, R.id.team_name).length() > 0);
		// After the refresh the screen still holds android.R.id.list.
		assertNotNull(team.findViewById(android.R.id.list));
	}

	@Test
	public void categoryListShowsItsNodesAndOpensThem() throws Exception {
		update();
		NodesList.Launcher.prepare().setContainerId(1).setDataType(RestStatic.BarzDataType.ALL).setSingleCategory()
				.launch(Robolectric.buildActivity(HelloFayettville.class).get());
		// The launcher only starts an intent from a HelloFayettville that was never set up, and
		// this line builds the list screen from that intent.
		final NodesList list = start(NodesList.class, nextStarted());
		waitFor(() -> list.getListAdapter() != null);
		assertEquals("Football", list.getTitle());
		// Container 1 gives the title Football and five nodes.
		assertEquals(5, list.getListAdapter().getCount());
		list.findViewById(R.id.sorter).performClick();
		// This sorter offers three orders, one more than the team screen's. Tapping row 0 opens a
		// team screen.
		assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
		shadowOf(list.getListView()).performItemClick(0);
		assertEquals(ViewNodeDetailsTeam.class.getName(), nextStarted().getComponent().getClassName());
	}
}

/*
 * Drives the game details screen against the local server: opening it from a link or a launcher,
 * fetching a game under way again, the score overview, the detail, location and photo tabs, and
 * the team links. Most tests first run update so that the game is read from the store, and they
 * check through nextStarted what the screen started.
 */
package com.alnenor.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.alnenor.droid.activity.GalleryActivity;
import com.alnenor.droid.activity.NodesList;
import com.alnenor.droid.activity.ViewNodeDetails;
import com.alnenor.droid.activity.ViewNodeDetailsGame;
import com.alnenor.droid.activity.ViewNodeDetailsTeam;
import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.data.BestOfDB;
import com.alnenor.droid.data.PlaceItemizedOverlay;
import com.alnenor.droid.ui.RemoteImage;
import com.google.android.maps.MapView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GameScreenTest extends AppTestCase {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the texts of a row's children with single spaces, giving e.g. "FAY 7 7 0 7 21"; every
	 * child must be a TextView.
	 */
	static String row(Activity activity, int id) {
		ViewGroup row = (ViewGroup) activity.findViewById(id);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			texts.append(((TextView) row.getChildAt(i)).getText()).append(' ');
		}
		return texts.toString().trim();
	}

	static ViewNodeDetailsGame openGame(long nid) throws Exception {
		update();
		final ViewNodeDetailsGame game = open(ViewNodeDetailsGame.class, nid);
		// The visiting team's name appears once the game is loaded, which marks the screen as
		// filled in.
		waitFor(() -> text(game, R.id.text_team_1).length() > 0);
		return game;
	}

	/** Opens the game after storing a copy of it with one key changed. */
	static ViewNodeDetailsGame openStoredWith(long nid, String key, String value) throws Exception {
		update();
		BarzDrupalNode stored = BestOfDB.INSTANCE.getNodeInfoById(nid).node;
		// Rebuilds the node from its own JSON with one key replaced and saves it over the stored
		// copy, so the screen starts from that copy; unlike openGame, it doesn't wait for the
		// screen to fill in.
		BestOfDB.INSTANCE.saveNode(new BarzDrupalNode(new JSONObject(stored.toJson()).put(key, value)));
		return open(ViewNodeDetailsGame.class, nid);
	}

	@Test
	public void gameLinkShowsTheStoredGame() throws Exception {
		update();
		final ViewNodeDetailsGame game = start(ViewNodeDetailsGame.class, link("barz://game?id=10"));
		waitFor(() -> text(game, R.id.text_team_1).length() > 0);
		// Team 1 is the visiting team and team 2 the home team, each beside its score.
		assertEquals("Springdale Bulldogs", text(game, R.id.text_team_1));
		assertEquals("Fayetteville Razorbacks", text(game, R.id.text_team_2));
		assertEquals("14", text(game, R.id.text_team_1_score));
		assertEquals("21", text(game, R.id.text_team_2_score));
		// The long date shows the year of the start time.
		assertTrue(text(game, R.id.game_date_time).contains("2025"));
		// The winner's name, here the home team's, is bold.
		assertEquals(Typeface.DEFAULT_BOLD, ((TextView) game.findViewById(R.id.text_team_2)).getTypeface());
		// Team 1's image is that of team 3, the visiting team.
		assertTrue(((RemoteImage) game.findViewById(R.id.image_team_1)).getBitmapUrl().endsWith("images/team3.png"));
	}

	@Test
	public void badLinkOrNoLauncherEndsTheScreen() {
		// A link with another scheme, a link without an id, and an intent with neither link nor
		// launcher each end the screen.
		assertTrue(start(ViewNodeDetailsGame.class, link("http://game?id=10")).isFinishing());
		assertTrue(start(ViewNodeDetailsGame.class, link("barz://game")).isFinishing());
		assertTrue(start(ViewNodeDetailsGame.class, new Intent()).isFinishing());
	}

	@Test
	public void gameUnderWayIsFetchedAgain() throws Exception {
		// Game 11 is stored with a visitor score of 1, yet the screen comes to show the server's
		// 7, so a game under way is fetched again on opening.
		final ViewNodeDetailsGame game = openStoredWith(11, "visitorScore", "1");
		waitFor(() -> "7".equals(text(game, R.id.text_team_1_score)));
		((TextView) game.findViewById(R.id.text_team_1_score)).setText("1");
		game.findViewById(R.id.refresh).performClick();
		// Refresh is disabled while its request runs and enabled again once the answer is shown.
		assertFalse(game.findViewById(R.id.refresh).isEnabled());
		waitFor(() -> "7".equals(text(game, R.id.text_team_1_score)));
		assertTrue(game.findViewById(R.id.refresh).isEnabled());
		// With the server gone the refresh fails; the wait ends when the loader is hidden, and the
		// screen must stay open.
		mServer.stop();
		game.findViewById(R.id.refresh).performClick();
		waitFor(() -> game.findViewById(R.id.loader).getVisibility() != View.VISIBLE || game.isFinishing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void overviewShowsPeriodsInTeamColoursAndSocialButtons() throws Exception {
		ViewNodeDetailsGame game = openGame(10);
		// Header row: a label, one column per period, then the final score.
		assertEquals("Team 1 2 3 4 Final", row(game, R.id.game_overview_row_innings));
		// The home row comes first: the acronym, the periods split from "7|7|0|7", and the total
		// 21.
		assertEquals("FAY 7 7 0 7 21", row(game, R.id.game_overview_row_team1));
		assertEquals("SB 0 7 7 0 14", row(game, R.id.game_overview_row_team2));
		TextView home = (TextView) ((ViewGroup) game.findViewById(R.id.game_overview_row_team1)).getChildAt(0);
		// The home acronym takes the home team's primary colour, which is stored without the "#".
		assertEquals(Color.parseColor("#9D2235"), home.getCurrentTextColor());
		game.findViewById(R.id.like_button).performClick();
		// Like opens the Facebook share page; follow opens a Twitter intent that credits the
		// node's Twitter name.
		assertTrue(nextStarted().getDataString().startsWith("https://www.facebook.com/sharer"));
		game.findViewById(R.id.follow_button).performClick();
		assertTrue(nextStarted().getDataString().contains("via=razorbacks"));
	}

	@Test
	public void detailFieldsOpenTheirApps() throws Exception {
		ViewNodeDetailsGame game = openGame(10);
		// The detail tab shows cost, body, phone, e-mail and website.
		game.findViewById(R.id.tab_btn_detail).performClick();
		assertEquals("$25", text(game, R.id.game_cost));
		// The body HTML is loaded into the WebView as given.
		assertEquals("<p>The season opens under the lights.</p>", shadowOf((WebView) game.findViewById(R.id.game_body)).getLastLoadDataWithBaseURL().data);
		game.findViewById(R.id.game_phone).performClick();
		// The phone and e-mail fields open tel: and mailto: uris.
		assertEquals("tel:479-555-0100", nextStarted().getDataString());
		game.findViewById(R.id.game_email).performClick();
		assertEquals("mailto:tickets@example.org", nextStarted().getDataString());
		game.findViewById(R.id.game_website).performClick();
		assertEquals("https://example.org/opener", nextStarted().getDataString());
		// The last analytics log line must carry the PageInfo path, from game/10 to the website,
		// and the destination.
		String event = ShadowLog.getLogsForTag("FlurryAgent").get(ShadowLog.getLogsForTag("FlurryAgent").size() - 1).msg;
		assertTrue(event, event.contains("path=game/10 > https://example.org/opener") && event.contains("destination=https://example.org/opener"));
		game.findViewById(R.id.game_title_and_play_btn).performClick();
		Intent video = nextStarted();
		assertEquals("video/*", video.getType());
		// The relative video path is made whole with the server address and opened with a video
		// type.
		assertEquals(mServer.getAddress() + "video/opener.mp4", video.getDataString());
		TextView categories = (TextView) game.findViewById(R.id.game_category);
		// One parent category gives the title "1 Category".
		assertEquals("1 Category", text(game, R.id.game_category_title));
		((Spanned) categories.getText()).getSpans(0, 8, ClickableSpan.class)[0].onClick(categories);
		assertEquals(NodesList.class.getName(), nextStarted().getComponent().getClassName());

		game = openGame(11);
		game.findViewById(R.id.tab_btn_detail).performClick();
		// Game 11 has no cost and no video, so both are hidden.
		assertEquals(View.GONE, game.findViewById(R.id.game_cost).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.game_play_btn).getVisibility());
	}

	@Test
	public void locationShowsTheMapAndNavigates() throws Exception {
		// The winner is cleared in the stored copy before the screen opens.
		final ViewNodeDetailsGame game = openStoredWith(10, "winner", "");
		// Waits until the home name turns bold, by which time the screen is filled in.
		waitFor(() -> ((TextView) game.findViewById(R.id.text_team_2)).getTypeface() == Typeface.DEFAULT_BOLD);
		game.findViewById(R.id.tab_btn_location).performClick();
		MapView map = (MapView) game.findViewById(R.id.map);
		// One overlay: the marker layer with the game's place.
		assertEquals(1, map.getOverlays().size());
		// The map is centred on the game's latitude in microdegrees, at zoom level 8.
		assertEquals((int) (36.068 * 1e6), map.getMapCenter().getLatitudeE6());
		assertEquals(8, map.getZoomLevel());
		assertEquals((int) (-94.179 * 1e6), ((PlaceItemizedOverlay) map.getOverlays().get(0)).getItem(0).getPoint().getLongitudeE6());
		game.findViewById(R.id.game_mapdirections).performClick();
		// Directions open a geo: uri with the latitude and longitude, and the address as its
		// query.
		assertTrue(nextStarted().getDataString().startsWith("geo:36.068,-94.179?q=350"));

		// Game 11 has no location, so its tab is hidden.
		assertEquals(View.GONE, openGame(11).findViewById(R.id.tab_btn_location).getVisibility());
	}

	@Test
	public void photosOpenTheGalleryAtTheTappedImage() throws Exception {
		ViewNodeDetailsGame game = openGame(10);
		game.findViewById(R.id.tab_btn_photos).performClick();
		Gallery gallery = (Gallery) game.findViewById(R.id.view_place_gallery);
		// One pager dot per photo: game 10 has two.
		assertEquals(2, ((ViewGroup) game.findViewById(R.id.pager)).getChildCount());
		// Tapping the second photo opens the gallery at position 1; the gallery button opens it at
		// 0.
		gallery.performItemClick(null, 1, 1);
		Intent shown = nextStarted();
		assertEquals(GalleryActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(1, shown.getIntExtra("position", -1));
		game.findViewById(R.id.morris_gallery_button).performClick();
		assertEquals(0, nextStarted().getIntExtra("position", -1));

		// Game 11 has no photos, so its tab is hidden.
		assertEquals(View.GONE, openGame(11).findViewById(R.id.tab_btn_photos).getVisibility());
	}

	@Test
	public void tappingATeamOpensItsDetails() throws Exception {
		ViewNodeDetailsGame game = openGame(10);
		// Team 1's image leads to the visiting team, nid 3, and team 2's name leads to the home
		// team, nid 2.
		game.findViewById(R.id.image_team_1).performClick();
		Intent team = nextStarted();
		assertEquals(ViewNodeDetailsTeam.class.getName(), team.getComponent().getClassName());
		assertEquals(3, ((ViewNodeDetails.Launcher) team.getSerializableExtra(ViewNodeDetails.EXTRA_LAUNCHER)).nodeId);
		game.findViewById(R.id.text_team_2).performClick();
		assertEquals(2, ((ViewNodeDetails.Launcher) nextStarted().getSerializableExtra(ViewNodeDetails.EXTRA_LAUNCHER)).nodeId);
	}
}

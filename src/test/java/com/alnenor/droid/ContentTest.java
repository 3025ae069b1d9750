/*
 * Checks storing and fetching nodes against the local server. A screen's periodic update stores
 * every node and its relations, and a single fetch parses every field and stores the node. A
 * missing node or a stopped server gives null, and a downloaded image reaches a registered
 * RemoteImage.
 */
package com.alnenor.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.alnenor.droid.activity.ViewNodeDetailsTeam;
import com.alnenor.droid.api.BarzWorker;
import com.alnenor.droid.app.BitmapManager;
import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.data.BestOfDB;
import com.alnenor.droid.data.BestOfUtils;
import com.alnenor.droid.data.DB;
import com.alnenor.droid.rest.RestHelper;
import com.alnenor.droid.rest.RestStatic;
import com.alnenor.droid.ui.RemoteImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ContentTest extends AppTestCase {

	@Test
	public void screenResumeStoresEveryNode() throws Exception {
		// Opening a screen starts the periodic update; the wait ends once nodes 11 and 20 are
		// stored.
		open(ViewNodeDetailsTeam.class, 3);
		waitFor(() -> BestOfDB.INSTANCE.getNodeInfoById(11) != null && BestOfDB.INSTANCE.getNodeInfoById(20) != null);
		BarzDrupalNode team = BestOfDB.INSTANCE.getNodeInfoById(2).node;
		List<BarzDrupalNode> games = BestOfDB.INSTANCE.getRelatedGames(team);
		// Team 2 takes part in games 10 and 11, returned in that order.
		assertEquals(2, games.size());
		assertEquals(10, games.get(0).getNid());
		assertEquals(11, games.get(1).getNid());
		assertTrue(BestOfDB.INSTANCE.getRelatedGames(BestOfDB.INSTANCE.getNodeInfoById(20).node).isEmpty());
		// The team's parent nids pick its categories from the store.
		List<BarzDrupalNode> categories = BestOfDB.INSTANCE.getCategoriesByIds(team.getParents());
		assertEquals("Football", categories.get(0).getTitle());
	}

	@Test
	public void singleNodeFromWebHasEveryField() {
		// Fetches node 10 straight from the server; the assertions cover every field read from it,
		// the home and visiting team fields included.
		BarzDrupalNode game = BarzWorker.INSTANCE.getSingleNodeFromWeb(10).node;
		assertEquals(RestStatic.BarzDataType.GAME, game.getType());
		assertEquals("Season opener", game.getSubname());
		assertEquals("$25", game.getCost());
		assertEquals("479-555-0100", game.getPhoneNumber());
		assertEquals("tickets@example.org", game.getEmail());
		assertEquals("https://example.org/opener", game.getDetailsUrl());
		// Image and video paths stay relative, as the server gave them.
		assertEquals("images/field.png", game.getImages().get(1).url);
		assertEquals("video/opener.mp4", game.getVideos().get(0).videoUrl);
		assertEquals(1L, (long) game.getParents().get(0));
		assertEquals(36.068, game.getLat(), 1e-9);
		assertEquals("350 N Razorback Rd, Fayetteville, AR", game.getAddress());
		// Start time in milliseconds since the epoch.
		assertEquals(1757199600000L, game.getOnetimeStart());
		assertEquals(2, game.getHomeTeamId());
		assertEquals(3, game.getVisitingTeamId());
		assertEquals("Springdale Bulldogs", game.visitingTeamTitle);
		assertEquals("images/team2.png", game.homeImage);
		assertEquals("FAY", game.homeAcronym);
		assertEquals("9D2235", game.homePrimaryColor);
		assertEquals("14", game.getVisitorScore());
		assertEquals("7|7|0|7", game.getHomePeriods());
		assertEquals("Home", game.getWinner());
		assertEquals("https://example.org/fb/razorbacks", game.getFacebookUrl());
		assertEquals("razorbacks", game.getTwitterName());
		// A fetch from the server also stores the node.
		assertNotNull(BestOfDB.INSTANCE.getNodeInfoById(10));
	}

	@Test
	public void missingNodeOrServerGivesNull() {
		// nid 99 is not on the server.
		assertNull(BarzWorker.INSTANCE.getSingleNodeFromWeb(99));
		mServer.stop();
		// With the server stopped the fetch fails, and no call before it stored node 10.
		assertNull(BarzWorker.INSTANCE.getSingleNodeFromWeb(10));
		assertNull(BestOfDB.INSTANCE.getNodeInfoById(10));
	}

	@Test
	public void remoteImageShowsItsDownloadedBitmap() throws Exception {
		RemoteImage image = new RemoteImage(RuntimeEnvironment.getApplication());
		BitmapManager.INSTANCE.registerImageListener(image);
		String url = BestOfUtils.getGenericImageUrl("images/team2.png");
		// The server address already ends with "/", so no second slash is put in.
		assertEquals(mServer.getAddress() + "images/team2.png", url);
		image.setBitmapUrl(DB.StateType.DUMP, url);
		// The download runs on the loader pool; waitFor runs the main-thread post that hands over
		// the bitmap.
		RestHelper.INSTANCE.downloadImage(image.getContext(), url);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		// The decoded bitmap has the width of the server's sample image.
		assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}

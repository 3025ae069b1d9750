/*
 * Routes a node id to its detail screen. The Launcher holds the id and options, and launch looks
 * the node up in the local store to choose the game screen or the team screen, passing itself as
 * an extra.
 */
package com.alnenor.droid.activity;

import android.app.Activity;
import android.content.Intent;

import com.alnenor.droid.data.BestOfDB;
import com.alnenor.droid.rest.GetItemInfo;
import com.alnenor.droid.rest.RestStatic;

import java.io.Serializable;

/**
 * Opening the details of a node.
 */
public class ViewNodeDetails {

	/**
	 * Key under which the detail screens find the Launcher.
	 */
	public static final String EXTRA_LAUNCHER = "EXTRA_LAUNCHER@com.alnenor.droid.data";

	/**
	 * The node id of a link's id parameter, or -1 when it is not a whole number.
	 */
	public static int nodeIdFromLink(String id) {
		try {
			// "42" gives 42; "4x", null or a value beyond int range make parseInt throw
			// NumberFormatException, which gives -1.
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Serializable because launch puts the instance itself into the intent; nodeId -1 means no
	 * node has been set.
	 */
	public static class Launcher implements Serializable {

		public long nodeId = -1;
		public boolean showNavigationDrawer;
		public String page;

		public static Launcher prepare() {
			return new Launcher();
		}

		public static Launcher fromNid(long nid) {
			return prepare().setNodeId(nid);
		}

		public Launcher setNodeId(long nid) {
			nodeId = nid;
			return this;
		}

		/**
		 * Opens the game screen for a stored game, else the team screen, which fetches the node.
		 */
		public void launch(Activity activity) {
			GetItemInfo.BarzNodeInfo info = BestOfDB.INSTANCE.getNodeInfoById(nodeId);
			// A node missing from the store also goes to the team screen.
			boolean game = info != null && info.node.getType() == RestStatic.BarzDataType.GAME;
			activity.startActivity(new Intent(activity, game ? ViewNodeDetailsGame.class : ViewNodeDetailsTeam.class)
					.putExtra(EXTRA_LAUNCHER, this));
		}
	}
}

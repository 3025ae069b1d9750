/*
 * Offers the share choices for a node in a dialog and carries out each one. The Facebook and
 * Twitter share pages open through ACTION_VIEW, e-mail goes through a chooser, and bookmarks are
 * kept in the preferences as a set of nids. The dialog only reports the choice to the listener;
 * the caller then calls the matching handle method.
 */
package com.alnenor.droid.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alnenor.droid.R;
import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.data.BarzSettings;
import com.alnenor.droid.data.DB;
import com.alnenor.droid.data.menus.BarzMenuBuilder.BarzMenuType;

import java.util.HashSet;
import java.util.Set;

/**
 * Sharing a node: the share choices, the Facebook and Twitter share pages, e-mail and bookmarks.
 */
public class Social {

	public static final Social INSTANCE = new Social();

	public static final String BOOKMARKS = "bookmarks";

	public interface onSharingOptionSelected {

		void onShareItemSelected(BarzMenuType selected);
	}

	public void showShareOptions(Activity activity, BarzDrupalNode node, DB.StateType state, boolean bookmarked,
			final onSharingOptionSelected listener) {
		// The fourth row switches between Bookmark and Unbookmark by the node's present state; the
		// order here is the order of the rows.
		final BarzMenuType[] types = { BarzMenuType.Facebook, BarzMenuType.Twitter, BarzMenuType.Email,
				bookmarked ? BarzMenuType.Unbookmark : BarzMenuType.Bookmark, BarzMenuType.Share, BarzMenuType.AddToCalendar };
		String[] labels = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			labels[i] = activity.getString(types[i].label);
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.share)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index in labels, and labels was built in the
						// same order as types.
						listener.onShareItemSelected(types[which]);
					}
				})
				.show();
	}

	public void handleFacebookSharing(Activity activity, BarzDrupalNode node, DB.StateType state) {
		// Both the url and the text are encoded, so spaces or an "&" in them stay inside their
		// parameter.
		open(activity, "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(node.getDetailsUrl())
				+ "&quote=" + Uri.encode(node.getShareText()));
	}

	public void handleTwitterSharing(Activity activity, BarzDrupalNode node, DB.StateType state) {
		// via names the account the tweet credits, taken from the node's Twitter name.
		open(activity, "https://twitter.com/intent/tweet?url=" + Uri.encode(node.getDetailsUrl())
				+ "&text=" + Uri.encode(node.getShareText()) + "&via=" + Uri.encode(node.getTwitterName()));
	}

	public void handleEmailSharing(Activity activity, BarzDrupalNode node, DB.StateType state) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 asks the chooser for apps that send mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, node.getTitle());
		// The body is the share text, a line break, then the details url.
		intent.putExtra(Intent.EXTRA_TEXT, node.getShareText() + "\n" + node.getDetailsUrl());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.email)));
	}

	/**
	 * Stores the node's bookmark, or removes it when the node was bookmarked.
	 */
	public void handleBookmarkSharing(Activity activity, BarzDrupalNode node, DB.StateType state, boolean bookmarked) {
		SharedPreferences preferences = BarzSettings.INSTANCE.getPreferences();
		// The set from getStringSet must not be changed in place, so a copy is edited and written
		// back; a missing key starts from an empty set.
		Set<String> bookmarks = new HashSet<String>(preferences.getStringSet(BOOKMARKS, new HashSet<String>()));
		if (bookmarked) {
			// Nids are kept as strings, 10 as "10"; removing one that is absent, or adding one
			// already there, changes nothing.
			bookmarks.remove(String.valueOf(node.getNid()));
		} else {
			bookmarks.add(String.valueOf(node.getNid()));
		}
		preferences.edit().putStringSet(BOOKMARKS, bookmarks).apply();
	}

	private static void open(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

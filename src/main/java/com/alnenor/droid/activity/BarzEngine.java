/*
 * Turns a node's e-mail, website, phone number and coordinates into implicit intents and starts
 * them from the given activity, so the system picks the app for each URI scheme; every public
 * method builds a URI string and hands it to start.
 */
package com.alnenor.droid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.data.DB;

/**
 * Hands a node's e-mail, website, phone and address to the apps that take them.
 */
public class BarzEngine {

	public static void sendEmail(Activity activity, BarzDrupalNode node) {
		start(activity, Intent.ACTION_SENDTO, "mailto:" + node.getEmail());
	}

	public static void viewURL(Activity activity, BarzDrupalNode node) {
		start(activity, Intent.ACTION_VIEW, node.getDetailsUrl());
	}

	public static void callNumber(Activity activity, BarzDrupalNode node) {
		// The number is URI-encoded so characters such as + or # keep their place in the tel: URI.
		start(activity, Intent.ACTION_DIAL, "tel:" + Uri.encode(node.getPhoneNumber()));
	}

	public static void navigate(Activity activity, BarzDrupalNode node, DB.StateType state, String page) {
		// A node without coordinates gives geo:0.0,0.0 followed by the encoded address query.
		start(activity, Intent.ACTION_VIEW, "geo:" + node.getLat() + "," + node.getLon() + "?q=" + Uri.encode(node.getAddress()));
	}

	private static void start(Activity activity, String action, String uri) {
		// Nothing catches ActivityNotFoundException, so on a device with no app for the intent
		// this call throws.
		activity.startActivity(new Intent(action, Uri.parse(uri)));
	}
}

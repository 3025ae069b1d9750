/*
 * Reads the app's default SharedPreferences through the BarzApp instance, so it works only after
 * BarzApp.onCreate has run.
 */
package com.alnenor.droid.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alnenor.droid.R;
import com.alnenor.droid.app.BarzApp;

/**
 * The settings that the Settings screen edits (res/xml/settings.xml), and the app's stored state.
 */
public class BarzSettings {

	public static final BarzSettings INSTANCE = new BarzSettings();

	public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(BarzApp.INSTANCE);
	}

	public String getServerAddress() {
		// Falls back to the server_address string resource until a value is stored under this key.
		return getPreferences().getString("server_address", BarzApp.INSTANCE.getString(R.string.server_address));
	}

	public boolean hasMorrisGallery() {
		return getPreferences().getBoolean("morris_gallery", false);
	}
}

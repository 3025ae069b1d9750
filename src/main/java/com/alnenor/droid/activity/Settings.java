/*
 * Preference screen built from the settings XML resource; what it stores lands in the default
 * SharedPreferences that BarzSettings reads.
 */
package com.alnenor.droid.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.alnenor.droid.R;

/**
 * Edits the settings that BarzSettings reads.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}

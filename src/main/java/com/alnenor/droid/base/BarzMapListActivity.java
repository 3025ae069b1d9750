package com.alnenor.droid.base;

import android.app.ListActivity;

/**
 * The base of the screens built around a list.
 */
public abstract class BarzMapListActivity extends ListActivity {
}

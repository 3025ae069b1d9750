/*
 * Owns the media player of a details screen and releases it.
 */
package com.alnenor.droid.holder;

import android.media.MediaPlayer;

/**
 * The media of a details screen.
 */
public class DetailsHolder {

	public MediaPlayer player;

	public void destroy() {
		if (player != null) {
			player.release();
			// Nulled so that a second destroy does nothing.
			player = null;
		}
	}
}

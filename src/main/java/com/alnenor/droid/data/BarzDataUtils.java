/*
 * Decides from a game's start time and winner whether the stored game should be fetched from the
 * server again.
 */
package com.alnenor.droid.data;

public class BarzDataUtils {

	/**
	 * A game under way (started, with no winner yet) is fetched again from the server.
	 */
	public static boolean shouldRefreshGameData(BarzDrupalNode game) {
		return game != null && game.getOnetimeStart() <= System.currentTimeMillis()
				&& DataUtils.isEmpty(game.getWinner());
	}
}

/*
 * Builds whole server urls from relative paths and tells whether a login session is stored; both
 * read their settings from BarzSettings.
 */
package com.alnenor.droid.data;

public class BestOfUtils {

	public static final String SESSION = "session";

	/**
	 * A path relative to the server, made whole with the server address; a whole url stays.
	 */
	public static String getGenericImageUrl(String path) {
		if (DataUtils.isEmpty(path) || path.contains("://")) {
			return path;
		}
		String server = BarzSettings.INSTANCE.getServerAddress();
		return server + (server.endsWith("/") ? "" : "/") + path;
	}

	public static boolean isLoggedIn() {
		// A session of only spaces counts as logged out, since isEmpty trims.
		return DataUtils.isNotEmpty(BarzSettings.INSTANCE.getPreferences().getString(SESSION, null));
	}
}

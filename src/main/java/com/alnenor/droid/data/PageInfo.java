/*
 * Builds the analytics path strings for a transition.
 */
package com.alnenor.droid.data;

/**
 * Analytics paths: where a transition starts and where it goes.
 */
public class PageInfo {

	public static String linkFromPlace(BarzDrupalNode node) {
		// A GAME node with nid 10 gives "game/10".
		return DataUtils.directoryFromDataType(node.getType()) + "/" + node.getNid();
	}

	public static String pathFromData(String destination, String from) {
		// The start comes first: "game/10" and a url give "game/10 > url".
		return from + " > " + destination;
	}
}

/*
 * Names the server's node types; directoryFromDataType lowercases them into path directories.
 */
package com.alnenor.droid.rest;

public class RestStatic {

	/**
	 * The node types of the server; ALL stands for every type.
	 */
	public enum BarzDataType {
		ALL, CATEGORY, TEAM, GAME, PLACE
	}
}

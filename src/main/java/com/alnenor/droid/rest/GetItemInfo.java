/*
 * Wraps a node so that reads from the store and from the server return the same type, read through
 * its node field.
 */
package com.alnenor.droid.rest;

import com.alnenor.droid.data.BarzDrupalNode;

public class GetItemInfo {

	/**
	 * One node, as read from the store or the server.
	 */
	public static class BarzNodeInfo {

		public final BarzDrupalNode node;

		public BarzNodeInfo(BarzDrupalNode node) {
			this.node = node;
		}
	}
}

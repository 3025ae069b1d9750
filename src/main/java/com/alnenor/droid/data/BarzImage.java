/*
 * Serializable holder for one image path or URL, so lists of images can travel in intent extras.
 */
package com.alnenor.droid.data;

import java.io.Serializable;

/**
 * An image of a node: its path on the server, or a whole url.
 */
public class BarzImage implements Serializable {

	public final String url;

	public BarzImage(String url) {
		this.url = url;
	}
}

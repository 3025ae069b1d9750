/*
 * Plain holder for one entry of a node's videos array.
 */
package com.alnenor.droid.data;

/**
 * A video of a node: its path on the server, or a whole url.
 */
public class BarzVideo {

	public final String videoUrl;

	public BarzVideo(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}

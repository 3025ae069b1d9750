/*
 * Sends GET and form POST requests to the configured server and downloads images; relative paths
 * are made whole through BestOfUtils.getGenericImageUrl. Every failure, from a bad url to a status
 * other than 200, ends as null and a log line rather than an exception. Images load on a
 * two-thread pool and reach BitmapManager on the main thread.
 */
package com.alnenor.droid.rest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alnenor.droid.app.BitmapManager;
import com.alnenor.droid.data.BestOfUtils;
import com.alnenor.droid.data.DataUtils;
import com.alnenor.droid.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the content server, whose address is a setting.
 */
public class RestHelper {

	public static final RestHelper INSTANCE = new RestHelper();

	/**
	 * Milliseconds, applied to the connect and to each read separately.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Two threads: at most two downloads run at once, and the rest wait in the queue.
	 */
	private final ExecutorService mImageLoader = Executors.newFixedThreadPool(2);

	/**
	 * The body of the server's answer to a GET of the path; null when it can't be had.
	 */
	public String get(String path) {
		return request(path, null);
	}

	/**
	 * POSTs a form to the path; the body of the answer, or null when it is refused.
	 */
	public String post(String path, String form) {
		return request(path, form);
	}

	private String request(String path, String form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(BestOfUtils.getGenericImageUrl(path)).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// With a form the connection sends a body, which makes HttpURLConnection use POST;
			// without one the request stays a GET.
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			// Any status but 200, other 2xx codes included, gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			L.p("Request of " + path + " failed: " + e);
			return null;
		}
	}

	/**
	 * Fetches the image in the background and hands it to BitmapManager on the main thread.
	 */
	public void downloadImage(Context context, final String url) {
		// The url is opened as given, so it must already be whole, such as one from
		// getGenericImageUrl.
		if (DataUtils.isEmpty(url)) {
			return;
		}
		Bitmap cached = BitmapManager.INSTANCE.getBitmap(url);
		if (cached != null) {
			// A cached bitmap is handed to setBitmap at once, on the caller's thread, with no
			// download.
			BitmapManager.INSTANCE.setBitmap(url, cached);
			return;
		}
		// Made on the caller's thread but bound to the main looper, so setBitmap always runs on
		// the main thread.
		final Handler main = new Handler(Looper.getMainLooper());
		mImageLoader.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					// decodeStream gives null for data it can't decode; such an image is dropped
					// with no log line.
					if (bitmap != null) {
						main.post(new Runnable() {
							@Override
							public void run() {
								BitmapManager.INSTANCE.setBitmap(url, bitmap);
							}
						});
					}
				} catch (IOException e) {
					L.p("Image " + url + " failed: " + e);
				}
			}
		});
	}
}

/*
 * Declares what a screen that receives background results offers: its Handler and Context, whether
 * it takes a result now, and how it wraps one in a HandlerResult.
 */
package com.alnenor.droid.rest;

import android.content.Context;
import android.os.Handler;

import com.alnenor.droid.data.HandlerResult;

public class RestInterfaces {

	/**
	 * A screen that takes the results of background jobs through its handler.
	 */
	public interface SQLCursorHandler {

		Handler getHandler();

		Context getContext();

		boolean canAcceptHandlerResult();

		HandlerResult buildHandlerResult(Object result);
	}
}

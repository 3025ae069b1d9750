/*
 * Pairs the object that started a background job with the job's result, so the receiver can tell
 * whose answer it is; both fields are final.
 */
package com.alnenor.droid.data;

/**
 * What a background job hands back to the screen that started it.
 */
public class HandlerResult {

	public final Object caller;
	public final Object result;

	private HandlerResult(Object caller, Object result) {
		this.caller = caller;
		this.result = result;
	}

	public static HandlerResult make(Object caller, Object result) {
		return new HandlerResult(caller, result);
	}
}

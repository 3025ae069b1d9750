/*
 * Thin wrapper over FlurryAgent: sessions are started and ended per context, and events are built
 * with parameters and then sent under the enum constant's name.
 */
package com.alnenor.droid.api;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics: each screen's session and the app's events, handed to the analytics SDK.
 */
public class Flurry {

	public static final Flurry INSTANCE = new Flurry();

	public enum FlurryEvent {
		barz_ui_transition
	}

	public void startSession(Context context) {
		FlurryAgent.onStartSession(context);
	}

	public void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	public Event newEvent(FlurryEvent event) {
		return new Event(event);
	}

	public static class Event {

		private final FlurryEvent mEvent;
		/**
		 * A repeated key keeps the last value set.
		 */
		private final Map<String, String> mParams = new HashMap<String, String>();

		private Event(FlurryEvent event) {
			mEvent = event;
		}

		public Event setParam(String key, String value) {
			mParams.put(key, value);
			return this;
		}

		public void fire() {
			// The constant's name is the event name that gets sent, so renaming a constant changes
			// the reported event.
			FlurryAgent.logEvent(mEvent.name(), mParams);
		}
	}
}

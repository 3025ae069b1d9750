/*
 * Opens the calendar's insert screen prefilled with the node's title, start time and address,
 * where the user still finishes the event.
 */
package com.alnenor.droid.api;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import com.alnenor.droid.data.BarzDrupalNode;

/**
 * Opens the calendar's new event for a node: its title, start time and address.
 */
public class AddToCalendar {

	private final Activity mActivity;
	private final BarzDrupalNode mNode;

	public AddToCalendar(Activity activity, BarzDrupalNode node) {
		mActivity = activity;
		mNode = node;
	}

	public void start() {
		mActivity.startActivity(new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.Events.TITLE, mNode.getTitle())
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mNode.getOnetimeStart())
				.putExtra(CalendarContract.Events.EVENT_LOCATION, mNode.getAddress()));
	}
}

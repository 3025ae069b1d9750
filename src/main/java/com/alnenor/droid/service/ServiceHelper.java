/*
 * Runs BarzWorker.updateAllNodes on one background thread, at once and then every fifteen minutes,
 * from startTriggering until stopTriggering.
 */
package com.alnenor.droid.service;

import android.content.Context;

import com.alnenor.droid.api.BarzWorker;
import com.alnenor.droid.util.L;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The periodic update of the stored nodes while a screen is shown.
 */
public class ServiceHelper {

	public static final ServiceHelper INSTANCE = new ServiceHelper();

	private static final long PERIOD_MINUTES = 15;

	private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> mUpdate;

	/**
	 * Starts the update anew, its first run at once.
	 */
	public synchronized void startTriggering(Context context) {
		// Cancels any running schedule first, so repeated starts never leave two schedules.
		stopTriggering(context);
		// With a fixed delay the next run starts fifteen minutes after the previous one ends, and
		// the single thread keeps runs from overlapping.
		mUpdate = mExecutor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				try {
					BarzWorker.INSTANCE.updateAllNodes();
				} catch (RuntimeException e) {
					// A failed run must not end the ones after it.
					L.p("Update failed: " + e);
				}
			}
		}, 0, PERIOD_MINUTES, TimeUnit.MINUTES);
	}

	public synchronized void stopTriggering(Context context) {
		if (mUpdate != null) {
			// false lets a run already under way finish; only the later runs are dropped.
			mUpdate.cancel(false);
			mUpdate = null;
		}
	}
}

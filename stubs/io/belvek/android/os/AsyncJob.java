// Stand-in for the io.belvek async helper library, which can't be had here: work() runs on a
// background thread with the argument in data, then onResult(...) on the main thread.
package io.belvek.android.os;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncJob<A, R> {

	protected A data;

	public abstract R work();

	public abstract void onResult(R result);

	public void execute(A argument) {
		data = argument;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final R result = work();
				main.post(new Runnable() {
					@Override
					public void run() {
						onResult(result);
					}
				});
			}
		}).start();
	}
}

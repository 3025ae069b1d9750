// Stand-in for the io.belvek async helper library: an AsyncJob that takes no argument.
package io.belvek.android.os;

public abstract class AsyncNoArgument<R> extends AsyncJob<Void, R> {

	public void execute() {
		execute(null);
	}
}

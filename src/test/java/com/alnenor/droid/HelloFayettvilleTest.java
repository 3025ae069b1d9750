/*
 * Checks under Robolectric that the HelloFayettville launcher activity gets through its full
 * set-up without finishing, and that it places no view in its window's content frame.
 */
package com.alnenor.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import com.brilalor.discoverfayetteville.HelloFayettville;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelloFayettvilleTest {

	@Test
	public void launcherShowsAnEmptyWindow() {
		HelloFayettville activity = Robolectric.buildActivity(HelloFayettville.class).setup().get();
		assertFalse(activity.isFinishing());
		// android.R.id.content is the frame that setContentView fills, so a count of 0 means no
		// layout was set.
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}
}

/*
 * Follows the app from its launch activity through every activity it goes on to start: each pass
 * sets up the pending activity, runs the main looper, waits 50 ms, then takes the next start the
 * app recorded.
 */
package com.calneto.jock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the launcher does, under Robolectric, and runs it for about 7 s with its log on
 * the console: mvn test -Dtest=Launch. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// Prints each Android log call to the console as it happens.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		long end = System.currentTimeMillis() + 7000;
		while (System.currentTimeMillis() < end) {
			// The intent is null when no activity start is pending, and then the pass only idles.
			if (intent != null) {
				System.out.println("Launch: starting " + intent);
				// The class is loaded by name from the intent, so any activity of the app can come
				// next.
				Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				Robolectric.buildActivity(activity, intent).setup();
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			intent = shadowOf(app).getNextStartedActivity();
		}
	}
}

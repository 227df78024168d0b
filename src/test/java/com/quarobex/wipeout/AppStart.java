/*
 * Runs a launch under Robolectric. It builds SplashOutActivity from the package's launcher intent
 * and advances the main looper so the splash's delayed start runs. It then builds whichever
 * activity the splash started, using that same intent, and prints the activity's class and each
 * visible, non-empty text in its view tree.
 */
package com.quarobex.wipeout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the app from its launcher intent as Android would, lets
 * the splash hand over, and prints the activity that opens and the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws ClassNotFoundException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(SplashOutActivity.class, launch).setup().get();
		// Two seconds of simulated time. If the splash waits longer than that,
		// getNextStartedActivity returns null and the next line fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class is resolved from the intent's component, so the test follows whatever activity
		// the splash chooses.
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(cls, next).setup().get();
		System.out.println("Activity: " + shown.getClass().getName());
		print(shown.getWindow().getDecorView());
	}

	private static void print(View v) {
		// A view that is not VISIBLE cuts off its whole subtree, so texts inside hidden containers
		// are never printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

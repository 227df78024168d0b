/*
 * Robolectric test of the launch path. The launcher intent opens the splash screen, which starts
 * nothing at once. After two seconds of main-looper time, it starts LoginActivity and finishes,
 * and LoginActivity built from that intent shows FragmentLogReg.
 */
package com.quarobex.wipeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensSplashThenLoginChoice() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quarobex.wipeout");
		SplashOutActivity splash = Robolectric.buildActivity(SplashOutActivity.class, launch).setup().get();
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		// Moves the paused main looper's clock on by two seconds, running work the splash posted
		// with that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertTrue(login.fm.findFragmentById(R.id.container) instanceof FragmentLogReg);
	}
}

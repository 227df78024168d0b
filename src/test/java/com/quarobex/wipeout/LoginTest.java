/*
 * Robolectric tests that drive the login screens with real clicks and key events. Each test checks
 * one of three results: the fragment in the container, the activity the screen started, or the
 * last toast. Each test builds a fresh LoginActivity. The Install helper seeds preferences, sets
 * the activation state, and reads toasts and started activities. A click that swaps fragments is
 * followed by Install.idle() before the container is read. Password tests set the activation state
 * before the activity is built, so the screen sees it from the start.
 */
package com.quarobex.wipeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Runs LoginActivity through create, start and resume with setup() and returns that instance.
	 */
	private LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private Fragment shown(LoginActivity a) {
		return a.fm.findFragmentById(R.id.container);
	}

	/**
	 * Opens the password fragment from the choice screen, types pass and submits. Install.idle()
	 * between the clicks puts the fragment holding logPass and enterSubmit in place before those
	 * views are looked up.
	 */
	private void enter(LoginActivity a, String pass) {
		a.findViewById(R.id.loginBtn).performClick();
		Install.idle();
		((EditText) a.findViewById(R.id.logPass)).setText(pass);
		a.findViewById(R.id.enterSubmit).performClick();
	}

	@Test
	public void bootCompletedStartsSplash() {
		// The receiver is called directly with the boot intent, so the started activity is read
		// from the application's shadow rather than from an activity.
		new BootCompletedReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashOutActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void choiceOpensLoginRegistrationAndPolicy() {
		LoginActivity a = login();
		a.findViewById(R.id.loginBtn).performClick();
		Install.idle();
		assertTrue(shown(a) instanceof FragmentLogin);
		a.findViewById(R.id.rstBtn).performClick();
		Install.idle();
		assertTrue(shown(a) instanceof FragmentLogReg);

		// The intent that registerBtn started is used to build RegistrationActivity, so its
		// loadFrag extra reaches the new activity.
		a.findViewById(R.id.registerBtn).performClick();
		Intent reg = shadowOf(a).getNextStartedActivity();
		assertEquals("RegSreenFrag", reg.getStringExtra("loadFrag"));
		RegistrationActivity r = Robolectric.buildActivity(RegistrationActivity.class, reg).setup().get();
		assertTrue(r.fm.findFragmentById(R.id.logContainer) instanceof FragmentRegistration);

		LoginActivity b = login();
		b.findViewById(R.id.policyBtn).performClick();
		Intent policy = shadowOf(b).getNextStartedActivity();
		PolicyActivity p = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get();
		TextView txt = (TextView) p.findViewById(R.id.policyTxt);
		assertTrue(txt.getText().toString().contains("WipeOut policy"));
		// A non-empty getUrls() shows the policy text carries at least one link span.
		assertTrue(txt.getUrls().length > 0);
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(".LoginActivity", Install.nextStarted(p));
	}

	@Test
	public void registerOpensActivationOnceAKeyIsStored() {
		// With a key stored under xReg before the activity is built, the same register button
		// leads to FragmentActivate instead of FragmentRegistration.
		Install.prefs().edit().putString("xReg", "KEY").commit();
		LoginActivity a = login();
		a.findViewById(R.id.registerBtn).performClick();
		RegistrationActivity r = Robolectric.buildActivity(RegistrationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(r.fm.findFragmentById(R.id.logContainer) instanceof FragmentActivate);
	}

	@Test
	public void backOnChoiceAsksToQuitAndCancelKeepsTheApp() {
		LoginActivity a = login();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Install.idle();
		// Back on the choice screen shows DialogExit under the tag dialogExit. Cancelling must
		// remove that fragment and leave the activity running.
		DialogExit exit = (DialogExit) a.fm.findFragmentByTag("dialogExit");
		exit.getDialog().findViewById(R.id.canBtn).performClick();
		Install.idle();
		assertNull(a.fm.findFragmentByTag("dialogExit"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void rightPasswordOpensDashboard() {
		Install.activated(10);
		LoginActivity a = login();
		enter(a, Install.PASS);
		assertEquals(".MainActivity", Install.nextStarted(a));
	}

	@Test
	public void wrongOrEmptyPasswordIsRefused() {
		Install.activated(10);
		LoginActivity a = login();
		// A wrong and an empty password give the same toast, and neither starts an activity.
		enter(a, "secret#1a");
		assertEquals("Wrong password", Install.toast());
		((EditText) a.findViewById(R.id.logPass)).setText("");
		a.findViewById(R.id.enterSubmit).performClick();
		assertEquals("Wrong password", Install.toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void installNotActivatedOrExpiredIsRefused() {
		Install.activated(10);
		// With xIsActive set to No, even the right password is refused.
		Install.prefs().edit().putString("xIsActive", "No").commit();
		LoginActivity a = login();
		enter(a, Install.PASS);
		assertEquals("WipeOut is not activated", Install.toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// The second submit reuses the password still in the field. With activated(-1), the
		// refusal changes to the expiry message.
		Install.activated(-1);
		a.findViewById(R.id.enterSubmit).performClick();
		assertEquals("Application crosses the expiry date", Install.toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void popDialogExtraShowsThePassword() {
		Install.activated(10);
		// The popDialog extra makes LoginActivity show DialogLogFrag under the tag dialog, and its
		// regKeyTxt shows the extra's text.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("popDialog", Install.PASS);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		Install.idle();
		DialogLogFrag d = (DialogLogFrag) a.fm.findFragmentByTag("dialog");
		assertEquals(Install.PASS, ((TextView) d.getDialog().findViewById(R.id.regKeyTxt)).getText().toString());
	}
}

/*
 * Robolectric tests of the help and settings screens. They cover help text with embedded images,
 * the settings title, and switching between the main, reset-password and deregister fragments.
 * They also cover the new-password rules and how both screens return to the dashboard. setUp marks
 * the install activated and builds a fresh SettingsActivity, which one test calls again midway.
 */
package com.quarobex.wipeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * One back key-down event, shared by every back press in these tests.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private SettingsActivity s;

	@Before
	public void setUp() {
		Install.activated(10);
		s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Install.idle();
	}

	@Test
	public void helpShowsTextWithImagesAndReturnsToDashboard() {
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
		TextView txt = (TextView) h.findViewById(R.id.hplTxt);
		Spanned text = (Spanned) txt.getText();
		assertTrue(text.toString().contains("WipeOut help"));
		// At least fifteen ImageSpan objects must lie inside the help text, so the pictures are
		// part of the text itself.
		assertTrue(text.getSpans(0, text.length(), ImageSpan.class).length >= 15);
		shadowOf(h).clickMenuItem(R.id.action_dashboard);
		assertEquals(".MainActivity", Install.nextStarted(h));
		// The first HelpActivity has already started MainActivity, so a new one is built to test
		// the back key.
		h = Robolectric.buildActivity(HelpActivity.class).setup().get();
		h.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals(".MainActivity", Install.nextStarted(h));
	}

	@Test
	public void settingsOffersResetAndDeregisterAndReturnsToDashboard() {
		assertEquals("Application Settings", s.asb.getTitle());
		s.findViewById(R.id.r2c1).performClick();
		Install.idle();
		assertTrue(s.fm.findFragmentById(R.id.logContainer) instanceof FragmentDeRegister);
		s.findViewById(R.id.canBtn).performClick();
		Install.idle();
		assertTrue(s.fm.findFragmentById(R.id.logContainer) instanceof FragmentSettingMain);
		shadowOf(s).clickMenuItem(R.id.action_dashboard);
		assertEquals(".MainActivity", Install.nextStarted(s));
		// A fresh SettingsActivity is needed because the old one has already started MainActivity.
		setUp();
		s.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals(".MainActivity", Install.nextStarted(s));
	}

	/**
	 * Fills the old, new and repeated password fields of the fragment opened by r1c1, then
	 * submits.
	 */
	private void reset(String old, String pass, String again) {
		((EditText) s.findViewById(R.id.changeTxt1)).setText(old);
		((EditText) s.findViewById(R.id.changeTxt2)).setText(pass);
		((EditText) s.findViewById(R.id.changeTxt3)).setText(again);
		s.findViewById(R.id.changeSubmit).performClick();
	}

	@Test
	public void resetPasswordChecksEachRule() {
		s.findViewById(R.id.r1c1).performClick();
		Install.idle();
		s.findViewById(R.id.changeSubmit).performClick();
		assertEquals("Fields must not be empty", Install.toast());
		reset("nope", "Abc#12", "Abc#12");
		assertEquals("Old password is incorrect", Install.toast());
		reset(Install.PASS, "Abc#12", "Abc#13");
		assertEquals("Passwords does not match", Install.toast());
		// Each rejected value breaks one rule that the accepted Abc#12 keeps: five characters,
		// eleven characters, no capital, no small letter, no symbol, no digit. The bad value is
		// also the assertion message.
		for (String bad : new String[] {"Ab#12", "Abcd#123456", "abc#12", "ABC#12", "Abc#de", "Abc123"}) {
			reset(Install.PASS, bad, bad);
			assertEquals(bad, "Invalid password!", Install.toast());
		}
		// None of the refusals starts an activity. Success stores the new password under pass and
		// opens LoginActivity.
		assertNull(shadowOf(s).getNextStartedActivity());
		reset(Install.PASS, "Abc#12", "Abc#12");
		assertEquals("Abc#12", s.getFromPrefFile("pass"));
		assertEquals(".LoginActivity", Install.nextStarted(s));
	}

	@Test
	public void resetCancelReturnsToSettings() {
		s.findViewById(R.id.r1c1).performClick();
		Install.idle();
		s.findViewById(R.id.changeCancel).performClick();
		Install.idle();
		assertTrue(s.fm.findFragmentById(R.id.logContainer) instanceof FragmentSettingMain);
	}
}

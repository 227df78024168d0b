/*
 * Tests registration, activation, deregistration and location capture under Robolectric against a
 * LicenceServer that is started fresh before each test and stopped after it. Install seeds the
 * preferences, and offline() removes the active network so the offline branches run. Replies from
 * the server arrive through background work, so results are polled with Install.await, while
 * offline refusals show their toast at once.
 */
package com.quarobex.wipeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import licenceserver.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// A fresh server for each test, so stopping it inside a test cannot affect the next one.
		server = LicenceServer.start(80);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is how the device looks offline to the code under test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static RegistrationActivity registration(String frag) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("loadFrag", frag);
		// The loadFrag extra chooses which screen RegistrationActivity opens, and the idle lets
		// that fragment transaction complete.
		RegistrationActivity r = Robolectric.buildActivity(RegistrationActivity.class, i).setup().get();
		Install.idle();
		return r;
	}

	private static EditText field(BaseActivity a, int id) {
		return (EditText) a.findViewById(id);
	}

	private static void fill(RegistrationActivity r, String phone, String email) {
		field(r, R.id.purchaseTxt).setText("PUR-1");
		field(r, R.id.nemFTxt).setText("Ada");
		field(r, R.id.nemLTxt).setText("Lovelace");
		field(r, R.id.fonTxt).setText(phone);
		field(r, R.id.emailTxt).setText(email);
	}

	private static void click(BaseActivity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String awaitToast() throws InterruptedException {
		// Polls for at most 200 rounds of 25 ms, about 5 seconds, running the main looper between
		// rounds.
		Install.await(() -> ShadowToast.getLatestToast() != null);
		return Install.toast();
	}

	@Test
	public void registrationChecksTheFormAndShowsTheServersRefusal() throws Exception {
		RegistrationActivity r = registration("RegSreenFrag");
		// The empty form must mark all five fields.
		click(r, R.id.rBtn);
		for (int id : new int[] {R.id.purchaseTxt, R.id.nemFTxt, R.id.nemLTxt, R.id.fonTxt, R.id.emailTxt}) {
			assertEquals("Field is empty", field(r, id).getError().toString());
		}
		// "12345" is too short for a phone number and "ada@" has no domain. The 14-digit number
		// below is rejected too.
		fill(r, "12345", "ada@");
		click(r, R.id.rBtn);
		assertEquals("Email is not valid", field(r, R.id.emailTxt).getError().toString());
		assertEquals("Not a Valid Number", field(r, R.id.fonTxt).getError().toString());
		fill(r, "12345678901234", "ada@example.org");
		click(r, R.id.rBtn);
		assertEquals("Not a Valid Number", field(r, R.id.fonTxt).getError().toString());
		// No toast shows that no invalid form reached the server.
		assertNull(ShadowToast.getLatestToast());

		// A valid form goes out and is refused, and the refusal leaves no registration id stored.
		fill(r, "5551234", "ada@example.org");
		click(r, R.id.rBtn);
		assertEquals(LicenceServer.REFUSAL, awaitToast());
		assertEquals("", r.getFromPrefFile("regId"));

		// Refresh empties the form. The login button then opens LoginActivity.
		shadowOf(r).clickMenuItem(R.id.action_refresh);
		assertEquals("", field(r, R.id.nemFTxt).getText().toString());
		click(r, R.id.lBtn);
		assertEquals(".LoginActivity", Install.nextStarted(r));
	}

	@Test
	public void registrationOfflineOrWithoutServer() throws Exception {
		RegistrationActivity r = registration("RegSreenFrag");
		// With the server stopped, the request gets no reply. Once offline, the refusal comes
		// before any request, so its toast is read without waiting.
		server.stop(0);
		fill(r, "5551234", "ada@example.org");
		click(r, R.id.rBtn);
		assertEquals("No responce from server", awaitToast());
		offline();
		click(r, R.id.rBtn);
		assertEquals("Device is offline", Install.toast());
	}

	private static RegistrationActivity activation(int daysLeft) {
		Install.activated(daysLeft);
		// Marks the install as not active and adds a key and a purchase id, which the activation
		// screen should show prefilled.
		Install.prefs().edit().putString("xIsActive", "No").putString("xReg", "KEY-123").putString("xPurch", "PUR-1")
				.putString("xToday", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())).commit();
		return registration("ActivateSreenFrag");
	}

	@Test
	public void activationNeedsAgreementAndShowsTheServersRefusal() throws Exception {
		RegistrationActivity r = activation(10);
		assertEquals("PUR-1", field(r, R.id.purchTxt).getText().toString());
		assertEquals("KEY-123", field(r, R.id.regId).getText().toString());
		// A null KeyListener makes the key field read-only.
		assertNull(field(r, R.id.regId).getKeyListener());
		View submit = r.findViewById(R.id.activateSubmit);
		// Submit stays disabled until the disclaimer is ticked, and ticking it stores iAgree as
		// "yes".
		assertFalse(submit.isEnabled());
		((CheckBox) r.findViewById(R.id.disCB)).performClick();
		assertTrue(submit.isEnabled());
		assertEquals("yes", r.getFromPrefFile("iAgree"));
		submit.performClick();
		assertEquals(LicenceServer.REFUSAL, awaitToast());
		assertFalse(r.isActiveApp());

		// From the activation screen to registration, and its success back to activation.
		r.loadRegScreen();
		Install.idle();
		// A successful registration started from activation returns to FragmentActivate and
		// records ifFirstCheck as "No".
		r.regSuccessDialog();
		Install.idle();
		assertTrue(r.fm.findFragmentById(R.id.logContainer) instanceof FragmentActivate);
		assertEquals("No", r.getFromPrefFile("ifFirstCheck"));
	}

	@Test
	public void activationRefusedWhenExpiredOrOffline() throws Exception {
		// An expiry date one day in the past is refused locally, before any network use.
		RegistrationActivity r = activation(-1);
		r.findViewById(R.id.disCB).performClick();
		r.findViewById(R.id.activateSubmit).performClick();
		assertEquals("Application crosses the expiry date", Install.toast());
		offline();
		// A new activity is built because activation() rewrites the preferences with a valid date.
		// The offline refusal then comes from the network check.
		r = activation(10);
		r.findViewById(R.id.disCB).performClick();
		r.findViewById(R.id.activateSubmit).performClick();
		assertEquals("Internet is not available", Install.toast());
	}

	private static SettingsActivity deregisterDialog() {
		Install.activated(10);
		Install.prefs().edit().putString("xReg", "KEY-123").commit();
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Install.idle();
		// Opening r2c1 makes the deregister button reachable.
		s.findViewById(R.id.r2c1).performClick();
		Install.idle();
		s.findViewById(R.id.unregBtn).performClick();
		Install.idle();
		return s;
	}

	private static View dialogButton(SettingsActivity s, int id) {
		DialogDeRegister d = (DialogDeRegister) s.fm.findFragmentByTag("dialogUnreg");
		return d.getDialog().findViewById(id);
	}

	@Test
	public void deregistrationCancelKeepsAndOkClearsOnline() throws Exception {
		SettingsActivity s = deregisterDialog();
		// Cancel closes the dialog and leaves the install active.
		dialogButton(s, R.id.canBtn).performClick();
		Install.idle();
		assertTrue(s.isActiveApp());
		s.findViewById(R.id.unregBtn).performClick();
		Install.idle();
		dialogButton(s, R.id.okBtn).performClick();
		// OK clears activation and the registration id at once, before the server answers. Online,
		// a progress dialog then runs until the reply, and afterwards no activity is started and
		// the settings screen stays open.
		assertFalse(s.isActiveApp());
		assertEquals("", s.getFromPrefFile("regId"));
		Install.idle();
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof android.app.ProgressDialog);
		Install.await(() -> !progress.isShowing());
		assertFalse(progress.isShowing());
		assertNull(shadowOf(s).getNextStartedActivity());
		assertFalse(s.isFinishing());
	}

	@Test
	public void deregistrationOfflineOpensLogin() {
		// Offline, deregistration still clears locally, then shows its toast and opens
		// LoginActivity.
		offline();
		SettingsActivity s = deregisterDialog();
		dialogButton(s, R.id.okBtn).performClick();
		assertFalse(s.isActiveApp());
		assertEquals("Deregistered successfully", Install.toast());
		assertEquals(".LoginActivity", Install.nextStarted(s));
	}

	@Test
	public void savetoPrefRecordsTheLocation() throws Exception {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(77.25);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.savetoPref("wipeout", "01/01/2030", "01/01/2026", "KEY", "ada@example.org", "PUR-1", "no");
		Install.await(() -> a.getFromPrefFile("gLocation") != null);
		// Stored as latitude|longitude|a third field, which is null for this fix.
		assertEquals("12.5|77.25|null", a.getFromPrefFile("gLocation"));

		// Offline, a simulated update to latitude 1.5 shows up in the stored value, and the update
		// listener is removed after that one fix.
		offline();
		a.savetoPref("wipeout", "01/01/2030", "01/01/2026", "KEY", "ada@example.org", "PUR-1", "no");
		Install.idle();
		fix.setLatitude(1.5);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		Install.idle();
		assertEquals("1.5|77.25|null", a.getFromPrefFile("gLocation"));
		assertTrue("the updates stop after the fix", shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}

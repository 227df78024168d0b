/*
 * Robolectric tests of wiping from MainActivity. They cover the confirmation prompt across a saved
 * and restored activity, wiping without prompts and its refusals, wiping from the rescue bin, and
 * the password-guarded overwrite pattern. They also cover the wipe log. setUp builds a tree under
 * the storage root, turns all four option preferences on and starts the activity. A wipe ends
 * asynchronously, so each test waits for isWipingActive to clear before it checks the disk, the
 * log or the list.
 */
package com.quarobex.wipeout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WipeTest {

	private MainActivity a;
	private File root;

	@Before
	public void setUp() throws IOException {
		Install.activated(10);
		root = Install.storage();
		new File(root, "Docs/Inner").mkdirs();
		MainTest.write(new File(root, "Docs/Inner/deep.txt"));
		MainTest.write(new File(root, "Docs/a.txt"));
		MainTest.write(new File(root, "zeta.txt"));
		MainTest.write(new File(root, "keep.txt"));
		options(true);
		a = MainTest.start();
	}

	/**
	 * With all four options off, menu_delete wipes at once with no dialogAlert and no closing
	 * popup.
	 */
	private void options(boolean on) {
		Install.prefs().edit().putBoolean("Folder/Directory", on).putBoolean("Every Delete", on)
				.putBoolean("Show Notifier", on).putBoolean("Show Popup after wipeout", on).commit();
	}

	/**
	 * After oneTaskCompleted, row 0 is Device Storage, so the click opens the storage root.
	 */
	private void openStorage() {
		a.oneTaskCompleted();
		Install.idle();
		Install.list(a).getListView().performItemClick(null, 0, 0);
		Install.idle();
	}

	private void awaitWipe() throws InterruptedException {
		Install.await(() -> !a.isWipingActive);
		assertFalse(a.isWipingActive);
	}

	private void dialogOk(String tag) {
		Fragment d = a.fm.findFragmentByTag(tag);
		assertNotNull(tag, d);
		((android.support.v4.app.DialogFragment) d).getDialog().findViewById(R.id.okBtn).performClick();
		Install.idle();
	}

	@Test
	public void wipeAfterConfirmationRemovesAndLogsEverything() throws Exception {
		// A hard link keeps zeta.txt's data reachable after the name is gone. The test can then
		// tell an overwrite from a plain unlink.
		File link = new File(root, "link");
		Files.createLink(link.toPath(), new File(root, "zeta.txt").toPath());
		openStorage();
		Install.tick(a, "zeta.txt");
		Install.tick(a, "Docs");
		Install.menu(a, R.id.menu_delete);
		// The system ends the app while the prompt is open, and later brings it back.
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
		// The activity is rebuilt from the saved bundle. dialogAlert must come back with it, and
		// its OK must still wipe the earlier selection.
		a = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		Install.idle();
		dialogOk("dialogAlert");
		awaitWipe();
		assertFalse(new File(root, "zeta.txt").exists());
		assertFalse(new File(root, "Docs").exists());
		assertTrue(new File(root, "keep.txt").exists());
		// The link keeps its 11 bytes but no longer holds the original text.
		assertEquals(Files.size(link.toPath()), "secret data".length());
		assertFalse(new String(Files.readAllBytes(link.toPath())).contains("secret"));
		// Only keep.txt and link are left in the root.
		assertEquals("no renamed copy is left", 2, root.list().length);

		List<FileListModel> log = a.readJsonLog();
		// The five entries match the removed items: zeta.txt, Docs, Docs/a.txt, Docs/Inner and
		// Docs/Inner/deep.txt. zeta.txt is first and deep.txt is last.
		assertEquals(5, log.size());
		assertEquals(new File(root, "Docs/Inner/deep.txt").getPath(), log.get(log.size() - 1).getAbsoluteLocation().getPath());
		assertEquals("zeta.txt", log.get(0).getName());
		// Show Notifier is on, so the wipe posts a notification.
		assertFalse(shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

		dialogOk("dialogWipeDone");
		assertEquals(-1, Install.indexOf(a, "zeta.txt"));
		// After dialogWipeDone, the list is back at storage level with Device Storage first.
		assertEquals(0, Install.indexOf(a, "Device Storage"));
	}

	@Test
	public void wipeWithoutPromptsAndItsRefusals() throws Exception {
		options(false);
		openStorage();
		Install.menu(a, R.id.menu_delete);
		assertEquals("No selections done", Install.toast());
		Install.tick(a, "zeta.txt");
		// Setting the flag by hand stands for a wipe in progress: delete is refused, then allowed
		// once the flag is cleared.
		a.isWipingActive = true;
		Install.menu(a, R.id.menu_delete);
		assertEquals("Wait to complete current process", Install.toast());
		a.isWipingActive = false;
		Install.menu(a, R.id.menu_delete);
		assertNull(a.fm.findFragmentByTag("dialogAlert"));
		awaitWipe();
		assertFalse(new File(root, "zeta.txt").exists());
		assertEquals(-1, Install.indexOf(a, "zeta.txt"));
	}

	@Test
	public void wipeFromRescueBinEmptiesItAndOpensBrowser() throws Exception {
		options(false);
		openStorage();
		Install.tick(a, "zeta.txt");
		Install.menu(a, R.id.menu_rescue);
		// Opens the bin holding zeta.txt. Wiping from it empties the stored bin and leaves rescue
		// mode.
		a.loadRescueScreen();
		Install.idle();
		Install.menu(a, R.id.menu_delete);
		awaitWipe();
		assertTrue(a.getRescueFromPref().isEmpty());
		assertFalse(Install.list(a).isRescueState);
		assertFalse(new File(root, "zeta.txt").exists());
	}

	@Test
	public void patternNeedsPasswordAndIsUsedByTheNextWipe() throws Exception {
		openStorage();
		// Drawer group 3, child 3 opens DialogPatternLogin. The pattern screen opens only after
		// the right password and shows the stored pattern 01.
		a.onGroupClick(null, null, 3, 3);
		Install.idle();
		DialogPatternLogin login = (DialogPatternLogin) a.fm.findFragmentByTag("DialogPatternLogin");
		View d = login.getDialog().getWindow().getDecorView();
		((EditText) d.findViewById(R.id.logPass)).setText("wrong");
		d.findViewById(R.id.enterSubmit).performClick();
		assertEquals("Wrong password", Install.toast());
		((EditText) d.findViewById(R.id.logPass)).setText(Install.PASS);
		d.findViewById(R.id.enterSubmit).performClick();
		Install.idle();
		assertTrue(a.fm.findFragmentById(R.id.container) instanceof FragmentPattern);
		assertEquals("01", ((EditText) a.findViewById(R.id.patString)).getText().toString());

		((EditText) a.findViewById(R.id.patString)).setText("01x");
		// A character other than 0 or 1 is refused, and the stored pattern stays 01.
		a.findViewById(R.id.patSave).performClick();
		assertEquals("Pattern must hold only 0 and 1", Install.toast());
		assertEquals("01", a.getFromPrefFile("patString"));
		((EditText) a.findViewById(R.id.patString)).setText("10");
		((EditText) a.findViewById(R.id.patRepeat)).setText("99999999999");
		// 99999999999 has eleven digits and is above the int maximum 2147483647. It is refused,
		// and nothing is saved, not even the new pattern 10.
		a.findViewById(R.id.patSave).performClick();
		assertEquals("Repeat count is too large", Install.toast());
		assertEquals("01", a.getFromPrefFile("patString"));

		((EditText) a.findViewById(R.id.patString)).setText("0100000101000010");
		((EditText) a.findViewById(R.id.patRepeat)).setText("2");
		((CheckBox) a.findViewById(R.id.patActive)).setChecked(true);
		// A valid pattern, repeat count 2 and the ticked active box are saved under patString,
		// patRepeate and patIsAct.
		a.findViewById(R.id.patSave).performClick();
		assertEquals("Pattern saved", Install.toast());
		assertEquals("2", a.getFromPrefFile("patRepeate"));
		assertEquals("yes", a.getFromPrefFile("patIsAct"));

		File link = new File(root, "link");
		Files.createLink(link.toPath(), new File(root, "keep.txt").toPath());
		options(false);
		openStorage();
		Install.tick(a, "keep.txt");
		Install.menu(a, R.id.menu_delete);
		awaitWipe();
		// The next wipe of keep.txt, seen through a hard link, leaves the pattern's output. The
		// expected 11 bytes equal the length of the text the file held.
		assertArrayEquals("ABABABABABA".getBytes(), Files.readAllBytes(link.toPath()));
	}

	@Test
	public void logListsWipesNewestFirstAndRemovesTicked() throws Exception {
		options(false);
		openStorage();
		Install.tick(a, "zeta.txt");
		Install.menu(a, R.id.menu_delete);
		awaitWipe();
		// After the first wipe, row 0 is Device Storage again, so the click reopens the root for
		// the second wipe.
		Install.list(a).getListView().performItemClick(null, 0, 0);
		Install.idle();
		Install.tick(a, "keep.txt");
		Install.menu(a, R.id.menu_delete);
		awaitWipe();
		a.LoadDashBoard();
		Install.idle();
		a.findViewById(R.id.logIcon).performClick();
		Install.idle();
		FragmentLogList logs = (FragmentLogList) a.fm.findFragmentByTag("logList");
		ListAdapter ad = logs.getListAdapter();
		// The log lists newest first, so keep.txt, wiped second, is at index 0.
		assertEquals("keep.txt", ((FileListModel) ad.getItem(0)).getName());
		assertEquals("zeta.txt", ((FileListModel) ad.getItem(1)).getName());
		int[] changes = {0};
		ad.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		ad.getView(0, null, logs.getListView());
		assertEquals("drawing a row changes no data", 0, changes[0]);
		// Removing with nothing ticked only asks for a selection. After select all, both the
		// adapter and the stored log are empty.
		Install.menu(a, R.id.remove_log);
		assertEquals("Select log entries to remove", Install.toast());
		Install.menu(a, R.id.select_all);
		Install.menu(a, R.id.remove_log);
		assertEquals(0, ad.getCount());
		assertTrue(a.readJsonLog().isEmpty());
	}
}

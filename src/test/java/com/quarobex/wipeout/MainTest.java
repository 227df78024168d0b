/*
 * Robolectric tests of MainActivity covering the dashboard, the drawer options, the file browser,
 * the rescue bin, the rename list and the toolbar pictures. setUp marks the install activated and
 * builds a small tree under the storage root: Docs with a subfolder Inner and two files, plus
 * zeta.txt. It then starts the activity. Tests press views and menu items through the Install
 * helper. They check list names, ticked rows, stored preferences, toasts and started activities.
 * After a click starts another activity, start() is called again so that later clicks go to a
 * fresh dashboard.
 */
package com.quarobex.wipeout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private MainActivity a;
	private File root;

	@Before
	public void setUp() throws IOException {
		Install.activated(10);
		root = Install.storage();
		new File(root, "Docs/Inner").mkdirs();
		write(new File(root, "Docs/a.txt"));
		write(new File(root, "Docs/b.pdf"));
		write(new File(root, "zeta.txt"));
		a = start();
	}

	/**
	 * Writes the same eleven-byte text into f. WipeTest reuses this method and start() for its own
	 * tree.
	 */
	static void write(File f) throws IOException {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("secret data".getBytes());
		}
	}

	/**
	 * Builds MainActivity and runs Install.idle() so its first fragment is in place before any
	 * view is looked up.
	 */
	static MainActivity start() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Install.idle();
		return m;
	}

	private Fragment shown() {
		return a.fm.findFragmentById(R.id.container);
	}

	private void openBrowser() {
		a.findViewById(R.id.wipeIcon).performClick();
		Install.idle();
	}

	@Test
	public void dashboardOpensEachScreen() {
		assertTrue(shown() instanceof FragmentDashBoard);
		// No wipe has been logged yet, so the log icon only shows a toast.
		a.findViewById(R.id.logIcon).performClick();
		assertEquals("Log list is empty", Install.toast());
		a.findViewById(R.id.settingIcon).performClick();
		assertEquals(".SettingsActivity", Install.nextStarted(a));
		// Settings started another activity, so a new dashboard is built before the next icon is
		// pressed.
		a = start();
		a.findViewById(R.id.helpIcon).performClick();
		assertEquals(".HelpActivity", Install.nextStarted(a));
		a = start();
		a.findViewById(R.id.exit_action).performClick();
		Install.idle();
		assertNotNull(a.fm.findFragmentByTag("dialogExit"));
		// The exit dialog opened above is still open, yet rescueIcon still switches the list into
		// rescue state.
		a.findViewById(R.id.rescueIcon).performClick();
		Install.idle();
		assertTrue(Install.list(a).isRescueState);
	}

	@Test
	public void drawerOptionsAreStoredAndShownAgain() {
		ExpandableListView drawer = (ExpandableListView) a.findViewById(R.id.left_drawer);
		ExpandableListAdapter ad = drawer.getExpandableListAdapter();
		// Four groups, and group 0 has no children. The titles of groups 1 and 2 are checked to
		// pin the child order that the checkbox below relies on.
		assertEquals(4, ad.getGroupCount());
		assertEquals("Prompt For", ((DrawerItem) ad.getGroup(1)).getTitle());
		assertEquals("Every Delete", ((DrawerItem) ad.getChild(1, 1)).getTitle());
		assertEquals("Show Popup after wipeout", ((DrawerItem) ad.getChild(2, 1)).getTitle());
		assertEquals(0, ad.getChildrenCount(0));
		// Child 0 of group 2 is Show Notifier. Ticking it sets navCBStatus for that name, and a
		// newly started activity still shows it ticked while Show Popup after wipeout stays off.
		// The state therefore comes from storage, not from the old view.
		CheckBox cb = (CheckBox) ad.getChildView(2, 0, false, null, drawer).findViewById(R.id.childCB);
		assertFalse(cb.isChecked());
		cb.performClick();
		assertTrue(a.navCBStatus("Show Notifier"));

		a = start();
		drawer = (ExpandableListView) a.findViewById(R.id.left_drawer);
		cb = (CheckBox) drawer.getExpandableListAdapter().getChildView(2, 0, false, null, drawer).findViewById(R.id.childCB);
		assertTrue(cb.isChecked());
		assertFalse(a.navCBStatus("Show Popup after wipeout"));
	}

	@Test
	public void fileBrowserListsOpensClimbsAndSorts() {
		openBrowser();
		// The browser starts on the storage list, with Device Storage first. Opening it shows the
		// root as /name in the header. Docs then lists three entries: Inner, a.txt and b.pdf.
		assertEquals("Device Storage", Install.names(a)[0]);
		Install.open(a, "Device Storage");
		TextView header = (TextView) a.findViewById(R.id.folderName);
		assertEquals("/" + root.getName(), header.getText().toString());
		Install.open(a, "Docs");
		assertEquals("/" + root.getName() + "/Docs", header.getText().toString());
		assertEquals(3, Install.names(a).length);
		// A one-element array lets the anonymous observer count onChanged calls.
		int[] changes = {0};
		ListAdapter rows = Install.list(a).getListAdapter();
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		rows.getView(0, null, Install.list(a).getListView());
		assertEquals("drawing a row changes no data", 0, changes[0]);

		// By file puts the folder Inner last (index 2), and by folder puts it first. The two
		// direction checks fit a name order that ignores case: descending gives Inner, b.pdf,
		// a.txt, and ascending gives a.txt, b.pdf, Inner.
		Install.menu(a, R.id.menu_byFile);
		assertEquals("Inner", Install.names(a)[2]);
		Install.menu(a, R.id.menu_byFolder);
		assertEquals("Inner", Install.names(a)[0]);
		Install.menu(a, R.id.menu_byDescending);
		assertEquals("b.pdf", Install.names(a)[1]);
		Install.menu(a, R.id.menu_byAscending);
		assertEquals("a.txt", Install.names(a)[0]);

		// Select all toggles: the first press ticks all three rows and the second clears them.
		Install.menu(a, R.id.select_all);
		assertEquals(3, Install.list(a).adapter.sendStatus().size());
		Install.menu(a, R.id.select_all);
		assertEquals(0, Install.list(a).adapter.sendStatus().size());

		// Viewing a plain file needs another app, and none is installed here, so only the toast
		// appears.
		Install.open(a, "a.txt");
		assertEquals("No application available to view this file format", Install.toast());
	}

	@Test
	public void backArrowClimbsOneFolderThenReturnsToStorageList() {
		openBrowser();
		Install.open(a, "Device Storage");
		Install.open(a, "Docs");
		a.findViewById(R.id.backList).performClick();
		Install.idle();
		// One step up from Docs, the header shows /0, which is the root's own name, and the root
		// lists Docs and zeta.txt. A second step returns to the one-row storage list and hides
		// topLay.
		assertEquals("/0", ((TextView) a.findViewById(R.id.folderName)).getText().toString());
		assertEquals(2, Install.names(a).length);
		assertTrue(Install.indexOf(a, "zeta.txt") >= 0);
		a.findViewById(R.id.backList).performClick();
		Install.idle();
		assertEquals(1, Install.names(a).length);
		assertEquals(View.GONE, a.findViewById(R.id.topLay).getVisibility());
	}

	@Test
	public void rescueBinKeepsAddsAndRemoves() {
		openBrowser();
		// With nothing ticked, the rescue button adds nothing. Then zeta.txt and Docs are ticked
		// and added, zeta.txt is ticked again, and the button is pressed a second time. The bin
		// ends with two items, not three.
		Install.menu(a, R.id.menu_rescue);
		assertEquals("No new items added to rescue bin", Install.toast());
		Install.open(a, "Device Storage");
		Install.tick(a, "zeta.txt");
		Install.tick(a, "Docs");
		Install.menu(a, R.id.menu_rescue);
		Install.tick(a, "zeta.txt");
		Install.menu(a, R.id.menu_rescue);
		assertEquals("Added to Rescue bin", Install.toast());

		a = start();
		a.findViewById(R.id.rescueIcon).performClick();
		Install.idle();
		// A new activity shows the two stored items, both already ticked.
		assertEquals(2, Install.names(a).length);
		assertEquals(2, Install.list(a).adapter.sendStatus().size());
		Install.menu(a, R.id.i_rescue);
		assertNotNull(a.fm.findFragmentByTag("dialogRescueHelp"));
		// By folder puts Docs before zeta.txt. Ticking the already ticked zeta.txt leaves only
		// Docs selected, so only Docs is removed and zeta.txt stays both on screen and in storage.
		Install.menu(a, R.id.menu_byFolder);
		Install.tick(a, "zeta.txt");
		Install.menu(a, R.id.menu_rescue_not);
		assertEquals("Removed from rescue bin", Install.toast());
		assertArrayEquals(new String[] {"zeta.txt"}, Install.names(a));
		assertEquals("zeta.txt", a.getRescueFromPref().get(0).getName());
		assertEquals(1, a.getRescueFromPref().size());
		// Nothing is ticked after the removal, so the second press only asks for a selection.
		Install.menu(a, R.id.menu_rescue_not);
		assertEquals("Select to remove from rescue bin", Install.toast());
	}

	@Test
	public void emptyRescueBinShowsHelpAndOkOpensBrowser() {
		// With the bin empty, the rescue icon shows the help dialog. Its OK button opens the plain
		// browser, leaving isRescueState false.
		a.findViewById(R.id.rescueIcon).performClick();
		Install.idle();
		DialogRescueHelp help = (DialogRescueHelp) a.fm.findFragmentByTag("dialogRescueHelp");
		help.getDialog().findViewById(R.id.okBtn).performClick();
		Install.idle();
		assertFalse(Install.list(a).isRescueState);
	}

	@Test
	public void renameListAddsEditsAndRemoves() {
		// The controller is kept so the activity can be recreated later while the rename dialog is
		// open.
		ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
		a = run.get();
		Install.idle();
		openBrowser();
		// Drawer group 0 opens the rename list, whose first name is GrandCanayon.
		a.onGroupClick(null, null, 0, 0);
		Install.idle();
		assertEquals("GrandCanayon", Install.names(a)[0]);
		Install.menu(a, R.id.menu_addRename);
		DialogAddToRenameList add = (DialogAddToRenameList) a.fm.findFragmentByTag("dialogAddReName");
		((EditText) add.getDialog().findViewById(R.id.editTxt)).setText("Tr/i:p");
		// The typed Tr/i:p is stored as Trip, without / and :, at the front of the comma-separated
		// reName preference.
		add.getDialog().findViewById(R.id.okBtn).performClick();
		Install.idle();
		assertEquals("Trip,GrandCanayon,LasVegasTrip,OfficeParty", a.getFromPrefFile("reName"));

		ListView lv = Install.list(a).getListView();
		Install.list(a).getListAdapter().getView(Install.indexOf(a, "LasVegasTrip"), null, lv).findViewById(R.id.editBtn).performClick();
		Install.idle();
		DialogRename edit = (DialogRename) a.fm.findFragmentByTag("dialogRename");
		// OK with unchanged text is refused with Same text. The dialog is then found again by tag
		// after recreate(), and the edit is finished there.
		edit.getDialog().findViewById(R.id.okBtn).performClick();
		assertEquals("Same text", Install.toast());
		run.recreate();
		a = run.get();
		Install.idle();
		edit = (DialogRename) a.fm.findFragmentByTag("dialogRename");
		((EditText) edit.getDialog().findViewById(R.id.editTxt)).setText("Vegas");
		edit.getDialog().findViewById(R.id.okBtn).performClick();
		Install.idle();
		// The new name replaces LasVegasTrip in its own place, so the order of the other names is
		// kept.
		assertEquals("Trip,GrandCanayon,Vegas,OfficeParty", a.getFromPrefFile("reName"));

		Install.tick(a, "GrandCanayon");
		Install.menu(a, R.id.menu_removeName);
		assertEquals("Trip,Vegas,OfficeParty", a.getFromPrefFile("reName"));
		// Ticking every remaining name and removing them leaves the stored list as an empty
		// string.
		for (String name : Install.names(a)) {
			Install.tick(a, name);
		}
		Install.menu(a, R.id.menu_removeName);
		assertEquals("", a.getFromPrefFile("reName"));
		Install.menu(a, R.id.menu_done);
		assertTrue(shown() instanceof FragmentDashBoard);
	}

	/**
	 * Returns the resource id a control's picture was loaded from. For an ImageView this is its
	 * drawable. For a TextView it is the left compound drawable, index 0 in the order left, top,
	 * right, bottom.
	 */
	private int picture(View v) {
		Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : ((TextView) v).getCompoundDrawables()[0];
		return shadowOf(d).getCreatedFromResId();
	}

	/** Each image-only control of one bar shows a picture that no other control there shows. */
	private void ownPictures(View... controls) {
		// HashSet.add returns false for a repeated id, so a shared picture fails the check with
		// that view as the message.
		Set<Integer> seen = new HashSet<>();
		for (View v : controls) {
			assertTrue(String.valueOf(v), seen.add(picture(v)));
		}
	}

	@Test
	public void imageOnlyButtonsShowPicturesOfTheirOwn() {
		// The exit action must not show the app's launcher icon.
		assertNotEquals(a.getApplicationInfo().icon, picture(a.findViewById(R.id.exit_action)));
		openBrowser();
		Install.open(a, "Device Storage");
		// The check runs on three bars: the browser, the rescue bin after zeta.txt is added, and
		// the rename list with the edit button of its first row.
		ownPictures(a.findViewById(R.id.menu_delete), a.findViewById(R.id.select_all), a.findViewById(R.id.menu_rescue),
				a.findViewById(R.id.backList));
		Install.tick(a, "zeta.txt");
		Install.menu(a, R.id.menu_rescue);
		a = start();
		a.findViewById(R.id.rescueIcon).performClick();
		Install.idle();
		ownPictures(a.findViewById(R.id.menu_delete), a.findViewById(R.id.select_all), a.findViewById(R.id.menu_rescue_not),
				a.findViewById(R.id.i_rescue));
		a = start();
		openBrowser();
		a.onGroupClick(null, null, 0, 0);
		Install.idle();
		ListView lv = Install.list(a).getListView();
		ownPictures(a.findViewById(R.id.menu_addRename), a.findViewById(R.id.menu_removeName),
				Install.list(a).getListAdapter().getView(0, null, lv).findViewById(R.id.editBtn));
	}
}

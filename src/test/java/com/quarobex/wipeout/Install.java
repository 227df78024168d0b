package com.quarobex.wipeout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test set-up: an install that the test itself marks as activated, and small helpers. */
final class Install {

	static final String PASS = "Secret#1a";

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefFile", Context.MODE_PRIVATE);
	}

	/** Activated, with PASS and an expiry date daysLeft days from today. */
	static void activated(int daysLeft) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysLeft);
		prefs().edit().putString("xIsActive", "yes").putString("xPass", PASS)
				.putString("xPiry", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(c.getTime()))
				.putString("xRenames", "GrandCanayon,LasVegasTrip,OfficeParty").putString("xPattern", "01")
				.putString("xPatRepeate", "0").putString("xPatLog", "yes").putString("xPatIsAct", "no").commit();
	}

	/**
	 * The file browser rebuilds folder paths from the device layout (/storage/emulated/0), so the
	 * external storage is put there, emptied.
	 */
	static File storage() {
		File root = new File("/storage/emulated/0");
		delete(root);
		root.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		return root;
	}

	static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null) {
			for (File c : in) {
				delete(c);
			}
		}
		f.delete();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of the last custom toast that BaseActivity.showToast showed. */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ToastMessage)).getText().toString();
	}

	static String nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	static FragmentFileList list(MainActivity a) {
		return (FragmentFileList) a.fm.findFragmentById(R.id.container);
	}

	static String[] names(MainActivity a) {
		ListAdapter ad = list(a).getListAdapter();
		String[] out = new String[ad.getCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ((FileListModel) ad.getItem(i)).getName();
		}
		return out;
	}

	static int indexOf(MainActivity a, String name) {
		return Arrays.asList(names(a)).indexOf(name);
	}

	/** Clicks a row of the file list. */
	static void open(MainActivity a, String name) {
		int i = indexOf(a, name);
		list(a).getListView().performItemClick(null, i, i);
		idle();
	}

	/** Ticks a row through its CheckBox, as a user would. */
	static void tick(MainActivity a, String name) {
		ListView lv = list(a).getListView();
		list(a).getListAdapter().getView(indexOf(a, name), null, lv).findViewById(R.id.checkB).performClick();
	}

	static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	/** Waits for background work (AsyncTask, HTTP) while running the main looper. */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
	}
}

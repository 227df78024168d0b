/*
 * Loads the activity's stored wipe log into a loglistAdapter and offers two menu actions: ticking
 * or unticking every entry, and removing the ticked ones. Removal rebuilds the log from the rows
 * that remain, writing each with GutmannAlgorithm.logEntry so the keys match what the wipe writes.
 * It then replaces the stored copy, which keeps the list on screen and the stored log in step.
 */
package com.quarobex.wipeout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the wipe log, newest first, with select all and removal of the ticked entries.
 */
public class FragmentLogList extends SherlockListFragment {

	private loglistAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.log_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call, onCreateOptionsMenu below is never called and the menu stays empty.
		setHasOptionsMenu(true);
		MainActivity act = (MainActivity) getSherlockActivity();
		act.abs.setDisplayShowCustomEnabled(false);
		act.abs.setDisplayShowTitleEnabled(true);
		act.abs.setTitle("WipeOut Log");
		// The adapter is built here rather than in onCreateView because it needs the hosting
		// MainActivity and its stored log.
		adapter = new loglistAdapter(act, act.readJsonLog());
		setListAdapter(adapter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.log_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MainActivity act = (MainActivity) getSherlockActivity();
		if (item.getItemId() == R.id.select_all) {
			adapter.OnOffSelectAll();
		} else if (item.getItemId() == R.id.remove_log) {
			List<FileListModel> ticked = adapter.sendLogStatus();
			// With nothing ticked, nothing stored is touched.
			if (ticked.size() == 0) {
				act.showToast("Select log entries to remove");
				return true;
			}
			List<FileListModel> kept = adapter.getLoadedList();
			// FileListModel does not override equals, so removeAll matches by identity. The ticked
			// rows must be the same objects that the loaded list holds.
			kept.removeAll(ticked);
			JSONArray arr = new JSONArray();
			try {
				for (FileListModel m : kept) {
					arr.put(GutmannAlgorithm.logEntry(m.getDeleteTime(), m.getName(), m.getAbsoluteLocation().getPath()));
				}
				// saveJsonLog adds to what is stored, so the stored log is cleared first.
				act.logPref.edit().remove("json").commit();
				act.saveJsonLog(new JSONObject().put("WipeOutLog", arr));
			} catch (JSONException e) { }
			// The list is redrawn from the loaded list that removeAll has just shortened.
			adapter.notifyDataSetChanged();
			act.showToast("Removed from log");
		}
		// Every menu item is reported as handled, including ids not matched above.
		return true;
	}
}

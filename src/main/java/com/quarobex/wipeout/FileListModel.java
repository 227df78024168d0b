package com.quarobex.wipeout;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the file browser, the rescue bin, the rename list or the log.
 */
public class FileListModel {

	private String name;
	private String absoluteLocation;
	private boolean selected;
	private String deleteTime;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	// Null when no location was ever set, as for the rename list's entries.
	public File getAbsoluteLocation() {
		return absoluteLocation == null ? null : new File(absoluteLocation);
	}

	public void setAbsoluteLocation(String absoluteLocation) { this.absoluteLocation = absoluteLocation; }

	public boolean isSelected() { return selected; }

	public void setSelected(boolean selected) { this.selected = selected; }

	public String getDeleteTime() { return deleteTime; }

	public void setDeleteTime(String deleteTime) { this.deleteTime = deleteTime; }

	// The keys that BaseActivity.getRescueFromPref reads back.
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", name);
			obj.put("path", absoluteLocation);
			obj.put("selected", selected);
		} catch (JSONException e) { }
		return obj;
	}
}

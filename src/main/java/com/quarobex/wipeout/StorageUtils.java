package com.quarobex.wipeout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's storages: the primary external storage, then each secondary storage the system
 * names in SECONDARY_STORAGE.
 */
public class StorageUtils {

	public static class StorageInfo {
		public final String path;

		StorageInfo(String path) {
			this.path = path;
		}
	}

	public static List<StorageInfo> getStorageList() {
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		list.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath()));
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String path : secondary.split(File.pathSeparator)) {
				if (path.length() > 0) {
					list.add(new StorageInfo(path));
				}
			}
		}
		return list;
	}

	// Stores "path|free bytes" of each listed storage, comma-separated, under the tag.
	public static void StorageSpaceCapture(Context context, String tag) {
		StringBuilder space = new StringBuilder();
		for (StorageInfo info : getStorageList()) {
			if (space.length() > 0) {
				space.append(",");
			}
			space.append(info.path).append("|").append(new File(info.path).getFreeSpace());
		}
		SharedPreferences.Editor e = context.getSharedPreferences("prefFile", Context.MODE_PRIVATE).edit();
		e.putString(tag, space.toString());
		e.commit();
	}
}

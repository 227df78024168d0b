package com.quarobex.wipeout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wipes files and folders: each file is overwritten in place (Gutmann's 35 passes, or the stored
 * bit pattern), renamed to a name from the rename list and deleted; folders are deleted after
 * what was listed inside them.
 */
public class GutmannAlgorithm {

	// Passes 5 to 31 of Gutmann's method, three bytes each.
	private static final int[][] FIXED_PASSES = {
		{0x55, 0x55, 0x55}, {0xAA, 0xAA, 0xAA}, {0x92, 0x49, 0x24}, {0x49, 0x24, 0x92}, {0x24, 0x92, 0x49},
		{0x00, 0x00, 0x00}, {0x11, 0x11, 0x11}, {0x22, 0x22, 0x22}, {0x33, 0x33, 0x33}, {0x44, 0x44, 0x44},
		{0x55, 0x55, 0x55}, {0x66, 0x66, 0x66}, {0x77, 0x77, 0x77}, {0x88, 0x88, 0x88}, {0x99, 0x99, 0x99},
		{0xAA, 0xAA, 0xAA}, {0xBB, 0xBB, 0xBB}, {0xCC, 0xCC, 0xCC}, {0xDD, 0xDD, 0xDD}, {0xEE, 0xEE, 0xEE},
		{0xFF, 0xFF, 0xFF}, {0x92, 0x49, 0x24}, {0x49, 0x24, 0x92}, {0x24, 0x92, 0x49}, {0x6D, 0xB6, 0xDB},
		{0xB6, 0xDB, 0x6D}, {0xDB, 0x6D, 0xB6}};
	private static final int RANDOM_PASSES = 4;
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL = "wipeout";

	private final BaseActivity activity;
	private final SecureRandom random = new SecureRandom();
	public AsyncTask<Void, Void, Void> wipeTask;

	public GutmannAlgorithm(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * patternParameters: {usePattern "yes"/"no", repeat count, pattern bits}.
	 */
	public void DeleteFileByGutmann35Passes(final List<String> paths, final boolean showNotifier,
			final boolean showPopAfterWipeOut, final String[] patternParameters) {
		final String[] renames = activity.getFromPrefFile("reName").split(",");
		final boolean usePattern = patternParameters[0].contentEquals("yes");
		final int repeat = usePattern ? Math.max(1, Integer.parseInt(patternParameters[1])) : 0;
		final byte[] pattern = usePattern ? patternBytes(patternParameters[2]) : null;
		if (showNotifier) {
			notifyWipe("Wiping " + paths.size() + " items");
		}
		wipeTask = new AsyncTask<Void, Void, Void>() {
			private final JSONArray log = new JSONArray();

			@Override
			protected Void doInBackground(Void... params) {
				SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
				for (int i = 0; i < paths.size() && !isCancelled(); i++) {
					File f = new File(paths.get(i));
					boolean gone;
					if (f.isDirectory()) {
						gone = f.delete();
					} else {
						gone = wipeFile(f, renames[i % renames.length], pattern, repeat);
					}
					if (gone) {
						try {
							log.put(logEntry(time.format(new Date()), f.getName(), f.getPath()));
						} catch (JSONException e) { }
					}
				}
				return null;
			}

			private void finish() {
				activity.isWipingActive = false;
				// Newest first, so that entries of the same time keep that order when the log is sorted.
				JSONArray newestFirst = new JSONArray();
				try {
					for (int i = log.length() - 1; i >= 0; i--) {
						newestFirst.put(log.get(i));
					}
					activity.saveJsonLog(new JSONObject().put("WipeOutLog", newestFirst));
				} catch (JSONException e) { }
				if (showNotifier) {
					notifyWipe("Wiped " + log.length() + " items");
				}
			}

			@Override
			protected void onCancelled() {
				finish();
			}

			@Override
			protected void onPostExecute(Void result) {
				finish();
				if (showPopAfterWipeOut) {
					((MainActivity) activity).wipeDoneDialog();
				} else {
					((MainActivity) activity).afterWipeOutRescue();
				}
			}
		}.execute();
	}

	// One entry of the wipe log, with the keys that BaseActivity.readJsonLog reads.
	static JSONObject logEntry(String time, String name, String path) throws JSONException {
		return new JSONObject().put("fTime", time).put("fName", name).put("fPath", path);
	}

	// Overwrites the file over its whole length, renames it and deletes it.
	private boolean wipeFile(File f, String newName, byte[] pattern, int repeat) {
		if (!f.isFile()) {
			return false;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(f, "rw");
			try {
				long length = raf.length();
				if (pattern != null) {
					for (int r = 0; r < repeat; r++) {
						writePass(raf, length, pattern);
					}
				} else {
					byte[] rnd = new byte[3];
					for (int r = 0; r < RANDOM_PASSES; r++) {
						random.nextBytes(rnd);
						writePass(raf, length, rnd);
					}
					for (int[] pass : FIXED_PASSES) {
						writePass(raf, length, new byte[] {(byte) pass[0], (byte) pass[1], (byte) pass[2]});
					}
					for (int r = 0; r < RANDOM_PASSES; r++) {
						random.nextBytes(rnd);
						writePass(raf, length, rnd);
					}
				}
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			return false;
		}
		File renamed = new File(f.getParentFile(), newName);
		if (newName.length() > 0 && !renamed.exists() && f.renameTo(renamed)) {
			return renamed.delete();
		}
		return f.delete();
	}

	// Writes the repeated unit from the file's start to its end and syncs it to the device.
	private static void writePass(RandomAccessFile raf, long length, byte[] unit) throws IOException {
		byte[] buf = new byte[unit.length * 21846];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = unit[i % unit.length];
		}
		raf.seek(0);
		for (long done = 0; done < length; done += buf.length) {
			raf.write(buf, 0, (int) Math.min(buf.length, length - done));
		}
		raf.getFD().sync();
	}

	// Bits of 0 and 1, eight to a byte, as many bytes as it takes for the bits to repeat evenly.
	static byte[] patternBytes(String bits) {
		int n = bits.length();
		int gcd = n;
		for (int b = 8; b != 0;) {
			int t = gcd % b;
			gcd = b;
			b = t;
		}
		byte[] out = new byte[n / gcd];
		for (int i = 0; i < out.length * 8; i++) {
			if (bits.charAt(i % n) == '1') {
				out[i / 8] |= (byte) (0x80 >> (i % 8));
			}
		}
		return out;
	}

	private void notifyWipe(String text) {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b = new Notification.Builder(activity);
		// Channels came with Android 8; earlier versions have no such builder or method.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "WipeOut", NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(activity, CHANNEL);
		}
		Notification n = b.setSmallIcon(R.drawable.ic_wipeout_icon).setContentTitle("WipeOut").setContentText(text)
				.getNotification();
		nm.notify(NOTIFY_ID, n);
	}
}

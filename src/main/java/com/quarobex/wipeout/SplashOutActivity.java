/*
 * Shows the splash layout with the action bar hidden, then after about two seconds on the main
 * thread records storage space tagged "Before" when isActiveApp() holds, opens LoginActivity and
 * finishes itself. The install and installer checks below answer whether a package is present and
 * whether any installer is recorded for it.
 */
package com.quarobex.wipeout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;

public class SplashOutActivity extends BaseActivity {

	SharedPreferences sp;
	double LATITUDE;
	double LONGITUDE;
	Context context;
	ProgressDialog progD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_out);

		ActionBar actBar = getSupportActionBar();
		actBar.hide();
		context = this;
		Handler handler = new Handler();
		// The runnable runs on the main thread about 2000 ms after onCreate and passes the
		// activity itself as context.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				firstTimeChecker(SplashOutActivity.this);
			}
		}, 2000);
	}


	public void firstTimeChecker(Context context) {
		if (isActiveApp()) {
			StorageUtils.StorageSpaceCapture(context, "Before");
		}
		final Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);

		// Finishing removes the splash from the back stack, so Back from login does not return
		// here.
		this.finish();
	}

	/**
	 * Gives true only when the package is found and a non-empty installer name is recorded, else
	 * false.
	 */
	private boolean checkConditions() {
		String app = "com.quarobex.wipeout";
		boolean isFromValidSource = false;
		boolean installed = appInstalledOrNot(app);
		if (installed) {
			isFromValidSource = isStoreVersion(context, app);
		}
		return isFromValidSource;
	}

	public static boolean isStoreVersion(Context context, String pack) {
		boolean result = false;

		try {
			// The package name of the app that has installed your app
			final String installer = context.getPackageManager()
					.getInstallerPackageName(pack);

			Log.i("Alex", "Name : " + installer);

			// true if any installer is recorded for the package
			result = TextUtils.isEmpty(installer) ? false : true;

		} catch (Throwable e) {
			// Any error, including an unknown package, counts as no recorded installer.
			result = false;
		}

		return result;
	}

	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed;
		try {
			// The return value is ignored; only whether NameNotFoundException is thrown decides
			// the result.
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

}

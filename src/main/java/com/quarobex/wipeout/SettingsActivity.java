/*
 * Hosts the settings screens, swapping the main settings, change-password, and deregister
 * fragments in R.id.logContainer, and carries out deregistration. Each fragment is created once in
 * onCreate and then reused by replace. The dashboard menu item, and back on the last stack entry,
 * both return to MainActivity. deRegister clears the local registration flags, then either posts
 * to the server through unRegTask or, when offline, goes straight to LoginActivity.
 */
package com.quarobex.wipeout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SettingsActivity extends BaseActivity {

	FragmentManager fm;
	private FragmentChangePass fragRePass;
	private FragmentSettingMain fragSetting;
	private FragmentDeRegister fragDereg;

	Typeface regularFont;
	public ActionBar asb;
	/**
	 * Kept so the inner task can build its ProgressDialog against this activity.
	 */
	private SettingsActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_main_screen);

		context=this;
		
		fm=getSupportFragmentManager();

		asb=getSupportActionBar();
		asb.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_back_dark));
		asb.setDisplayShowTitleEnabled(true);

		int titleId = getResources().getIdentifier("action_bar_title", "id",
				"android");
		TextView titleTxt=(TextView) findViewById(titleId);
		titleTxt.setTypeface(regularT);


		fragRePass=new FragmentChangePass();
		fragSetting=new FragmentSettingMain();
		fragDereg=new FragmentDeRegister();

		// Added only on a fresh start because a recreated activity gets its fragments back from
		// the manager; this becomes the single entry that onKeyDown treats as the bottom.
		if(savedInstanceState==null)
		{
			fm.beginTransaction().add(R.id.logContainer, fragSetting).addToBackStack("fragSetting").commit();
		}
	}
	public void loadResetFrag()
	{
		fm.beginTransaction().replace(R.id.logContainer, fragRePass).addToBackStack("fragRePass").commit();
	}

	public void loadSettingFrag()
	{
		fm.beginTransaction().replace(R.id.logContainer, fragSetting).addToBackStack("fragSetting").commit();
	}

	public void loadUnRegFrag()
	{
		fm.beginTransaction().replace(R.id.logContainer,fragDereg).addToBackStack("fragDereg").commit();
	}

	public void loadDashboard()
	{
		Intent intent = new Intent(SettingsActivity.this,MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.menu_dashboard, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_dashboard:
			loadDashboard();
			break;
		default:
			break;
		}
		// Returns false for every item, including after it has started the dashboard.
		return false;
	}

	private class unRegTask extends AsyncTask<String, Void, String>
	{
		private String reply;
		private ProgressDialog proDlog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			proDlog=new ProgressDialog(context,R.style.MyTheme);
			proDlog.setMessage("Deregistering WipeOut...");
			proDlog.setIndeterminate(true);
			proDlog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();

			try {

				String data = URLEncoder.encode(params[0], "UTF-8")+"&activation_code="+ACTIVATION_ID+"&mac_address="+macId;
				Log.d("Rowan", "url : "+actDactUrl);
				HttpPost httppost = new HttpPost(actDactUrl +data);
				HttpResponse response = httpClient.execute(httppost);

				if (response != null) {
					reply = EntityUtils.toString(response.getEntity());
				}
			} catch (Exception ex)
			{
				Log.d("Rowan", "Catch - "+ex.toString());
			}
			// reply stays null when the request throws or returns no response.
			return reply;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			proDlog.dismiss();
			Log.d("Rowan", "result : "+result);
			// Only a reply containing STATUS_UPDATED_SUCCESSFULLY leads to the toast and
			// LoginActivity; otherwise the dialog is dismissed and the screen stays put.
			if(result!=null && result.contains("STATUS_UPDATED_SUCCESSFULLY"))
			{
				showToast("Deregistered successfully");
				afterUnreg();
			}
		}
	}

	/**
	 * Set by deRegister before the task starts, because doInBackground reads it when building the
	 * request.
	 */
	private String ACTIVATION_ID;

	public void deRegister()
	{
		ACTIVATION_ID = getFromPrefFile("regId");
		String purchId=getFromPrefFile("purId");
		String email=getFromPrefFile("eMail");
		String pipe="|";
		String deregPara="deregister"+pipe+purchId+pipe+email+pipe;

		// The local flags are cleared before any network result, so they stay cleared whatever the
		// server replies.
		editPrefWith("isactive", "No");
		editPrefWith("regId", "");

		if(isOnLine)
		{
			new unRegTask().execute(deregPara);
		}
		else
		{
			afterUnreg();
			showToast("Deregistered successfully");
		}
	}

	public void afterUnreg()
	{
		Intent intent = new Intent(SettingsActivity.this,LoginActivity.class);
		startActivity(intent);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			int cnt=fm.getBackStackEntryCount();
			Log.i("Rowan", "cnt : "+cnt);

			// With one entry left (the main settings fragment), back opens the dashboard instead
			// of popping.
			if(cnt==1)
			{
				loadDashboard();
			}

			else 
				fm.popBackStackImmediate();
		}
		return false;
	}

}

package com.quarobex.wipeout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Hosts the registration and activation fragments in R.id.logContainer. Both are created once per
 * instance and reused by replace; registration success shows a new activation fragment.
 */
public class RegistrationActivity extends BaseActivity {
	
	FragmentManager fm;
	private FragmentRegistration frag;
	private FragmentActivate fragActivate;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.reg_main_screen);

		fm=getSupportFragmentManager();
		
		frag=new FragmentRegistration();
		fragActivate=new FragmentActivate();
		
		//collect the extra data attached that with the intent start this activity
		
		if(arg0==null)
		{
						
			// The launching intent must carry a "loadFrag" extra. Any value other than the two
			// names below adds no fragment.
			String fragInfo="";
			Bundle bund = getIntent().getExtras();
			fragInfo = bund.getString("loadFrag");
			
			if(fragInfo.length()>0)
			{
				Log.d("Rowan", "Loading... "+fragInfo);
				if(fragInfo.contentEquals("RegSreenFrag"))
				{
					fm.beginTransaction().add(R.id.logContainer, frag).addToBackStack("frag").commit();
				}
				else if(fragInfo.contentEquals("ActivateSreenFrag"))
				{
					fm.beginTransaction().add(R.id.logContainer, fragActivate).addToBackStack("fragActivate").commit();
				}
				
			}
		}
		
		// Runs on every creation, including recreation. It resets all four drawer options to true
		// and clears the stored log JSON.
		setDefaultOptions();
	}

	private void setDefaultOptions()
	{
		setPrefCB("Folder/Directory", true);
		setPrefCB("Every Delete", true);
		setPrefCB("Show Notifier", true);
		setPrefCB("Show Popup after wipeout", true);
		
		SharedPreferences.Editor prefEditor=logPref.edit();
		prefEditor.putString("json", "");
		prefEditor.commit();
	}
	
	//*************fragment call-back section**********************
	public void loadRegScreen()
	{
		fm.beginTransaction().replace(R.id.logContainer,frag).addToBackStack("frag").commit();
	}
	
	public void loadLoginFrag()
	{
		fm.beginTransaction().replace(R.id.logContainer,fragActivate).addToBackStack("fragActivate").commit();
	}
	
	public void regSuccessDialog()
	{
		String regId=getFromPrefFile("regId");
		String purId=getFromPrefFile("purId");
		
		editPrefWith("isfirst", "No");
		
		// The purchase id is attached as an argument before the activation fragment is shown. A
		// fragment that was already shown takes no arguments, so a new one is made.
		Bundle bund=new Bundle();
		bund.putString("purchase", purId);
		fragActivate=new FragmentActivate();
		fragActivate.setArguments(bund);
		
		loadLoginFrag();//fragActivate load
		
		SherlockDialogFragment newFragment = DialogFragRegDone.newInstance(regId);
		newFragment.setStyle(SherlockDialogFragment.STYLE_NO_TITLE, 0);
		newFragment.show(fm, "dialog");
	}
	
	//after activation need to pass password
	public void LoadLoginActivity()
	{
		editPrefWith("isactive", "yes");
		
		String getPass=getFromPrefFile("pass");
			
		Intent intent = new Intent(RegistrationActivity.this,LoginActivity.class);
		intent.putExtra("popDialog", getPass);
		startActivity(intent);
		finish();
	}
	
	public void LoadRegLogFrag()
	{
		//when back press load  frag reg and log
		Intent intent = new Intent(RegistrationActivity.this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	
		    if (keyCode == KeyEvent.KEYCODE_BACK) 
		    {
		    	int cnt=fm.getBackStackEntryCount();
			    Log.i("Rowan", "cnt : "+cnt);
			    
			    // With one entry left, back goes to LoginActivity instead of emptying the
			    // container.
			    if(cnt==1)
			    {
			    	LoadRegLogFrag();
			    }
			    
			    else 
			    	fm.popBackStackImmediate();
		    }
		    return false;
	}
	
	
}

/*
 * Hosts the login flow in R.id.container, showing either the login fragment or the
 * login/registration choice fragment. When the intent extra "popDialog" is non-empty, onCreate
 * shows the login fragment and passes that value to it as the "fragInfo" argument; otherwise it
 * shows the choice fragment. Fragments call the public methods to swap between the two, show the
 * login dialog, or move on to RegistrationActivity, MainActivity or PolicyActivity, and each of
 * those moves finishes this activity. The back key pops the fragment back stack.
 */
package com.quarobex.wipeout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;

/***
 * Hosts the login and login/registration choice fragments 
 **/
public class LoginActivity extends BaseActivity{
	
	FragmentLogin fragLogSuccess;
	FragmentLogReg fragLogReg;
	FragmentManager fm;
	ActionBar abs;
	/**
	 * The empty default means the length checks in onCreate never see null, even when there are no
	 * extras.
	 */
	String fragInfo = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main_screen);
    	fm = getSupportFragmentManager();
		
		fragLogSuccess = new FragmentLogin();
		fragLogReg = new FragmentLogReg();
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			fragInfo = extras.getString("popDialog");
			if(fragInfo == null)
				fragInfo = "";
			if(fragInfo.length() > 0) {
				Bundle args = new Bundle();
    			args.putString("fragInfo", fragInfo);
    			fragLogSuccess.setArguments(args);
			}
		}
		
		
		// On recreation the fragment manager restores its fragments itself, so adding one again
		// would create a duplicate.
		if (savedInstanceState == null) {
			if(fragInfo.length() > 0)
				fm.beginTransaction().add(R.id.container, fragLogSuccess).addToBackStack("fragLogSuccess").commit();
			else
				fm.beginTransaction().add(R.id.container, fragLogReg).addToBackStack("fragLogReg").commit();
		}
		
		abs = getSupportActionBar();
		abs.setTitle("WipeOut Policy");
		abs.setDisplayHomeAsUpEnabled(true);
		abs.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_back_dark));
	}

	public void logSuccessDialog(){
		String str = getFromPrefFile("pass");
    	SherlockDialogFragment newFragment = DialogLogFrag.newInstance(str); 
		newFragment.setStyle(SherlockDialogFragment.STYLE_NO_TITLE, 0);
    	newFragment.show(fm, "dialog");
	}
	
	public void LoginFrag(){
		// Each swap adds a back stack entry, so the back key returns to the previous fragment.
		fm.beginTransaction().replace(R.id.container, fragLogSuccess).addToBackStack("fragLogSuccess").commit();
	}

	public void RegLofFrag(){
		fm.beginTransaction().replace(R.id.container, fragLogReg).addToBackStack("fragLogReg").commit();
	}
	
	public void RegistrationFrag(){
		String chkReg = "RegSreenFrag";
		// A non-empty stored "regId" opens the activation screen instead of registration.
		if(getFromPrefFile("regId").length() > 0){
			chkReg = "ActivateSreenFrag";
		}
		Intent inte = new Intent(this,RegistrationActivity.class);
		inte.putExtra("loadFrag", chkReg);
		startActivity(inte);
		finish();
	}

	public void ToDashboard() {
		Intent inte = new Intent(this,MainActivity.class);
		startActivity(inte);
		finish();
	}
	
	public void LoadPolicyFrag() {
		Intent inte = new Intent(this,PolicyActivity.class);
		startActivity(inte);
		finish();
	}	 

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	int cnt = fm.getBackStackEntryCount();
        	Log.i("AppDebug","cnt : " + cnt);
        	// With one entry left, popping it would empty the container, so onExited runs instead;
        	// false is returned for every key, including back.
        	if(cnt == 1)
        		onExited();
        	else
        		fm.popBackStackImmediate(); 
        }
        return false;
    }
}

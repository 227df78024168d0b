/*
 * Settings menu with two buttons that hand navigation back to the host SettingsActivity: the first
 * opens the reset screen and the second the unregister screen. onCreateView binds the buttons.
 * onActivityCreated then sets the host's action bar title, applies the host's bold font and
 * registers this fragment as their click listener.
 */
package com.quarobex.wipeout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentSettingMain extends SherlockFragment implements View.OnClickListener {
	
	private Button resetFragBtn, deRegBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.setting_main, container, false);
		
		resetFragBtn = (Button) view.findViewById(R.id.r1c1);
		deRegBtn = (Button) view.findViewById(R.id.r2c1);
		
		return view;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((SettingsActivity) getSherlockActivity()).asb.setTitle("Application Settings");
		
		Typeface tfB = ((SettingsActivity) getSherlockActivity()).boldT;
		
		resetFragBtn.setTypeface(tfB);
		deRegBtn.setTypeface(tfB);		
		
		resetFragBtn.setOnClickListener(this);
		deRegBtn.setOnClickListener(this);		
		
	}

	@Override
	public void onClick(View v) {
		
		// Each case only calls the matching loader on the host; the fragment swap happens there.
		switch (v.getId()) {
		
			case R.id.r1c1:
				
				((SettingsActivity) getSherlockActivity()).loadResetFrag();
				
				break;
				
			case R.id.r2c1:
				
				((SettingsActivity) getSherlockActivity()).loadUnRegFrag();
				
				break;
			
		}
		
	}
		

}

/*
 * Inflates the first screen of the login flow, gives its three buttons the activity's bold
 * typeface, and routes each click to the matching LoginActivity method.
 */
package com.quarobex.wipeout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * LoginActivity's first screen: the choice of login, registration and policy.
 */
public class FragmentLogReg extends SherlockFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.log_reg_screen, container, false);
		LoginActivity act = (LoginActivity) getSherlockActivity();
		// One listener serves all three buttons, and onClick tells them apart by view id.
		for (int id : new int[] {R.id.loginBtn, R.id.registerBtn, R.id.policyBtn}) {
			Button btn = (Button) view.findViewById(id);
			btn.setTypeface(act.boldT);
			btn.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		LoginActivity act = (LoginActivity) getSherlockActivity();
		// Any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.loginBtn:
			act.LoginFrag();
			break;
		case R.id.registerBtn:
			act.RegistrationFrag();
			break;
		case R.id.policyBtn:
			act.LoadPolicyFrag();
			break;
		}
	}
}

/*
 * Lets the user replace the stored password using three fields for the old, new and confirmation
 * values. Submit checks them against the "pass" preference and a strength rule, then saves the new
 * value and restarts at the login screen. Cancel clears the fields and returns to the settings
 * fragment, and both buttons hide the soft keyboard first. The host must be a SettingsActivity,
 * which supplies fonts, the action bar, preferences and toasts.
 */
package com.quarobex.wipeout;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentChangePass extends SherlockFragment implements View.OnClickListener{

	
	private EditText changeTxt1;
	private EditText changeTxt2;
	private EditText changeTxt3;
	private Button changeCancel;
	private Button changeSubmit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_password, container, false);
		changeTxt1 = (EditText)view.findViewById(R.id.changeTxt1);
		changeTxt2 = (EditText)view.findViewById(R.id.changeTxt2);
		changeTxt3 = (EditText)view.findViewById(R.id.changeTxt3);
		changeCancel = (Button)view.findViewById(R.id.changeCancel);
		changeSubmit = (Button)view.findViewById(R.id.changeSubmit);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((SettingsActivity)getSherlockActivity()).asb.setTitle("Reset Password");
		Typeface rTxt = ((SettingsActivity)getSherlockActivity()).regularT;
		changeTxt1.setTypeface(rTxt);
		changeTxt2.setTypeface(rTxt);
		changeTxt3.setTypeface(rTxt);
		Typeface bTxt = ((SettingsActivity)getSherlockActivity()).boldT;
		changeCancel.setTypeface(bTxt);
		changeSubmit.setTypeface(bTxt);
		changeCancel.setOnClickListener(this);
		changeSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		//Hide keyboard
		BaseActivity.hideSoftKeyboard(getSherlockActivity());
		
		switch (v.getId()) {
		case R.id.changeSubmit : {
			onSubmitClicked();
		}
			break;
		
		case R.id.changeCancel:{
			changeTxt1.setText("");
			changeTxt2.setText("");
			changeTxt3.setText("");
			((SettingsActivity)getSherlockActivity()).loadSettingFrag();
		}
		break;
		}

	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure: any empty field, an old
	 * password that differs from the stored one, a new password that differs from its
	 * confirmation, then the strength pattern. Only when all pass is the new password written,
	 * after which the login activity starts and this activity finishes.
	 */
	private void onSubmitClicked(){
		String oPass = changeTxt1.getText().toString();
		String nPass = changeTxt2.getText().toString();
		String cPass = changeTxt3.getText().toString();
		String recordedPass = ((SettingsActivity)getSherlockActivity()).getFromPrefFile("pass");
		if(!(oPass.length() > 0 && nPass.length() > 0 && cPass.length() > 0)){
			((SettingsActivity)getSherlockActivity()).showToast("Fields must not be empty");
			return;
		} else if(recordedPass.compareTo(oPass) != 0){
			((SettingsActivity)getSherlockActivity()).showToast("Old password is incorrect");
			return;
		} else if(nPass.compareTo(cPass) != 0){
			((SettingsActivity)getSherlockActivity()).showToast("Passwords does not match");
			return;
		} else {
			boolean checkPassword = isValidPassword(nPass);
			if(checkPassword == true){
				((SettingsActivity)getSherlockActivity()).editPrefWith("pass",nPass);
				((SettingsActivity)getSherlockActivity()).showToast("Passwords reset successful!");
				Intent intent = new Intent(getSherlockActivity(),LoginActivity.class);
				startActivity(intent);
				getSherlockActivity().finish();
			} else {
				((SettingsActivity)getSherlockActivity()).showToast("Invalid password!");
			}
		}
		
	}

	/**
	 * Requires at least one lowercase letter, one digit, one uppercase letter and one of @#$%!,
	 * with the whole string 6 to 10 characters long. For example "Abc1@x" passes, "abc1@x" fails
	 * for lacking an uppercase letter, and "Abcdef1@xyz" fails at 11 characters.
	 */
	private boolean isValidPassword(String password)
	{
		Pattern pattern;
		Matcher matcher;
		final String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d)(?=.*[A-Z])(?=.*[@#$%!]).{6,10})";
		pattern = Pattern.compile(PASSWORD_PATTERN);
		matcher = pattern.matcher(password);
		return matcher.matches();

	}
}

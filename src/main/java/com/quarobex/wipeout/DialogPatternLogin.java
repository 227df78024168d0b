/*
 * Asks for the password before letting the user reach the pattern screen of MainActivity. The
 * entered text is compared with the "pass" preference. A match opens the pattern screen and closes
 * the dialog, while a mismatch shows a toast and keeps the dialog open for another try. rstBtn
 * only dismisses it.
 */
package com.quarobex.wipeout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class DialogPatternLogin extends SherlockDialogFragment implements View.OnClickListener {
	
	private Button enterSubmit, rstBtn;
	private EditText logPass;
	private RelativeLayout mainLayout;
	public DialogPatternLogin() {
		
	}
	
	public static DialogPatternLogin newInstance() {
		DialogPatternLogin frag = new DialogPatternLogin();
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Reuses the login_screen layout with its logo hidden, and onActivityCreated restyles the
		// root as a dialog panel.
		View view =  inflater.inflate(R.layout.login_screen,container, false);
		ImageView bLogo = (ImageView) view.findViewById(R.id.bLogo);
		bLogo.setVisibility(View.GONE);
		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
		logPass = (EditText) view.findViewById(R.id.logPass);
		enterSubmit = (Button) view.findViewById(R.id.enterSubmit);
		rstBtn = (Button) view.findViewById(R.id.rstBtn);	
		logPass.setHintTextColor(getResources().getColor(R.color.gray));
		Typeface reg = ((MainActivity)(getSherlockActivity())).regularT;
		Typeface regB = ((MainActivity)(getSherlockActivity())).boldT;	
		logPass.setTypeface(reg);
		enterSubmit.setTypeface(regB);
		rstBtn.setTypeface(regB);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCancelable(false);
		mainLayout.setBackgroundResource(R.drawable.progress_brown_back);
		// setPadding takes pixels, so the 30 and 20 paddings vary in physical size with screen
		// density.
		mainLayout.setPadding(30, 0, 30, 20);
		enterSubmit.setOnClickListener(this);
		rstBtn.setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.enterSubmit:
			checkCondition();
			break;
			
		case R.id.rstBtn:
			
			this.dismiss();
			break;
		}
	}
	
	private void checkCondition(){
		String getPass = ((MainActivity)(getSherlockActivity())).getFromPrefFile("pass");
		// The comparison is exact and case-sensitive. showPatternScreen runs before dismiss, so
		// the next screen is requested while this dialog is still showing.
		if(logPass.getText().toString().equals(getPass)){			
			((MainActivity)(getSherlockActivity())).showPatternScreen();
			this.dismiss();
		}
		else{
			((MainActivity)(getSherlockActivity())).showToast("Wrong password");
		}
	}
		
}

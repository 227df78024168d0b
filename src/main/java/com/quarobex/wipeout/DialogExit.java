/*
 * Asks the user to confirm quitting and, on OK, calls closeWipeOut on the hosting activity. That
 * activity must be a BaseActivity, both for the typefaces and for that call. The dialog fills the
 * shared registration-key layout with its own heading and question, hiding the key line and the
 * dIcon image.
 */
package com.quarobex.wipeout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class DialogExit extends SherlockDialogFragment implements View.OnClickListener{
	private TextView topHead,successTxt,regKeyTxt;
	private Button canBtn,okBtn;
	
	
	public DialogExit(){}	
	
	public static DialogExit newInstance() {
		DialogExit frag = new DialogExit();
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// Inflating with a null parent means the root's layout parameters from the XML are not
		// applied.
		View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.reg_key_dialog, null);
		topHead = (TextView) view.findViewById(R.id.topHead);
		successTxt = (TextView) view.findViewById(R.id.successTxt);
		regKeyTxt = (TextView)view.findViewById(R.id.regKeyTxt);
		canBtn = (Button) view.findViewById(R.id.canBtn);
		okBtn = (Button) view.findViewById(R.id.okBtn);
		
		ImageView dIcon = (ImageView) view.findViewById(R.id.dIcon);
		dIcon.setVisibility(View.GONE);
		ImageView eIcon = (ImageView) view.findViewById(R.id.eIcon);
		
		eIcon.setVisibility(View.VISIBLE);
		
		Typeface tf = ((BaseActivity)(getSherlockActivity())).regularT;
		Typeface tfB = ((BaseActivity)(getSherlockActivity())).boldT;
		topHead.setTypeface(tf);
		successTxt.setTypeface(tf);
		regKeyTxt.setTypeface(tf);
		okBtn.setTypeface(tfB);
		canBtn.setTypeface(tfB);		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Back presses and outside touches are ignored, which leaves the two buttons as the only
		// way out.
		setCancelable(false);
		regKeyTxt.setVisibility(View.GONE);
				
		topHead.setText("WipeOut Closing");
		successTxt.setText("Do you really want to quit?");
		okBtn.setOnClickListener(this);
		canBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
			// OK does not dismiss the dialog itself, and closing is left to closeWipeOut.
			case R.id.okBtn:
				((BaseActivity)getSherlockActivity()).closeWipeOut();
				break;
				
			case R.id.canBtn:
				this.dismiss();
				break;
		}
	}
	
}

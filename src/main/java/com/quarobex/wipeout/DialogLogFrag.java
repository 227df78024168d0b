/*
 * Shows the activation success message with a password text passed to newInstance, inside a
 * LoginActivity whose typefaces it uses. It cannot be cancelled by a back press or an outside
 * touch, and both buttons just dismiss it.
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

public class DialogLogFrag extends SherlockDialogFragment implements View.OnClickListener
{
	private TextView topHead,successTxt,regKeyTxt;
	private Button canBtn,okBtn;
	/**
	 * Static, so every instance shares it, and the dialog shows the text given to the most recent
	 * newInstance call. The value is held in the class rather than in the fragment arguments.
	 */
	private static String argString = "";
	
	public DialogLogFrag(){	}
	
	public static DialogLogFrag newInstance(String vOne) {
		DialogLogFrag frag = new DialogLogFrag();
		argString = vOne;
		return frag;
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		setCancelable(false);
		
		View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.reg_key_dialog, container, false);
		topHead = (TextView) view.findViewById(R.id.topHead);
		successTxt = (TextView) view.findViewById(R.id.successTxt);
		regKeyTxt = (TextView)view.findViewById(R.id.regKeyTxt);
		canBtn = (Button) view.findViewById(R.id.canBtn);
		okBtn = (Button) view.findViewById(R.id.okBtn);
		ImageView dIcon = (ImageView) view.findViewById(R.id.dIcon);
		dIcon.setVisibility(View.VISIBLE);
		ImageView eIcon = (ImageView) view.findViewById(R.id.eIcon);
		eIcon.setVisibility(View.GONE);
		
		Typeface tf = ((LoginActivity)(getSherlockActivity())).regularT;
		Typeface tfB = ((LoginActivity)(getSherlockActivity())).boldT;
		topHead.setTypeface(tfB);
		successTxt.setTypeface(tf);
		regKeyTxt.setTypeface(tfB);
		okBtn.setTypeface(tfB);
		canBtn.setTypeface(tfB);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		okBtn.setOnClickListener(this);
		canBtn.setOnClickListener(this);
		topHead.setText("Activation Successful!");
		successTxt.setText("Your Wipeout Password is");
		// argString starts as an empty string, so a dialog created without newInstance leaves this
		// line blank.
		regKeyTxt.setText(argString);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onClick(View v) {
		// OK and Cancel both only dismiss.
		this.dismiss();
	}
	
}

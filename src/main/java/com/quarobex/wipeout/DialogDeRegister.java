/*
 * Asks the user to confirm deregistration and, on OK, hands the work to the target fragment's
 * callToDeReg. It reuses the registration-key layout, hiding the key text and the dIcon image. Its
 * bold typeface comes from the hosting SettingsActivity, so it can only be shown from that
 * activity.
 */
package com.quarobex.wipeout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class DialogDeRegister extends SherlockDialogFragment implements View.OnClickListener{
	private TextView topHead,successTxt,regKeyTxt;
	private Button canBtn,okBtn;
	StolenAction stolenA;
	private String actKey;
		
	
	public DialogDeRegister(){
		
	}	
	
	public static DialogDeRegister newInstance() {
		DialogDeRegister frag = new DialogDeRegister();
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.reg_key_dialog, container, false);
		topHead = (TextView) view.findViewById(R.id.topHead);
		successTxt = (TextView) view.findViewById(R.id.successTxt);
		regKeyTxt = (TextView)view.findViewById(R.id.regKeyTxt);
		canBtn = (Button) view.findViewById(R.id.canBtn);
		okBtn = (Button) view.findViewById(R.id.okBtn);
		ImageView dIcon = (ImageView) view.findViewById(R.id.dIcon);
		dIcon.setVisibility(View.GONE);
		ImageView eIcon = (ImageView) view.findViewById(R.id.eIcon);
		eIcon.setVisibility(View.VISIBLE);
		Typeface tfB = ((SettingsActivity)(getSherlockActivity())).boldT;
		topHead.setTypeface(tfB);
		successTxt.setTypeface(tfB);
		regKeyTxt.setTypeface(tfB);
		okBtn.setTypeface(tfB);
		canBtn.setTypeface(tfB);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Back presses and outside touches are ignored, so the dialog only closes through its two
		// buttons.
		setCancelable(false);
		stolenA = new StolenAction(getSherlockActivity());
		regKeyTxt.setVisibility(View.GONE);
		topHead.setText("Deregistering WipeOut");
		successTxt.setText("Are you sure to deregister WipeOut? ");
		okBtn.setOnClickListener(this);
		canBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// The caller must set a FragmentDeRegister as the target fragment before showing the
		// dialog, because the OK branch casts to it and fails otherwise. The dialog is dismissed
		// before the call, so the confirmation is gone while deregistration runs.
		switch(v.getId()){
			case R.id.okBtn:
				this.dismiss();
				Log.d("Corvin","DeRegister Called");
				((FragmentDeRegister)getTargetFragment()).callToDeReg();
				
				break;
				
			case R.id.canBtn:
				this.dismiss();
				break;
		}
	}
	
}

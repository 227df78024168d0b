/*
 * Shows the registration success message with the stored registration key, from inside a
 * RegistrationActivity whose typefaces and preference reader it uses. Unlike the confirm dialogs
 * it shows dIcon and hides eIcon, and either button simply closes it.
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

public class DialogFragRegDone extends SherlockDialogFragment implements View.OnClickListener
{
	private TextView topHead,successTxt,regKeyTxt;
	private Button canBtn,okBtn;
	private String str;
	public DialogFragRegDone(){	}
	
	public static DialogFragRegDone newInstance(String vOne) {
		DialogFragRegDone frag = new DialogFragRegDone();
		return frag;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Set before the view is built, so the dialog cannot be dismissed by a back press or an
		// outside touch.
		setCancelable(false);
		View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.reg_key_dialog, null);
		topHead = (TextView) view.findViewById(R.id.topHead);
		successTxt = (TextView) view.findViewById(R.id.successTxt);
		regKeyTxt = (TextView)view.findViewById(R.id.regKeyTxt);
		canBtn = (Button) view.findViewById(R.id.canBtn);
		okBtn = (Button) view.findViewById(R.id.okBtn);
		ImageView dIcon = (ImageView) view.findViewById(R.id.dIcon);
		dIcon.setVisibility(View.VISIBLE);
		ImageView eIcon = (ImageView) view.findViewById(R.id.eIcon);
		eIcon.setVisibility(View.GONE);
		Typeface bld = ((RegistrationActivity)(getSherlockActivity())).boldT;
		Typeface reg = ((RegistrationActivity)(getSherlockActivity())).regularT;
		topHead.setTypeface(bld);
		successTxt.setTypeface(reg);
		regKeyTxt.setTypeface(reg);
		okBtn.setTypeface(bld);
		canBtn.setTypeface(bld);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		topHead.setText(getResources().getString(R.string.regSuccess));
		successTxt.setText("Registration Key");
		okBtn.setOnClickListener(this);
		canBtn.setOnClickListener(this);
		// Reads the "regId" preference, and an empty value shows the text "Check email" in place
		// of the key.
		String gotKey = ((RegistrationActivity)getSherlockActivity()).getFromPrefFile("regId");
		if(gotKey.length()>0){
			str = gotKey;
		}else{
			str = "Check email";
		}
		regKeyTxt.setText(str);
	}
	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so OK and Cancel act the same.
		this.dismiss();
	}
}

/*
 * Shows a success notice that cannot be cancelled after a wipe; on OK it hands control back to the
 * host through afterWipeOutRescue. It reuses the reg_key_dialog layout and hides the key text and
 * the cancel button. It also shows the dIcon image in place of eIcon, so only the OK button stays
 * visible. onCreateView sets up and styles the views, and onActivityCreated sets the texts and the
 * listeners.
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

public class DialogWipeOutDone extends SherlockDialogFragment implements View.OnClickListener {

	private TextView topHead,successTxt,regKeyTxt;
	private Button okBtn,canBtn;
	
	public static DialogWipeOutDone newInstance(){
		DialogWipeOutDone frag = new DialogWipeOutDone();
		return frag;
	} // end newInstance()
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	setCancelable(false);
    	// The shared layout holds fields that do not apply here, so they are hidden just below.
    	View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.reg_key_dialog,null);
    	topHead = (TextView) view.findViewById(R.id.topHead);
    	successTxt = (TextView) view.findViewById(R.id.successTxt);
    	regKeyTxt = (TextView) view.findViewById(R.id.regKeyTxt);
    	regKeyTxt.setVisibility(View.GONE);
    	canBtn = (Button) view.findViewById(R.id.canBtn);
    	okBtn = (Button) view.findViewById(R.id.okBtn);
    	((ImageView) view.findViewById(R.id.dIcon)).setVisibility(View.VISIBLE);
    	((ImageView) view.findViewById(R.id.eIcon)).setVisibility(View.GONE);
    	canBtn.setVisibility(View.GONE);
    	
    	Typeface tf = ((MainActivity) getSherlockActivity()).regularT;
		Typeface tfB = ((MainActivity) getSherlockActivity()).boldT;
		
			// The heading uses the regular font here, while the buttons use the bold one.
			topHead.setTypeface(tf);
			successTxt.setTypeface(tf);
			regKeyTxt.setTypeface(tf);
			okBtn.setTypeface(tfB);
			canBtn.setTypeface(tfB);
		
		return view;
    } // end onCreateView()
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	setCancelable(false);
		okBtn.setOnClickListener(this);
		canBtn.setOnClickListener(this);
		topHead.setText("WipeOut Process Status");
		successTxt.setText("WipeOut operation of selected Files/Folders is successfully completed.");
		
    } // end onActivityCreated()

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.okBtn:
				// The host callback runs after dismiss, in the same click, so the host decides
				// what follows the wipe.
				dismiss();
				((MainActivity) getSherlockActivity()).afterWipeOutRescue();
			break;
			case R.id.canBtn:
				dismiss();
			break;
		} // end switch
	} // end onClick()
    
}

/*
 * Shows a notice that cannot be cancelled and asks the user to install the app from the Play
 * Store, with a tappable store link. Either action ends the host activity. It works only on
 * SplashOutActivity, whose fonts, online flag, toast and finish it uses. onCreateView builds and
 * styles the views, and onActivityCreated fills in the text and wires the link and the cancel
 * button. Tapping the link opens it only when the host reports being online; otherwise it shows a
 * toast and the dialog stays.
 */
package com.quarobex.wipeout;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class DialogValidity extends SherlockDialogFragment implements View.OnClickListener{

	private TextView topHead,successTxt,linkTxt;
	private Button canBtn;
	StolenAction stolenA;
	
	public static DialogValidity newInstance(){
		DialogValidity frag = new DialogValidity();
		return frag;
	} // end newInstance()
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.dialog_validity, container,false);
    	topHead = (TextView) view.findViewById(R.id.topHead);
    	successTxt = (TextView) view.findViewById(R.id.successTxt);
    	linkTxt = (TextView) view.findViewById(R.id.linkTxt);
    	canBtn = (Button) view.findViewById(R.id.canBtn);
    	((ImageView) view.findViewById(R.id.dIcon)).setVisibility(View.GONE);
		((ImageView) view.findViewById(R.id.eIcon)).setVisibility(View.VISIBLE);
    	
    	Typeface tf = ((SplashOutActivity) getSherlockActivity()).regularT;
		Typeface tfB = ((SplashOutActivity) getSherlockActivity()).boldT;
		
			topHead.setTypeface(tfB);
			successTxt.setTypeface(tfB);
			linkTxt.setTypeface(tf);
			canBtn.setTypeface(tfB);
		
		return view;
    } // end onCreateView()
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	setCancelable(false);
    	stolenA = new StolenAction(getSherlockActivity());
    	linkTxt.setVisibility(View.VISIBLE);
		topHead.setText("Valid Install");
		successTxt.setText("Install application from Google Play Store. Touching the bellow link, it will help you.");
		// The displayed text is also the URL: onClick parses whatever this view holds, so changing
		// this text changes the link that opens.
		linkTxt.setText("https://play.google.com/store/apps/details?id=com.quarobex.wipeout&hl=en");
		linkTxt.setOnClickListener(this);
		canBtn.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.canBtn:
				// Cancel closes the whole host activity, not just the dialog, because finish
				// follows dismiss.
				dismiss();
				((SplashOutActivity) getSherlockActivity()).finish();
			break;
			case R.id.linkTxt:
				// Offline, no intent is fired and the dialog stays open, so the user can retry or
				// cancel.
				if(((SplashOutActivity) getSherlockActivity()).isOnLine){
					// ACTION_VIEW on an https Uri lets any app registered for the link handle it.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkTxt.getText().toString()));
					startActivity(browserIntent);
					dismiss();
					((SplashOutActivity) getSherlockActivity()).finish();
				}
				else ((SplashOutActivity) getSherlockActivity()).showToast("Internet is not connected");
			break;
		} // end switch
	} // end onClick()
	
}

/*
 * Shows the deregistration notice with tappable links and two buttons. Cancel returns to the
 * settings fragment, while Deregister opens a DialogDeRegister whose target fragment is this one.
 * callToDeReg forwards to the host SettingsActivity's deRegister, and because it is public it can
 * be reached through that target reference.
 */
package com.quarobex.wipeout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragment;

public class FragmentDeRegister extends SherlockFragment implements View.OnClickListener{
	private TextView unregTxt;
	private Button unregBtn;
	private Button canBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.unreg_screen, container, false);
		unregTxt = (TextView)view.findViewById(R.id.unregTxt);
		unregBtn = (Button)view.findViewById(R.id.unregBtn);
		canBtn = (Button)view.findViewById(R.id.canBtn);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((SettingsActivity)getSherlockActivity()).asb.setTitle("Deregister WipeOut");
		Typeface tfB = ((SettingsActivity)getSherlockActivity()).boldT;
		String unregString = getSherlockActivity().getResources().getString(R.string.unregTxt);
		Spanned spannedText = Html.fromHtml(unregString);
		unregTxt.setText(spannedText);
		unregTxt.setMovementMethod(LinkMovementMethod.getInstance());
		// LinkMovementMethod makes the HTML links tappable, and their color is set to black.
		unregTxt.setLinkTextColor(getSherlockActivity().getResources().getColor(R.color.black));
		unregTxt.setLinksClickable(true);
		unregBtn.setOnClickListener(this);
		canBtn.setOnClickListener(this);
		unregTxt.setTypeface(tfB);
		unregBtn.setTypeface(tfB);
		canBtn.setTypeface(tfB);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.unregBtn:{
				// Setting this fragment as the target with request code 111 gives the dialog a
				// reference back here; STYLE_NO_TITLE removes its title bar.
				SherlockDialogFragment newFragment = DialogDeRegister.newInstance();
				newFragment.setStyle(SherlockDialogFragment.STYLE_NO_TITLE, 0);
				newFragment.setTargetFragment(FragmentDeRegister.this, 111);
				newFragment.show(getFragmentManager(),"dialogUnreg");
			}
			break;
			case R.id.canBtn:{
				((SettingsActivity)getSherlockActivity()).loadSettingFrag();
			}
			break;
		}
	}
	/**
	 * Forwards deregistration to the host, so the host must be a SettingsActivity for the cast to
	 * succeed.
	 */
	public void callToDeReg(){
		((SettingsActivity)getSherlockActivity()).deRegister();
	}
	
}

/*
 * Shows a help dialog whose text is an HTML string resource with inline icons; on OK it may tell
 * the host that a task finished. newInstance stores the list size in a static field shared by
 * every instance, so onClick sees the value from the latest call. onCreateView renders the HTML
 * and calls getDrawable for each img tag to map its source name to a bundled drawable.
 * onActivityCreated then makes the dialog non-cancelable and wires the OK button.
 */
package com.quarobex.wipeout;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class DialogRescueHelp extends SherlockDialogFragment implements View.OnClickListener,Html.ImageGetter {

	private TextView topHead,txt;
	private Button okBtn;
	/**
	 * This field is static and not part of the arguments, so it holds whatever the last
	 * newInstance call set for as long as the process lives.
	 */
	private static int rescSize = 0;
	
	public static DialogRescueHelp newInstance(int rListSize){
		DialogRescueHelp frag = new DialogRescueHelp();
		rescSize = rListSize;
		return frag;
	} // end newInstance()
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.dialog_rescue_help, container,false);
    	topHead = (TextView) view.findViewById(R.id.topHead);
    	txt = (TextView) view.findViewById(R.id.txt);
    	((ImageView) view.findViewById(R.id.dIcon)).setVisibility(View.GONE);
		((ImageView) view.findViewById(R.id.eIcon)).setVisibility(View.VISIBLE);
    	
    	Typeface tf = ((MainActivity) getSherlockActivity()).regularT;
		Typeface tfB = ((MainActivity) getSherlockActivity()).boldT;
		
			topHead.setTypeface(tfB);
			txt.setTypeface(tf);
		
		okBtn = (Button) view.findViewById(R.id.okBtn);
		okBtn.setTypeface(tfB);
		
		// With a null tag handler, only tags that Html handles itself are rendered, and each img
		// source is resolved through getDrawable.
		txt.setText(Html.fromHtml(getString(R.string.rescueHelp), this, null));
		return view;
    } // end onCreateView()
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	getDialog().setCancelable(false);
		okBtn.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.okBtn:
				// A size of zero or less reports the task done to the host before closing; any
				// positive size only closes the dialog.
				if(rescSize<=0)
					((MainActivity) getSherlockActivity()).oneTaskCompleted();
				dismiss();
			break;
		} // end switch
	} // end onClick()

	@Override
	public Drawable getDrawable(String source) {
		int id=0;
		// Names are matched exactly, and rmeBack.png and rRmv.png both map to the back icon.
		if(source.contentEquals("addR.png"))
			id = R.drawable.ic_action_menu_add;
		else if(source.contentEquals("rMe.png"))
			id = R.drawable.ic_rescueicon;
		else if(source.contentEquals("rmeBack.png"))
			id = R.drawable.ic_backicon;
		else if(source.contentEquals("delete.png"))
			id = R.drawable.ic_wipeout_icon;
		else if(source.contentEquals("rRmv.png"))
			id = R.drawable.ic_backicon;
		else if(source.contentEquals("rInfo.png"))
			id = R.drawable.ic_infoicon;
		else if(source.contentEquals("selecAll.png"))
			id = R.drawable.ic_menu_select_all;
		// Html needs a drawable with bounds, so the image is wrapped in a single-entry level list
		// sized to its intrinsic width and height; level 0 selects that entry.
		LevelListDrawable levels = new LevelListDrawable();
	    Drawable d = getResources().getDrawable(id);
	    levels.addLevel(0, 0, d);
	    levels.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	    return levels;
	} // end getDrawable()
	
}

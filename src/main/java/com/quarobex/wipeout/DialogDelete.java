/*
 * Confirms a wipe of the current selection and, on OK, triggers finalWipeOut on the
 * FragmentFileList in the container. newInstance packs the item count and an option string into
 * the arguments, and onActivityCreated unpacks them to pick the message. onCreateView styles the
 * shared layout with MainActivity's typefaces. The instance is retained and cannot be cancelled,
 * so only its buttons close it.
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

public class DialogDelete extends SherlockDialogFragment implements View.OnClickListener{
	private TextView topHead,successTxt,regKeyTxt;
	private Button canBtn,okBtn;
	private String qty,strOption;
	private String[] opArr;
	
	public DialogDelete(){}	
	
	/**
	 * winArg must hold three parts separated by "|": a selection marker and two boolean flags, as
	 * in "hasDir|false|false". itemsQty must parse as an integer.
	 */
	public static DialogDelete newInstance(String itemsQty,String winArg) {
		DialogDelete frag = new DialogDelete();
		Bundle args = new Bundle();
		args.putString("qty", itemsQty);
		args.putString("option", winArg);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		setCancelable(false);
		// qty and strOption come from the arguments, which the system keeps when it recreates the
		// dialog.
		setRetainInstance(true);
		View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.reg_key_dialog, container, false);
		topHead = (TextView) view.findViewById(R.id.topHead);
		successTxt = (TextView) view.findViewById(R.id.successTxt);
		regKeyTxt = (TextView)view.findViewById(R.id.regKeyTxt);
		regKeyTxt.setVisibility(View.GONE);
		canBtn = (Button) view.findViewById(R.id.canBtn);
		okBtn = (Button) view.findViewById(R.id.okBtn);
		ImageView dIcon = (ImageView) view.findViewById(R.id.dIcon);
		dIcon.setVisibility(View.GONE);
		ImageView eIcon = (ImageView) view.findViewById(R.id.eIcon);
		eIcon.setVisibility(View.VISIBLE);
		Typeface tf = ((MainActivity)(getSherlockActivity())).regularT;
		Typeface tfB = ((MainActivity)(getSherlockActivity())).boldT;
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
		qty = getArguments().getString("qty");
		strOption = getArguments().getString("option");
		// split takes a regex, so the bar is escaped, and fewer than three parts makes the index
		// lookups below throw. Boolean.parseBoolean treats anything other than "true", in any
		// letter case, as false.
		opArr = strOption.split("\\|");
		String pOption = opArr[0];
		boolean pInternal = Boolean.parseBoolean(opArr[1]);
		boolean pExternal = Boolean.parseBoolean(opArr[2]);
		okBtn.setOnClickListener(this);
		canBtn.setOnClickListener(this);
		String str ="";
		topHead.setText("WipeOut files/folder");
		String space = "\n\n\n";
		// Either storage flag wins over the count and shows the full-storage warning whatever qty
		// is. Otherwise qty "3" with "hasDir" gives the plural question, then three line breaks,
		// then the folders warning, while qty "1" gives the singular form.
		if(pInternal || pExternal){
			str = "You have selected Storage Drive. \nDo you really want to WipeOut full storage?";
		}
		else{
			if(Integer.valueOf(qty)>1){
				str = "Do you really want to WipeOut \n"
						+"selected "+qty+" items?";
				if(pOption.contentEquals("hasDir")){
					str = str +space+
							"Selection contains folders for wipeout, are you sure?";
				}
			}
			else{
				str = "Do you really want to WipeOut \n"
						+"selected "+qty+" item?";
				if(pOption.contentEquals("hasDir")){
					str = str +space+
					"Selection contains a folder for wipeout, are you sure?";
				}
			}
		}
		successTxt.setText(str);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.okBtn:
				this.dismiss();
				// If no FragmentFileList sits in the container, OK only closes the dialog.
				final FragmentFileList flst = (FragmentFileList)getFragmentManager().findFragmentById(R.id.container);
				if(flst!=null){
					flst.finalWipeOut();
				}
				break;
				
			case R.id.canBtn:
				this.dismiss();
				break;
		}
	}
	
	@Override
	public void onDestroyView() {
	    // For a retained dialog the dismiss listener is cleared before the view goes, so tearing
	    // down the view on a configuration change does not dismiss the fragment itself.
	    if (getDialog() != null && getRetainInstance())
	        getDialog().setOnDismissListener(null);
	    super.onDestroyView();
	}
}

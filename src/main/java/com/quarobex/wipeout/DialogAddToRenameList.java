/*
 * Shows a dialog with a text field for adding a custom entry to the renaming list kept by
 * MainActivity. onCreateView inflates the layout and applies the activity's typefaces, and
 * onActivityCreated sets the hint and wires both buttons. On OK, loadNewName cleans the input with
 * makeValidFileName and puts it in front of the names from collectRList. It stores the joined
 * string under the "renames" preference and asks the FragmentFileList in the container to refresh.
 * The host must be a MainActivity, since every typeface and preference call casts to it.
 */
package com.quarobex.wipeout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.List;

public class DialogAddToRenameList extends SherlockDialogFragment implements View.OnClickListener{
	
	private EditText editTxt;
	private Button okBtn,canBtn;
	
	public DialogAddToRenameList(){	}
	
	public static DialogAddToRenameList newInstance() {
		DialogAddToRenameList frag = new DialogAddToRenameList();
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view =  getSherlockActivity().getLayoutInflater().inflate(R.layout.dialog_rename, container, false);
		TextView topHead = (TextView) view.findViewById(R.id.topHead);
		TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		editTxt = (EditText) view.findViewById(R.id.editTxt);
		ImageView dIcon = (ImageView) view.findViewById(R.id.dIcon);
		dIcon.setVisibility(View.GONE);
		ImageView eIcon = (ImageView) view.findViewById(R.id.eIcon);
		eIcon.setVisibility(View.VISIBLE);		
		Typeface tf = ((MainActivity)(getSherlockActivity())).regularT;
		Typeface tfB = ((MainActivity)(getSherlockActivity())).boldT;
		topHead.setTypeface(tfB);
		titleTxt.setTypeface(tf);
		editTxt.setTypeface(tf);
		okBtn = (Button) view.findViewById(R.id.okBtn);
		canBtn = (Button) view.findViewById(R.id.canBtn);
		okBtn.setTypeface(tfB);
		canBtn.setTypeface(tfB);		
		
		topHead.setText("Add text");
		titleTxt.setText("Add text to renaming list");
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		editTxt.setHint("Enter custom name");
		okBtn.setOnClickListener(this);
		canBtn.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.okBtn:
				this.dismiss();				
				loadNewName();				
				break;
				
			case R.id.canBtn:				
				this.dismiss();
				break;
				
		}
	}
	
	/**
	 * Does nothing when the cleaned text is empty, so the dialog closes without a change.
	 * Otherwise the new name goes first and the existing names follow, separated by commas: a new
	 * "x" with stored names a and b gives "x,a,b".
	 */
	private void loadNewName(){
		String nTxt = editTxt.getText().toString();
		// Input made only of stripped characters counts as empty.
		int len = makeValidFileName(nTxt).length();
		if(len>0){
			nTxt = makeValidFileName(nTxt);
			Log.d("Corvin",nTxt);
			List<FileListModel> rNems = ((MainActivity)(getSherlockActivity())).collectRList();
			String newStr = nTxt+",";
			for(int i=0;i<rNems.size();i++){
				if(i<rNems.size()-1){
					newStr = newStr+rNems.get(i).getName()+",";
				}
				else{
					newStr = newStr+rNems.get(i).getName();
				}
			}
			Log.d("Corvin", "newStr : "+newStr);
			((MainActivity)(getSherlockActivity())).editPrefWith("renames", newStr);
			((MainActivity)(getSherlockActivity())).showToast("New text added successfully");
			// The list fragment is looked up by its container id. If none is attached there, the
			// preference is still saved but nothing is refreshed.
			FragmentFileList parentFrag = (FragmentFileList) getFragmentManager().findFragmentById(R.id.container);
			if (parentFrag != null) {
				parentFrag.OptionFileNameClicked();
			}
			this.dismiss();						
		}
	}
	
	/**
	 * Copies the input one character at a time and keeps only those not found in chkStr, so
	 * "a/b:c" becomes "abc". Input made only of such characters yields an empty string, and a null
	 * argument throws on length().
	 */
	public static String makeValidFileName(String fileName) {
        // remove all invalid characters
        int strL = fileName.length();
        char[] tempArr = new char[strL];
        fileName.getChars(0, strL, tempArr, 0);
        StringBuffer arrSb = new StringBuffer ();
        String chkStr = "|\\?*<\":>+[]/\'";
        for (int i = 0; i < strL; i++) {
            char c = tempArr[i];
            if(chkStr.indexOf(c, 0)<0){
            	arrSb.append(c);
            }
        }        
        return arrSb.toString();
    }	
}

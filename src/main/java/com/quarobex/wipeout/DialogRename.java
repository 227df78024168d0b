/*
 * Shows a dialog that cannot be cancelled and lets the user edit one name; on confirm, it replaces
 * that name inside a comma-separated preference list. newInstance puts the text in the arguments,
 * and onCreateView builds the views and styles them with the host's fonts. onActivityCreated fills
 * the views and wires the buttons, so it must run before any click. onClick rebuilds the list and
 * saves it through the host, shows a toast and asks the fragment in the container to refresh.
 * Every font and preference call casts the host to MainActivity.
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

public class DialogRename extends SherlockDialogFragment implements View.OnClickListener {

	private TextView topHead, titleTxt;
	private EditText editTxt;
	private Button okBtn, canBtn;
	/**
	 * Original text read from the arguments in onActivityCreated; onClick compares the edit
	 * against it and matches list entries to it.
	 */
	private String argString;
	
	/**
	 * The text to edit travels in the arguments, so a recreated dialog still has it; the dialog
	 * shows it and later compares the edit against it.
	 */
	public static DialogRename newInstance(String Str){
		DialogRename frag = new DialogRename();
		Bundle args = new Bundle();
		args.putString("text", Str);
		frag.setArguments(args);
		return frag;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated with no parent, so the layout root's own layout parameters are not applied; the
    	// dialog window hosts the view.
    	View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.dialog_rename,null);
    	topHead = (TextView) view.findViewById(R.id.topHead);
    	titleTxt = (TextView) view.findViewById(R.id.titleTxt);
    	editTxt = (EditText) view.findViewById(R.id.editTxt);
    	((ImageView) view.findViewById(R.id.dIcon)).setVisibility(View.GONE);
    	((ImageView) view.findViewById(R.id.eIcon)).setVisibility(View.VISIBLE);
    	
    	// The fonts are fields of the host, and the cast throws ClassCastException if another
    	// activity shows this dialog.
    	Typeface tf = ((MainActivity) getSherlockActivity()).regularT;
		Typeface tfB = ((MainActivity) getSherlockActivity()).boldT;
		
			topHead.setTypeface(tfB);
			titleTxt.setTypeface(tf);
			editTxt.setTypeface(tf);
		
		okBtn = (Button) view.findViewById(R.id.okBtn);
		canBtn = (Button) view.findViewById(R.id.canBtn);
		okBtn.setTypeface(tfB);
		canBtn.setTypeface(tfB);
		
		return view;
    } // end onCreateView()
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Back and outside touches do not close the dialog; only the two buttons can.
    	setCancelable(false);
		argString = getArguments().getString("text");
		topHead.setText("Edit selected name");
		titleTxt.setText("Edit or change the selected text");
		editTxt.setText(argString);
		// Places the cursor after the last character, so typing appends to the old name.
		editTxt.setSelection(editTxt.getText().length());
		okBtn.setOnClickListener(this);
		canBtn.setOnClickListener(this);
    } // end onActivityCreated()

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.okBtn:
				String editedTxt = editTxt.getText().toString();
				String prefVal = ((MainActivity) getSherlockActivity()).getFromPrefFile("reName");
				// An empty preference splits into one empty entry, and trailing empty entries are
				// dropped by split.
				String[] strArr = prefVal.split(",");
				String str = "";
				// An unchanged edit saves nothing and leaves the dialog open; the else branch only
				// shows a toast.
				if(!editedTxt.contentEquals(argString)){
					for(int i=0;i<strArr.length;i++){
						// Only entries equal to the original text are replaced. Example: original
						// "report", entries "report,notes" gives "newName,notes".
						if(argString.contentEquals(strArr[i]))
							strArr[i] = editTxt.getText().toString();
						// Commas go only between entries, so the rebuilt string keeps its shape:
						// three entries give "a,b,c" with two commas.
						if(i<strArr.length-1)
							str += strArr[i]+",";
						else
							str += strArr[i];
					}
					Log.d("Kestrel","After : "+str);
					((MainActivity) getSherlockActivity()).editPrefWith("renames",str);
					((MainActivity) getSherlockActivity()).showToast("Text updated");
					// The refresh happens only if the container currently holds a fragment, and
					// the cast assumes it is a FragmentFileList.
					FragmentFileList frag = (FragmentFileList) getFragmentManager().findFragmentById(R.id.container);
					if(frag!=null)
						frag.OptionFileNameClicked();
					dismiss();
				}
				else ((MainActivity) getSherlockActivity()).showToast("Same text");
			break;
			case R.id.canBtn:
				dismiss();
			break;
		} // end switch
	} // end onClick()
    
}

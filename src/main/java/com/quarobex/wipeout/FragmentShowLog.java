package com.quarobex.wipeout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class FragmentShowLog extends SherlockDialogFragment {

	private Button kBtn; // Okey Button
	private TextView logTxt, fileTitle; // Text as Name Says

	static FragmentShowLog newInstance() {
		FragmentShowLog f = new FragmentShowLog();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = getSherlockActivity().getLayoutInflater().inflate(
				R.layout.show_log, null);

		// Get All IDs Here
		logTxt = (TextView) view.findViewById(R.id.logTxt);
		fileTitle = (TextView) view.findViewById(R.id.fileTitle);
		kBtn = (Button) view.findViewById(R.id.kBtn);

		return view;

	}
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		setCancelable(true); // Sets true to dismiss it on back button

		Typeface reg = ((MainActivity) getSherlockActivity()).regularT; // Get Regular Font

		// Applies Regular Font Here
		logTxt.setTypeface(reg);
		fileTitle.setTypeface(reg);

		String logString = ((MainActivity) getSherlockActivity()).read(
				"WipeOutLog.txt", getSherlockActivity()); // Get Data From A File
		logTxt.setText(logString); // Sets string into TextView

		fileTitle.setText("WipOut Log"); // Sets Custom TextView Title

		// Finish DialogFragment On Okey
		kBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss(); // Finish Fragment
			}
		});

	}

}

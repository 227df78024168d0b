/*
 * Builds the pattern screen with its three fields filled from the stored values under patString,
 * patRepeate and patIsAct. On save it validates the bits and the repeat count and writes all three
 * back. Nothing is written unless both checks pass, so a failed save leaves the earlier values in
 * place.
 */
package com.quarobex.wipeout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Shows and edits the wipe pattern, its repeat count and whether the wipe uses it.
 */
public class FragmentPattern extends SherlockFragment implements View.OnClickListener {

	private EditText patString, patRepeat;
	private CheckBox patActive;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pattern_screen, container, false);
		patString = (EditText) view.findViewById(R.id.patString);
		patRepeat = (EditText) view.findViewById(R.id.patRepeat);
		patActive = (CheckBox) view.findViewById(R.id.patActive);
		Button patSave = (Button) view.findViewById(R.id.patSave);
		MainActivity act = (MainActivity) getSherlockActivity();
		patString.setTypeface(act.regularT);
		patRepeat.setTypeface(act.regularT);
		patSave.setTypeface(act.boldT);
		patString.setText(act.getFromPrefFile("patString"));
		patRepeat.setText(act.getFromPrefFile("patRepeate"));
		// Only the exact text "yes" ticks the box; any other stored value, including an empty one,
		// leaves it unticked.
		patActive.setChecked(act.getFromPrefFile("patIsAct").contentEquals("yes"));
		patSave.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity act = (MainActivity) getSherlockActivity();
		act.abs.setDisplayShowCustomEnabled(false);
		act.abs.setDisplayShowTitleEnabled(true);
		act.abs.setTitle("WipeOut Pattern");
	}

	@Override
	public void onClick(View v) {
		MainActivity act = (MainActivity) getSherlockActivity();
		String bits = patString.getText().toString();
		// The "+" rejects an empty pattern. For example, "0110" passes but "012" and "" fail.
		if (!bits.matches("[01]+")) {
			act.showToast("Pattern must hold only 0 and 1");
			return;
		}
		String repeat = patRepeat.getText().toString();
		// A blank field is saved as "0". When the pattern is in use, GutmannAlgorithm raises a
		// repeat of 0 to one pass.
		if (repeat.length() == 0) {
			repeat = "0";
		}
		try {
			// The parse only validates. A value past Integer.MAX_VALUE, such as 3000000000, throws
			// and blocks the save, while an accepted value is stored as the typed text.
			Integer.parseInt(repeat);
		} catch (NumberFormatException e) {
			act.showToast("Repeat count is too large");
			return;
		}
		act.editPrefWith("patString", bits);
		act.editPrefWith("patRepeate", repeat);
		// Saved as "yes" or "no", the same values onCreateView tests for.
		act.editPrefWith("patIsAct", patActive.isChecked() ? "yes" : "no");
		act.showToast("Pattern saved");
	}
}

/*
 * Runs the password screen inside LoginActivity. On submit it checks in turn that the app is
 * activated, records today's date, and runs the expiry check. Only then does it compare the typed
 * text with the stored "pass" and open the dashboard. The reset button skips all checks and calls
 * RegLofFrag.
 */
package com.quarobex.wipeout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The password screen. Only an activated install whose licence has not expired is let in, and
 * only with the stored password.
 */
public class FragmentLogin extends SherlockFragment implements View.OnClickListener {

	private EditText logPass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_screen, container, false);
		logPass = (EditText) view.findViewById(R.id.logPass);
		Button enterSubmit = (Button) view.findViewById(R.id.enterSubmit);
		Button rstBtn = (Button) view.findViewById(R.id.rstBtn);
		LoginActivity act = (LoginActivity) getSherlockActivity();
		logPass.setTypeface(act.regularT);
		enterSubmit.setTypeface(act.boldT);
		rstBtn.setTypeface(act.boldT);
		enterSubmit.setOnClickListener(this);
		rstBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// The savedInstanceState check stops the dialog from showing again when the fragment is
		// recreated, for example on rotation. An empty fragInfo counts as absent.
		if (savedInstanceState == null && args != null && args.getString("fragInfo", "").length() > 0) {
			((LoginActivity) getSherlockActivity()).logSuccessDialog();
		}
	}

	@Override
	public void onClick(View v) {
		LoginActivity act = (LoginActivity) getSherlockActivity();
		if (v.getId() == R.id.rstBtn) {
			act.RegLofFrag();
			return;
		}
		if (!act.isActiveApp()) {
			act.showToast("WipeOut is not activated");
			return;
		}
		// The date is written as dd/MM/yyyy before getExpiryTest runs. Install.activated in the
		// tests writes the expiry date in the same pattern.
		act.editPrefWith("todayDate", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));
		try {
			if (act.getExpiryTest()) {
				act.showToast("Application crosses the expiry date");
				return;
			}
		} catch (ParseException e) {
			act.showToast("Expiry date can not be read");
			return;
		}
		String pass = logPass.getText().toString();
		// The length check means an empty entry is refused even when the stored password is also
		// empty.
		if (pass.length() > 0 && pass.equals(act.getFromPrefFile("pass"))) {
			act.ToDashboard();
		} else {
			act.showToast("Wrong password");
		}
	}
}

/*
 * Collects a purchase ID, first and last name, phone and email in a registration form, checks
 * them, and sends them with the host's device ID to the host's licence URL on a background task.
 * onCreateView binds the views, and onActivityCreated styles them and routes both buttons to
 * onClick. The right button runs checkValidity, copies the field values into the shared toSend
 * list, and starts SendJData if a network is up. SendJData posts a pipe-joined, URL-encoded
 * request. It then either toasts a server error code, or slices fixed positions of the reply into
 * dates and a key, stores them through the host and shows its success dialog. The host must be a
 * RegistrationActivity, because each access to its fonts, URL and helpers casts to it.
 */
package com.quarobex.wipeout;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FragmentRegistration extends SherlockFragment implements View.OnClickListener {

	private EditText purchaseTxt, nemFTxt, nemLTxt, fonTxt, emailTxt; // Content as name says
	private Button lBtn, rBtn; // Left & Right Buttons
	/**
	 * Rebuilt by onClick in the fixed order purchase ID, first name, last name, phone, email,
	 * device ID. SendJData reads it by index both to build the request and again in onPostExecute.
	 */
	private List<String> toSend; // List to hold reg info
	/**
	 * Refreshed by checkValidity from the form and the host each time the right button is pressed,
	 * then copied into toSend.
	 */
	private String gotFNem, gotLNem, gotEmail, gotFone, gotPurchId, gotDId; // Based on name
	Typeface regFont, boldFont; // Used to hold typefaces

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.reg_screen, container, false);

		purchaseTxt = (EditText) rootView.findViewById(R.id.purchaseTxt);
		nemFTxt = (EditText) rootView.findViewById(R.id.nemFTxt);
		nemLTxt = (EditText) rootView.findViewById(R.id.nemLTxt);
		fonTxt = (EditText) rootView.findViewById(R.id.fonTxt);
		emailTxt = (EditText) rootView.findViewById(R.id.emailTxt);
		lBtn = (Button) rootView.findViewById(R.id.lBtn);
		rBtn = (Button) rootView.findViewById(R.id.rBtn);

		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
		// invoked.
		setHasOptionsMenu(true); // Enables options menu

		ActionBar asb = getSherlockActivity().getSupportActionBar();

		asb.setBackgroundDrawable(getSherlockActivity().getResources()
				.getDrawable(R.drawable.actionbar_back_dark));
		asb.setTitle(getSherlockActivity().getResources().getString(
				R.string.reg_title));
		asb.show();

		// The cast throws ClassCastException if the fragment is hosted by any activity other than
		// RegistrationActivity.
		regFont = ((RegistrationActivity) getSherlockActivity()).regularT;
		boldFont = ((RegistrationActivity) getSherlockActivity()).boldT;

		purchaseTxt.setTypeface(regFont);
		nemFTxt.setTypeface(regFont);
		nemLTxt.setTypeface(regFont);
		fonTxt.setTypeface(regFont);
		emailTxt.setTypeface(regFont);
		lBtn.setTypeface(boldFont);
		rBtn.setTypeface(boldFont);

		// The email box starts with the address held by the host, so the user can submit it
		// unchanged.
		emailTxt
				.setText(((RegistrationActivity) getSherlockActivity()).email);

		lBtn.setOnClickListener(this);
		rBtn.setOnClickListener(this);

	}

	/**
	 * Reads two digits at a time and appends one character per pair, so "6566" gives "AB". The
	 * loop stops at length minus one, so an odd trailing digit is dropped: a 27-character input
	 * yields 13 characters and a 3-character input yields one. A pair that is not a decimal number
	 * makes parseInt throw NumberFormatException.
	 */
	public String convertHexToString(String hex) {
		StringBuilder sb = new StringBuilder();

		// Read the input two digits at a time
		for (int i = 0; i < hex.length() - 1; i += 2) {

			// grab the digits in pairs
			String output = hex.substring(i, (i + 2));
			// each pair is parsed as a decimal character code
			int decimal = Integer.parseInt(output);

			char temp = (char) decimal;
			sb.append(temp);

		}
		return sb.toString();
	}

	/**
	 * Translates each letter through the ten-entry table into a digit and passes the digit string
	 * to toDateFormate. A character with no entry makes get return null, so the toString call
	 * throws NullPointerException.
	 */
	private String mappedString(String str) {
		String s = "";
		HashMap<Character, Character> hashM = new HashMap<Character, Character>();

		hashM.put('Z', '0');
		hashM.put('X', '1');
		hashM.put('U', '2');
		hashM.put('S', '3');
		hashM.put('Q', '4');
		hashM.put('O', '5');
		hashM.put('M', '6');
		hashM.put('K', '7');
		hashM.put('I', '8');
		hashM.put('G', '9');

		for (int j = 0; j < str.length(); j++) {

			s = s + hashM.get(str.charAt(j)).toString();

		}

		return toDateFormate(s);

	}

	private String toDateFormate(String s) {
		// Drops the last five characters and keeps the rest for the yyyyMMdd parse. An input
		// shorter than five characters throws StringIndexOutOfBoundsException.
		String s1 = s.substring(0, s.length() - 5);

		SimpleDateFormat smpd = new SimpleDateFormat("yyyyMMdd",
				Locale.getDefault());
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		Date date;
		// On ParseException the trimmed digits are returned as they are, not reformatted.
		try {
			date = smpd.parse(s1);
			s1 = format.format(date);
		} catch (ParseException e) {

		}

		return s1;

	}

	/**
	 * Runs one registration request. The dialog opens on the UI thread, the POST runs in
	 * doInBackground, and onPostExecute acts on the reply text.
	 */
	private class SendJData extends AsyncTask<List<String>, Integer, String> {

		private String reply = "";
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is not cancelable, so the form cannot be used again until onPostExecute
			// dismisses it.
			dialog = new ProgressDialog(getSherlockActivity(), R.style.MyTheme);
			dialog.setMessage("in progress, please wait.");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(List<String>... params) {

			HttpClient client = new DefaultHttpClient();

			String pipe = "|";
			String empty = "empty";

			// Builds the pipe-separated request: "wipeout", then purchase ID, first name, "empty",
			// last name, "empty", email, four "empty", phone, three "empty", and the device ID
			// last.
			String extend = "wipeout" + pipe + params[0].get(0) + pipe
					+ params[0].get(1) + pipe + empty + pipe
					+ params[0].get(2) + pipe + empty + pipe
					+ params[0].get(4) + pipe + empty + pipe + empty + pipe
					+ empty + pipe + empty + pipe + params[0].get(3) + pipe
					+ empty + pipe + empty + pipe + empty + pipe
					+ params[0].get(5);

			try {

				// The whole request is URL-encoded as UTF-8 and appended to the host's LicenceUrl,
				// so it travels in the URL of the POST rather than in a body.
				String url = ((RegistrationActivity) getSherlockActivity()).LicenceUrl
						+ URLEncoder.encode(extend, "UTF-8").toString();

				Log.d("WipeOutReg", "Reg URL: " + url);

				HttpPost post = new HttpPost(url);

				HttpResponse response = client.execute(post);

				if (response != null) {
					reply = EntityUtils.toString(response.getEntity());
				}

			} catch (Exception e) {
				// Any failure is only logged and reply stays "", which onPostExecute reports as no
				// response.
				Log.d("WipeOutReg", "Catch - " + e.toString());
			}

			Log.d("WipeOutReg", "Request - " + extend);

			return reply;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Displaying Registration RESULT
			Log.d("WipeOutReg", "result - " + result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// These three exact replies are error codes and are shown to the user as they are.
			// Anything else that is not empty is parsed as a successful registration.
			if (result.contentEquals("RUNNING_OUT_OF_LICENSES")
					|| result.contentEquals("ERR_ALREADY_REGISTERED")
					|| result.contentEquals("INVALID_PURCHASE_ID_OR_EMAIL_ID")) {

				((RegistrationActivity) getSherlockActivity())
						.showToast(result);

			} else if (result.contentEquals("")) {
				dialog.dismiss();

				((RegistrationActivity) getSherlockActivity())
						.showToast("No responce from server");

			} else {

				// Only the form is cleared here. toSend is left as it is and is read a few lines
				// below.
				resetForm(); // Clear all fields

				// Only the first pipe-separated segment is used, and it must be at least 246
				// characters long or the substring calls throw.
				String[] str = result.split("\\|");

				// Fields are taken from fixed positions of the first segment
				String purIdNew = str[0].substring(38, 38 + 13);
				// Each field is cut from a fixed offset and length in that segment.
				String LastName = str[0].substring(27, 27 + 3);
				String FirstName = str[0].substring(139, 139 + 4);
				String ExpDate = str[0].substring(73, 73 + 27);
				String ActivationDate = str[0].substring(177, 177 + 27);
				String ActivationKey = str[0].substring(236, 246);
				// The purchase ID and email stored below come from the request list, not from the
				// server reply.
				String purId = toSend.get(0).toString();

				FirstName = convertHexToString(FirstName);
				LastName = convertHexToString(LastName);
				// Trace: 27 characters give 13 characters after convertHexToString, and
				// mappedString turns them into 13 digits. Dropping five leaves 8 digits for
				// yyyyMMdd, which are returned as dd/MM/yyyy.
				ExpDate = mappedString(convertHexToString(ExpDate));
				ActivationDate = mappedString(convertHexToString(ActivationDate));

				String email = toSend.get(4).toString();

				Log.d("WipeOutReg", "PurchaseIdNew : " + purIdNew);
				Log.d("WipeOutReg", "PurchaseId : " + purId);
				Log.d("WipeOutReg", "FirstName : " + FirstName);
				Log.d("WipeOutReg", "LastName : " + LastName);
				Log.d("WipeOutReg", "ExpDate : " + ExpDate);
				Log.d("WipeOutReg", "ActivationDate : " + ActivationDate);
				Log.d("WipeOutReg", "EmailId : " + email);
				Log.d("WipeOutReg", "ActivationKey : [hidden]");

				((RegistrationActivity) getSherlockActivity()).savetoPref(
						"wipeout", ExpDate, ActivationDate, ActivationKey,
						email, purId, "no");
				((RegistrationActivity) getSherlockActivity())
						.regSuccessDialog();

			}

		}

	}

	/**
	 * Clears all five input fields. It is used after a successful reply and for the refresh menu
	 * item.
	 */
	private void resetForm() {

		purchaseTxt.setText("");
		nemFTxt.setText("");
		nemLTxt.setText("");
		fonTxt.setText("");
		emailTxt.setText("");

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		// Uses the host's support menu inflater so the menu is an ActionBarSherlock menu.
		getSherlockActivity().getSupportMenuInflater().inflate(
				R.menu.reg_actionbar, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.action_refresh:

			this.resetForm();

			break;

		}

		// The refresh case falls through to the superclass result after clearing the form.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		// The keyboard is hidden on every button press, before the button is identified.
		BaseActivity.hideSoftKeyboard(getSherlockActivity());
		
		switch (v.getId()) {

		case R.id.rBtn:

			if (checkValidity()) {

				// A new list is made on each press, so the values from an earlier attempt are
				// never carried over.
				toSend = new ArrayList<String>();

				toSend.add(gotPurchId);
				toSend.add(gotFNem);
				toSend.add(gotLNem);
				toSend.add(gotFone);
				toSend.add(gotEmail);
				toSend.add(gotDId);

				 // The request is only started when isOnline reports a connected or connecting
				 // network. Otherwise only a toast is shown.
				 if (isOnline()) {
					 new SendJData().execute(toSend);
				 } else {
					 ((RegistrationActivity)
					 getSherlockActivity()).showToast("Device is offline");
				 }

			}

			break;

		case R.id.lBtn:

			((RegistrationActivity) getSherlockActivity()).LoadRegLogFrag();

			break;

		}

	}

	private boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSherlockActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline.
		return netInfo != null && netInfo.isConnectedOrConnecting();

	}

	/**
	 * Reads every field and checks each one without stopping at the first failure, so all errors
	 * appear at once. Format checks run only on non-empty email and phone values. Returns true
	 * only if no check set an error.
	 */
	private boolean checkValidity() {

		boolean check = true;

		gotEmail = emailTxt.getText().toString();
		gotFNem = nemFTxt.getText().toString();
		gotLNem = nemLTxt.getText().toString();
		gotFone = fonTxt.getText().toString();
		gotPurchId = purchaseTxt.getText().toString();
		gotDId = ((RegistrationActivity) getSherlockActivity()).macId;

		if (!isFieldEmpty(gotEmail)) {
			emailTxt.setError("Field is empty");
			check = false;
		} else if (!isValidEmailId(gotEmail)) { // Check Only If Field is not
												// Empty
			emailTxt.setError("Email is not valid");
			check = false;
		}

		if (!isFieldEmpty(gotFone)) {
			fonTxt.setError("Field is empty");
			check = false;
		} else if (!isValidPhoneNum(gotFone)) {
			fonTxt.setError("Not a Valid Number");
			check = false;
		}

		if (!isFieldEmpty(gotFNem)) {
			nemFTxt.setError("Field is empty");
			check = false;
		}

		if (!isFieldEmpty(gotLNem)) {
			nemLTxt.setError("Field is empty");
			check = false;
		}

		if (!isFieldEmpty(gotPurchId)) {
			purchaseTxt.setError("Field is empty");
			check = false;
		}

		return check;

	}

	// Returns true when the field has content
	private boolean isFieldEmpty(String txt) {

		return !TextUtils.isEmpty(txt);

	}

	private boolean isValidEmailId(String emailId) {

		Pattern EMAIL_ADDRESS_PATTERN = Pattern
				.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
						+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
						+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

		return !TextUtils.isEmpty(emailId)
				&& EMAIL_ADDRESS_PATTERN.matcher(emailId).matches();

	}

	/**
	 * Only the length is checked: 6 to 13 characters pass, so "12345" fails, any 13-character
	 * string passes and 14 fails. Characters are not checked to be digits.
	 */
	private boolean isValidPhoneNum(String phone) {

		return phone.length() < 6 ? false : phone.length() > 13 ? false
				: TextUtils.isEmpty(phone) ? false : true;

	}

}

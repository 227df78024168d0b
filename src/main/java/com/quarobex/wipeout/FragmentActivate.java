/*
 * Shows the stored purchase id and registration key as read-only fields, and lets the user
 * activate only after ticking the disclaimer checkbox. Ticking or unticking the box turns the
 * submit button on or off and saves the choice under the "iAgree" preference. Submitting first
 * runs the host's expiry test. It then checks that the device was online when the screen was set
 * up and that both fields are non-empty. Finally TokanAcknowledge posts the activation request and
 * either opens the login screen or toasts the server's reply. Every step casts the host to
 * RegistrationActivity, so it must be one.
 */
package com.quarobex.wipeout;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class FragmentActivate extends SherlockFragment implements
View.OnClickListener{

	private EditText purchTxt;
	private EditText regIdValue;
	private TextView disclaimTxt;
	private TextView purchTitle;
	private TextView regTitle;
	private Button activateSubmit;
	/**
	 * Loaded from the "purId" preference, shown in purchTxt and sent as the first pipe-separated
	 * request field.
	 */
	private String purchaseId;
	/**
	 * Loaded from the "regId" preference and sent as the activation_code query parameter.
	 */
	private String actKey;
	/**
	 * Captured once in onActivityCreated, so checkTokan sees connectivity as it was when the
	 * screen was built, not at click time.
	 */
	private boolean isOnLineCheck = false;
	/**
	 * Either "yes" or "no", set only when the checkbox is clicked; it becomes the fourth
	 * pipe-separated request field.
	 */
	private String iAgreeState;
	public String deviceEmail;
	private CheckBox disCB;
	private TextView disCBTxt;
	/**
	 * Mirrors the last checkbox click so the submit button can be restored when the view is
	 * rebuilt.
	 */
	private boolean isCBChecked = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activate_screen, container,
				false);
		regIdValue = (EditText) rootView.findViewById(R.id.regId);
		activateSubmit = (Button)rootView.findViewById(R.id.activateSubmit);
		purchTxt  = (EditText)rootView.findViewById(R.id.purchTxt);
		disclaimTxt = (TextView)rootView.findViewById(R.id.disclaimTxt);
		purchTitle = (TextView)rootView.findViewById(R.id.purchTitle);
		regTitle = (TextView)rootView.findViewById(R.id.regTitle);
		disCB = (CheckBox)rootView.findViewById(R.id.disCB);
		disCBTxt = (TextView)rootView.findViewById(R.id.disCBTxt);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps isCBChecked and iAgreeState across configuration changes,
		// and the button setup below relies on that.
		setRetainInstance(true);
		ActionBar asb = getSherlockActivity().getSupportActionBar();
		asb.setBackgroundDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.actionbar_back_dark));
		asb.setTitle(getSherlockActivity().getResources().getString(R.string.act_title));
		Typeface regFontAct = ((RegistrationActivity)getSherlockActivity()).regularT;
		Typeface boldFontAct = ((RegistrationActivity)getSherlockActivity()).boldT;
		purchaseId = ((RegistrationActivity)getSherlockActivity()).getFromPrefFile("purId");
		Log.d("Jordan","purchaseId : "+purchaseId);
		actKey = ((RegistrationActivity)getSherlockActivity()).getFromPrefFile("regId");
		regIdValue.setTypeface(regFontAct);
		purchTxt.setTypeface(regFontAct);
		activateSubmit.setTypeface(boldFontAct);
		disclaimTxt.setTypeface(regFontAct);
		purchTitle.setTypeface(boldFontAct);
		regTitle.setTypeface(boldFontAct);
		disCBTxt.setTypeface(boldFontAct);
		purchTxt.setText(purchaseId);
		regIdValue.setText(actKey);
		// Both fields are read-only
		purchTxt.setKeyListener(null);
		regIdValue.setKeyListener(null);
		disCB.setOnClickListener(this);
		// Restores the button state from the last checkbox click; removing the listener as well as
		// disabling the button keeps a grey button inert.
		if(isCBChecked){
			activateSubmit.setOnClickListener(this);
			activateSubmit.setTextColor(Color.BLACK);
			activateSubmit.setEnabled(true);
		}else{
			activateSubmit.setOnClickListener(null);
			activateSubmit.setTextColor(getResources().getColor(R.color.LightGrey));
			activateSubmit.setEnabled(false);
		}
		
		isOnLineCheck = ((RegistrationActivity)getSherlockActivity()).isOnline();
		disclaimTxt.setText(Html.fromHtml(getString(R.string.policyTxt)));
		deviceEmail = ((RegistrationActivity)getSherlockActivity()).getFromPrefFile("eMail");
		disclaimTxt.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.activateSubmit:{
				try {
					Log.d("Jordan", "Clicked1");
					afterActivateClicked();
				} catch (InterruptedException | ExecutionException e) {
					
				}
			}
			break;
			case R.id.disCB:{
			// Each click re-reads the checkbox, enables or disables submit to match, and saves the
			// answer right away, so it is stored even if activation is never submitted.
			if(disCB.isChecked()){
				iAgreeState = "yes";
				activateSubmit.setOnClickListener(this);
				activateSubmit.setTextColor(Color.BLACK);
				activateSubmit.setEnabled(true);
				isCBChecked = true;
			}else{
				iAgreeState = "no";
				activateSubmit.setOnClickListener(null);
				activateSubmit.setTextColor(getResources().getColor(R.color.LightGrey));
				activateSubmit.setEnabled(false);
				isCBChecked = false;
			}
			((RegistrationActivity)getSherlockActivity()).editPrefWith("iAgree", iAgreeState);
			}
		}
	}
	/**
	 * Refuses activation with a toast when the host's expiry test reports the app as expired; a
	 * ParseException from that test is only logged and nothing else happens.
	 */
	private void afterActivateClicked() throws InterruptedException, ExecutionException{
		boolean result=false;
		try {
			result= ((RegistrationActivity)getSherlockActivity()).getExpiryTest();
			if(result){
				((RegistrationActivity)getSherlockActivity()).showToast("Application crosses the expiry date");
			}else{
				checkTokan();
			}
		} catch (ParseException e) {
			Log.d("Jordan", "Catched Clicked2");
		}
	}
	
	/**
	 * Checks connectivity, then the purchase id, then the registration key, stopping at the first
	 * failure with a toast. Because get() waits for the task's result, this method returns only
	 * after the request has finished.
	 */
	private void checkTokan(){
		String regTxt = regIdValue.getText().toString();
		String purch = purchTxt.getText().toString();
		if(isOnLineCheck){
			if(purch.length() > 0){
				if(regTxt.length() > 0){
					try {
						new TokanAcknowledge().execute(purch,regTxt).get();
					} catch (InterruptedException e) {
						
					} catch (ExecutionException e) {
						
					}
				}else{
					((RegistrationActivity)getSherlockActivity()).showToast("Enter correct regitration key");
				}
			}else{
				((RegistrationActivity)getSherlockActivity()).showToast("Enter correct purchase id.");
			}
		}else{
			((RegistrationActivity)getSherlockActivity()).showToast("Internet is not available");
		}
	}

	/**
	 * Runs the activation request off the UI thread behind a progress dialog; the response text
	 * decides the outcome in onPostExecute.
	 */
	private class TokanAcknowledge extends AsyncTask<String, Integer, String> {
		
		private ProgressDialog dialog;
		String responseString = null;
		HttpResponse response;
		HttpPost post;
		String aUrl = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getSherlockActivity());
			dialog.setMessage("in progress, please wait.");
			// Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
			// closes it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			String extend = "active|"+params[0].toString()+"|"+deviceEmail+"|"+iAgreeState+"|";
			// Appended without encoding; the activation code comes from the actKey field and the
			// MAC address from the host activity.
			String extend2 = "&activation_code="+actKey+"&mac_address="+((RegistrationActivity)getSherlockActivity()).macId;
			Log.d("Jordan", "extend : "+extend);
			try {
				aUrl = RegistrationActivity.actDactUrl+URLEncoder.encode(extend,"UTF-8")+extend2;
				post = new HttpPost((aUrl));
				response = client.execute(post);
				if (response != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
				    response.getEntity().writeTo(out);
				    out.close();
				    responseString = out.toString();
				}
			} catch (ClientProtocolException e) {
				// The exception text becomes the response, so onPostExecute shows it to the user
				// as a toast.
				responseString = e.toString();
			} catch (IOException e) {
				responseString = e.toString();
			}
			return responseString;  
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog.isShowing())
				dialog.dismiss();
			Log.d("Jordan", "responseString : "+responseString);
			// Only an exact match of the whole body counts as success; any other text, including
			// exception text, is toasted as it stands.
			if(responseString.contentEquals("STATUS_UPDATED_SUCCESSFULLY")){
				((RegistrationActivity)getSherlockActivity()).LoadLoginActivity();
			}else{
				((RegistrationActivity)getSherlockActivity()).showToast(responseString);
			}
		}	
	}
}

/*
 * Base activity that gathers device state once on creation (network, storage, IMEI or serial,
 * Google account e-mail, Wi-Fi MAC), creates the GutmannAlgorithm wiper, loads fonts and opens two
 * preference files. Most app state, such as licence fields, pattern settings, rename names and the
 * rescue list, is stored as strings in "prefFile". editPrefWith and getFromPrefFile translate
 * short keys into the stored "x..." keys. The wipe log is a JSON array kept inside "wipeoutLog".
 * Because sp and logPref are set in onCreate, every preference helper needs onCreate to have run
 * first. The back key and onDestroy cancel gAlgo.wipeTask while isWipingActive is true.
 */
package com.quarobex.wipeout;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class BaseActivity extends SherlockFragmentActivity {

	// Server endpoints
	static String localAPI = "http://staging.example/projects/v2/";
	static String wipeOutAPI = "http://service.example/";
	/**
	 * Chosen when the class loads; the two URL constants below are built from it once, so changing
	 * theAPI later does not change them.
	 */
	static String theAPI = wipeOutAPI;
	/**
	 * Both URLs end in an open query parameter, so callers append the value.
	 */
	public static final String LicenceUrl = theAPI + "gen_license.php?firstname=";
	public static final String actDactUrl = theAPI + "custstat.php?firstname=";

	// Imei No.
	public String imei = "";
	public String email = "";
	public String macId = "";
	/**
	 * While true, the back key and onDestroy cancel gAlgo.wipeTask.
	 */
	public boolean isWipingActive = false;
	// Shared Preference.
	public SharedPreferences logPref;
	// Check for Network Connection and SD Card.
	public boolean isOnLine, isSDCard;
	// set the GutmannAlgorithm Class to Base Activity.
	public GutmannAlgorithm gAlgo;
	
	
	public Typeface regularT, boldT;

	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// These values are captured once per activity creation and are not refreshed later.
		isOnLine = isOnline();
		isSDCard = isStorageAvailable();
		imei = getIMEI();
		email = getEmailId(BaseActivity.this);
		macId = generateDeviceMACId();
		gAlgo = new GutmannAlgorithm(BaseActivity.this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must be assigned before savetoPref, editPrefWith, getFromPrefFile or the rescue helpers
		// run, since they all use sp directly.
		sp = getSharedPreferences("prefFile", Context.MODE_PRIVATE);
		logPref = getSharedPreferences("wipeoutLog",Context.MODE_APPEND);
		regularT = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular_0.ttf");
		boldT = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Bold.ttf");
	}
	
	

	// Checking Network is available or not.
	// Return true, if Network available.
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection that is still connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) { return true; }
		return false;
	}
	
	// Checking the SDCard is available or not.
	// Return true, if Sdcard is available.
	public boolean isStorageAvailable(){
		// True only for MEDIA_MOUNTED; storage mounted read-only counts as unavailable here.
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		return isSDPresent;
	}
	
	// Get the IMEI from the Device.
	// If no IMEI is found, the serial number (or the Android ID) is returned.
	public String getIMEI(){
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE) ;
		// getDeviceId can return null on devices without telephony, which is why the fallback
		// below exists.
		String tmDevice = telephonyManager.getDeviceId();               // IMEI for GSM, MEID or ESN for CDMA phones.
		String serialNumber = null;
		// Build.SERIAL equals Build.UNKNOWN when no serial is exposed; ANDROID_ID is used instead.
		if(!Build.UNKNOWN.equals(Build.SERIAL)){
		    serialNumber = Build.SERIAL;
		}else{
		    serialNumber = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		}
		if (tmDevice == null){ tmDevice = serialNumber;	}
		return tmDevice;
	}
	
	
	// Generate Device MAC Address.
	public String generateDeviceMACId(){
    	WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiInf = wifiMan.getConnectionInfo();
    	String macAddr = wifiInf.getMacAddress();	
    	return macAddr;
	}
	
	// Get the E-Mail Id from the Device.
	public String getEmailId(final Context context) {
		final Pattern emailPattern = Patterns.EMAIL_ADDRESS; 
	    final Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
	    String possibleEmail = "";
	    // The last Google account whose name matches the e-mail pattern wins; with no match the
	    // result is "".
	    for (final Account account : accounts) {
	        if(emailPattern.matcher(account.name).matches()) { possibleEmail = account.name;}
	    }
	    return possibleEmail;
	} 
	
	// To Hide Keyboard of Device.
	public static void hideSoftKeyboard (Activity activity) {
	    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
	
	// Checks if external storage is available for read and write.
	public boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) { return true; }
	    return false;
	}
	// Checks if external storage is available to at least read.
	public boolean isExternalStorageReadable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) { return true; }
	    return false;
	}
	
	
	SharedPreferences sp;
	public Date expiryDate;
	
	// Save some default values.
	public void savetoPref(String mPass, String mExp, String mActdate, String mReg, String mEmail, String mPatch, String isFirstTime){
    	// Writes the licence fields passed in plus fixed defaults in one commit; xIsActive is
    	// always reset to "No", and xToday starts as the activation date.
    	SharedPreferences.Editor e = sp.edit();
    	e.putString("xPass",mPass);
    	e.putString("xPiry",mExp);
    	e.putString("xActiv",mActdate);
    	e.putString("xReg",mReg);
    	e.putString("xPurch",mPatch);
    	e.putString("xIsActive","No");
    	e.putString("xIsFirstTime",isFirstTime);
    	e.putString("xEmail",mEmail);
    	e.putString("xToday",mActdate);
    	
    	// Default rename strings
    	String mRenames = "GrandCanayon,LasVegasTrip,OfficeParty,Nevada,Newyork,Disney,Photos,MD,India,Bahama";
    	// Comma-separated defaults, the same ten names that BaseReNamePrompts returns.
    	e.putString("xRenames",mRenames);
    	
    	// Default pattern string
    	String mPattern = "01010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101";
    	// Default wipe pattern, stored as a string under xPattern.
    	e.putString("xPattern",mPattern);
    	// Stolen flag
    	String mStolen = "0";
    	e.putString("xStolen",mStolen);
    	// Save to Disagree default
    	String mAgree = "no";
    	e.putString("xAgree", mAgree);
    	// Pattern Setting
    	String mPatRepeate = "0";
    	e.putString("xPatRepeate", mPatRepeate);
    	String mPatLog = "yes";
    	e.putString("xPatLog", mPatLog);
    	String mPatIsAct = "no";
    	e.putString("xPatIsAct" , mPatIsAct);
    	// Save Mac Address in default
    	e.putString("xMACAddress", generateDeviceMACId());
    	
    	// Runs before commit, so the location step starts while these edits are still pending.
    	AddLocationData();
    	// Method to push all values to Shared Preference file.
    	e.commit(); 
	}
	
	// Set Check Box to Shared Preference.
	public void setPrefCB(String mCBtag, Boolean mCBstate){
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean(mCBtag, mCBstate);
		e.commit(); 
	}
	
	// Get Check Box from Shared Preference.
	public Boolean getPrefCB(String tit){
		// A tag that was never saved reads as false.
		return sp.getBoolean(tit, false);
	}
	
	// Get Location and then save Data to Preference
	private void AddLocationData(){
		LocationInfo lInfo = new LocationInfo(BaseActivity.this);
		lInfo.LocaInit();
	}
	
	// Compare the stored expiry date with the stored today date.
	// Will return True, if Date have expired.
	public boolean getExpiryTest() throws ParseException{
		boolean expired = false;
		// Both stored dates must be in dd/MM/yyyy form; an empty or malformed value makes parse
		// throw ParseException to the caller.
		SimpleDateFormat exp = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
        Date expDate = exp.parse(getFromPrefFile("expDate"));
    	Date todayDate = exp.parse(getFromPrefFile("todayDate"));
		Log.d("AppLog", "todayDate : "+todayDate+ " - expDate : "+expDate);
		// compareTo returns 1 only when today is after the expiry date, so the expiry day itself
		// still counts as valid; once expired, xPiry is overwritten with a fixed past date so
		// later checks also report expired.
		if(todayDate.compareTo(expDate) >= 1){
			expired = true;
			editPrefWith("expD", "03/08/1800");
		}else{
			expired = false;
		}
        return expired;
	}
	
	// Set Date to Preference.
	public void editPrefWith(String para, String rPass){
		SharedPreferences.Editor e = sp.edit();
		// Keys must match exactly; an unknown key writes nothing, but commit still runs.
		if(para.contentEquals("pass")){ e.putString("xPass",rPass); }
		else if(para.contentEquals("isactive")){ e.putString("xIsActive",rPass); }
		else if(para.contentEquals("isfirst")){ e.putString("xIsFirstTime",rPass); }
		else if(para.contentEquals("expD")){ e.putString("xPiry", rPass); }
		else if(para.contentEquals("renames")){ e.putString("xRenames", rPass); }
		else if(para.contentEquals("regId")){ e.putString("xReg", rPass); }
		// Pattern
		else if(para.contentEquals("patString")){ e.putString("xPattern", rPass); }
		else if(para.contentEquals("patRepeate")){ e.putString("xPatRepeate", rPass); }
		else if(para.contentEquals("patLog")){ e.putString("xPatLog", rPass); }
		else if(para.contentEquals("patIsAct")){ e.putString("xPatIsAct", rPass); }
		else if(para.contentEquals("iAgree")){ e.putString("xAgree", rPass); }
		else if(para.contentEquals("todayDate")) { e.putString("xToday", rPass); }
		else if(para.contentEquals("gLocation")) { e.putString("xLocation", rPass); }
		e.commit(); 
	}

	// Get the data from Shared Preference
	public String getFromPrefFile(String pref){
		// An unknown key returns ""; "gLocation" is the one key that can return null.
		String out = "";
		if(pref.contentEquals("pass")){ out = sp.getString("xPass",""); }
		else if(pref.contentEquals("regId")){ out = sp.getString("xReg", ""); }
		else if(pref.contentEquals("purId")){ out = sp.getString("xPurch", ""); }
		else if(pref.contentEquals("ifFirstCheck")){ out = sp.getString("xIsFirstTime",""); }
		else if(pref.contentEquals("isActivated")){ out = sp.getString("xIsActive",""); }
		else if(pref.contentEquals("expDate")){ out = sp.getString("xPiry",""); }
		else if(pref.contentEquals("eMail")){ out = sp.getString("xEmail",""); }
		else if(pref.contentEquals("reName")){ out = sp.getString("xRenames",""); }
		else if(pref.contentEquals("reName")){ out = sp.getString("xMACAddress",""); }
		// Pattern
		else if(pref.contentEquals("patString")){ out = sp.getString("xPattern",""); }
		else if(pref.contentEquals("patRepeate")) { out = sp.getString("xPatRepeate", "0");} 
		else if(pref.contentEquals("patLog")) { out = sp.getString("xPatLog", ""); }
		else if(pref.contentEquals("patIsAct")) { out = sp.getString("xPatIsAct", ""); }
		else if(pref.contentEquals("iAgree")){ out = sp.getString("xAgree",""); }
		else if(pref.contentEquals("todayDate")) { out = sp.getString("xToday",""); }
		else if(pref.contentEquals("gLocation")) { out = sp.getString("xLocation",null); }
		return out;
	}
	
	// Action Check is it an active App?
	public boolean isActiveApp(){
		boolean ans = false;
		String status = getFromPrefFile("isActivated");
		// Case-sensitive: savetoPref stores "No", so the app counts as active only after
		// editPrefWith("isactive", "yes").
		if(status.contentEquals("yes")){ ans = true;}
		return ans;
	}
	
	
	// Save Rescue from Shared Preference
	public void setRescueToPref(List<FileListModel> resc){
		// Each model supplies its own JSONObject; the whole array replaces any list saved before
		// under xRescList.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < resc.size(); i++) {
			JSONObject jObject = resc.get(i).getJSONObject();
			jsonArray.put(jObject);
		}
		String mystring = jsonArray.toString();
		Log.d("AppLog", "mystring "+mystring);
		SharedPreferences.Editor e = sp.edit();
		e.putString("xRescList",mystring);
		e.commit();
	}
	// Get Rescue List from Shared Preference
	public List<FileListModel> getRescueFromPref(){
		String str = sp.getString("xRescList","");
		
		List<FileListModel> preList = new ArrayList<FileListModel>();
		// A missing key yields "", not null; new JSONArray("") throws JSONException, which is
		// caught, so the result is an empty list. A malformed entry stops parsing and keeps the
		// entries read before it.
		if(str!=null){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					String objName = jsonArray.getJSONObject(i).getString("name");
					String objAbsPath = jsonArray.getJSONObject(i).getString("path");
					boolean objSelected = jsonArray.getJSONObject(i).getBoolean("selected");
					FileListModel modelObj = new FileListModel();
					modelObj.setName(objName);
					modelObj.setAbsoluteLocation(objAbsPath);
					modelObj.setSelected(objSelected);
					preList.add(modelObj);
				}
			} catch (JSONException e) { }		
		}
		return preList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Cancels the running wipe on back; super.onKeyDown is not called, and false is returned
	    // for every key.
	    if(keyCode==KeyEvent.KEYCODE_BACK && isWipingActive){
			gAlgo.wipeTask.cancel(true);
			isWipingActive=false;
	    }
		return false;
	}
	
	// Exit Dialog
	public void onExited(){
		SherlockDialogFragment newFragment = DialogExit.newInstance();
		newFragment.setStyle(SherlockDialogFragment.STYLE_NO_TITLE, 0);
		newFragment.show(getSupportFragmentManager(), "dialogExit");
	}
	
	// Close Method
	public void closeWipeOut(){
		// Sends the user to the home screen, finishes this activity, then kills the whole process,
		// which ends any work still running in it.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent); finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	// Common Toast.
	public void showToast(String messageStr){
		LayoutInflater inflater = getLayoutInflater();
		// The toast layout is inflated under custom_toast_layout_id when that view is in the
		// current layout.
		View ToastView = inflater.inflate(R.layout.toast_skin,(ViewGroup) findViewById(R.id.custom_toast_layout_id));
		TextView ToastMessage = (TextView)ToastView.findViewById(R.id.ToastMessage);
		ToastMessage.setText(messageStr);
		Toast toast = new Toast(getApplicationContext());
		// Shown 200 pixels from the top in portrait and 100 in landscape.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			toast.setGravity(Gravity.CLIP_VERTICAL, 0, 200);
		}
		else{
			toast.setGravity(Gravity.CLIP_VERTICAL, 0, 100);
		}
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(ToastView);
		toast.show();
	}
	
	
	// Creates a new file in the private internal storage
	public void writeFile(String filename,Context c,String string) {
		try {
			// MODE_PRIVATE replaces any existing content; write errors are swallowed, so the
			// caller gets no signal of failure.
			FileOutputStream fos = c.openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			// handle exception
		} catch (IOException e) {
			// handle exception
		}
	}
	
	// Appends file in the private internal storage
	public void appendFile(String filename,Context c,String string) {
		try {
			// MODE_APPEND adds to the end of the file and creates it if it is missing.
			FileOutputStream fos = c.openFileOutput(filename, Context.MODE_APPEND);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			// handle exception
		} catch (IOException e) {
			// handle exception
		}
	}
	
	// Read data from file from private Internal Storage
	public String read(String filename, Context c) {
	    // Each line gets "\n" added, so non-empty output ends with a newline; a missing file
	    // yields "".
	    StringBuffer buffer = new StringBuffer();
	    try {
	        FileInputStream fis = c.openFileInput(filename);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
	        String line = null;
	        if(fis!=null){
	        	while ((line = reader.readLine()) != null) {
	        		buffer.append(line+"\n");
	        	}
	        }
	        fis.close();
	    } catch (FileNotFoundException e) {
	    	// handle exception
	    } catch (IOException e) {
	    	// handle exception
	    }
	    return buffer.toString();
	}
	
	// Save the J object to Preference Manager. 
	public void saveJsonLog(JSONObject jsonobject){
		JSONArray jArr = new JSONArray();
		JSONArray jsonExArr = new JSONArray();
		// The log is stored as an object whose "WipeOutLog" value is itself a JSON array encoded
		// as a string, so it is parsed twice.
		String shString = logPref.getString("json",null);
		if(shString!=null){
			try {
				String notes = new JSONObject(shString).getString("WipeOutLog");
				jsonExArr = new JSONArray(notes);
			} catch (JSONException e) { 
				Log.d("AppLog", "saveJsonLog-Catch E1 : "+e.toString());
			}
		}
		try {
			// getJSONArray returns the array held inside the caller's object, so the old entries
			// are appended to it in place, after the new ones.
			jArr = jsonobject.getJSONArray("WipeOutLog");
			for (int i = 0; i < jsonExArr.length(); i++) {
				jArr.put(jsonExArr.getJSONObject(i));
			}
		} catch (JSONException e) { 
			Log.d("AppLog", "saveJsonLog-Catch E2 : "+e.toString());
		}
		JSONObject saveObj = new JSONObject();
		try { saveObj.put("WipeOutLog", jArr.toString());
		} catch (JSONException e) { 
			Log.d("AppLog", "saveJsonLog-Catch E3 : "+e.toString());
		}
		String str = saveObj.toString();
		Log.i("AppLog", "JObject : " + str);
		SharedPreferences.Editor prefEditor = logPref.edit();
		prefEditor.putString("json", str);
		prefEditor.commit();
	}
	
	// Read J object from preference manager.
	public List<FileListModel> readJsonLog(){
		List<FileListModel> logList = new ArrayList<FileListModel>();
		String prLog = logPref.getString("json",null);
		if(prLog!=null){
			try {
				// Fields missing from an entry read as "" through optString; a parse error keeps
				// the entries already read.
				String notes = new JSONObject(prLog).getString("WipeOutLog");
				JSONArray jArr = new JSONArray(notes);
				for (int i = 0; i < jArr.length(); i++) {
					FileListModel fModel = new FileListModel();
					JSONObject jOb = jArr.getJSONObject(i);
					fModel.setDeleteTime(jOb.optString("fTime"));
					fModel.setName(jOb.optString("fName"));
					fModel.setAbsoluteLocation(jOb.optString("fPath"));
					logList.add(fModel);
				}
			} catch (JSONException e) { }
		}
		// Sorts by deleteTime string in descending order, so the newest entry comes first only
		// when the time format sorts correctly as text.
		Collections.sort(logList, new Comparator<FileListModel>() {
			@Override
			public int compare(FileListModel o1, FileListModel o2) {
				if (o1.getDeleteTime() == null || o2.getDeleteTime() == null)
					return 0;
				return o2.getDeleteTime().compareTo(o1.getDeleteTime());
			}
		});
		return logList;
	}
	
	// Default rename prompts
	public List<String> BaseReNamePrompts(){
		List<String> rNemList = new ArrayList<String>();
		
		rNemList.add("GrandCanayon");
		rNemList.add("LasVegasTrip");
		rNemList.add("OfficeParty");
		rNemList.add("Nevada");
		rNemList.add("Newyork");
		rNemList.add("Disney");
		rNemList.add("Photos");
		rNemList.add("MD");
		rNemList.add("India");
		rNemList.add("Bahama");
		
		
		return rNemList;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a wipe that is still running when the activity is destroyed.
		if(isWipingActive){
			gAlgo.wipeTask.cancel(true);
		}
	}
}

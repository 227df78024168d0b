/*
 * Gets the device's latitude and longitude, turns them into a street address where it can, and
 * saves the result in the "prefFile" shared preferences under "xLocation". The constructor starts
 * connecting the Play services location client, and if Play services are available it schedules
 * displayCurrentLocation for 2 seconds later; onConnected also calls it. When online with a
 * connected client, the last known fix goes to a GetAddress task, whose onPostExecute disconnects
 * the client and stores "lat|lon|address". When offline, the client is disconnected and
 * network-provider updates are requested instead, and onLocationChanged stores the first fix.
 * collectLocationInfo reads the stored string back.
 */
package com.quarobex.wipeout;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;

import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfo implements
GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener{

	/**
	 * Coordinates of the latest fix, set by displayCurrentLocation or onLocationChanged; they stay
	 * null until a fix arrives, and GetAddress reads them when it stores the result.
	 */
	private Double latD, lonD;

	LocationClient mLocationClient;
	private LocationManager locationManager;
	/**
	 * Holds "lat|lon" from the latest fix, but collectLocationInfo replaces it with the whole
	 * stored preference string.
	 */
	String msgLatLong = null;
	Context context;
	public LocationInfo(Context con){
		    context =  con;
			// This object receives both connection callbacks; connect returns at once and
			// onConnected runs later.
			mLocationClient = new LocationClient(context, this, this);
			mLocationClient.connect();
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			LocaInit();
	}

	//FOR LOCATION CLIENT
	
    public void LocaInit(){
     
    	// Only a SUCCESS result schedules the delayed attempt; new Handler() binds to the calling
    	// thread's Looper, so the constructor must run on a thread that has one, such as the main
    	// thread.
    	if(servicesConnected()){
			Handler handler = new Handler();
			// After 2000 ms displayCurrentLocation runs; if the client is still not connected
			// then, the online branch does nothing and the call from onConnected is the one that
			// reads the fix.
			handler.postDelayed(new Runnable() {
		        public void run() {
		        	displayCurrentLocation();
		        }}, 2000);
			} 
    }
    /**
     * Any result code other than SUCCESS, such as missing or outdated services, gives false.
     */
    private boolean servicesConnected(){
    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);  
    	if(ConnectionResult.SUCCESS == resultCode)
    		return true;
    	else
    		return false;
    }
    
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    
    /**
     * Can run twice, from the delayed runnable and from onConnected, and each run starts its own
     * GetAddress task.
     */
    public  void displayCurrentLocation(){
    	if(isOnline()){
		    if(mLocationClient.isConnected()){
		    	try {	
		    		// getLastLocation returns null when no fix is cached; getLatitude then throws
		    		// the NullPointerException caught below.
		    		Location currentLocation = mLocationClient.getLastLocation();
		    		latD = currentLocation.getLatitude();
		    		lonD = currentLocation.getLongitude();
		    		// For example 12.5 and 77.25 give "12.5|77.25" here and "12.5,77.25" as the
		    		// latlng query.
		    		msgLatLong = latD + "|" + lonD;
		    		if(mLocationClient.isConnected())
			    		 new GetAddress().execute(latD+","+lonD);
		    	} catch (NullPointerException e){
		    		// With no fix, the client is disconnected and nothing is stored.
		    		mLocationClient.disconnect();
		    		Log.d("AppDebug", "lat or lon is 0");
		    	}
		    }
    	} else { 
    			// Offline: fall back to the network location provider
    			mLocationClient.disconnect();
    			// minTime 1 ms and minDistance 1 m; fixes arrive in onLocationChanged on this
    			// object.
    			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);
    	}
    }
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}
	@Override
	public void onConnected(Bundle arg0) {
		displayCurrentLocation();
	}
	@Override
	public void onDisconnected() {
	}
	
	/**
	 * Returns the string last saved by loadLocToPref, or null if nothing has been stored yet.
	 */
	public String collectLocationInfo(){
		//GET INFO FROM PREFFILE
		SharedPreferences sP = context.getSharedPreferences("prefFile", Context.MODE_PRIVATE);   
		msgLatLong = sP.getString("xLocation", null);
		return msgLatLong;
	}

	/**
	 * Reverse geocodes a "lat,lon" string: the body is read on a background thread, then parsed
	 * and stored in onPostExecute on the UI thread.
	 */
	private  class GetAddress extends AsyncTask<String, Void, String>{
	    // Creating an HttpClient object
	    HttpClient httpClient = new DefaultHttpClient();
	    
        /**
         * Collects the response body; a failed request leaves it empty, so parsing fails and the
         * stored address becomes "null".
         */
        StringBuilder stringBuilder = new StringBuilder();
	    @Override
	    protected String doInBackground(String... params) {
	    try {
        // Constructing the API url
        String api = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+ params[0];
        // Creating an HttpPost object
        HttpPost httpPost = new HttpPost(api);
        // Making the API call by making a POST request
        HttpResponse httpResponse = httpClient.execute(httpPost);
        if (httpResponse != null)
        {
            HttpEntity entity = httpResponse.getEntity();
            InputStreamReader inputStream = new InputStreamReader(entity.getContent(), "UTF-8");

            int b;
            // Reads one character at a time from the UTF-8 reader until it returns -1 at end of
            // stream.
            while ((b = inputStream.read()) != -1)
            {
                stringBuilder.append((char) b);
            }
            inputStream.close();
        }
	    } catch (Exception e){}
	    // Runs after both success and failure, and releases this task's client connections.
	    httpClient.getConnectionManager().shutdown();
	    return stringBuilder.toString();
	 }
	    @Override
	    protected void onPostExecute(String response) {
	    super.onPostExecute(response);
	    
		// Each finished lookup disconnects the client, so a later onLocationChanged takes the
		// offline branch.
		mLocationClient.disconnect();
		JSONObject jsonObject = null;
	    try {
	        // Parses the collected text, which is the same as response; on a JSONException
	        // jsonObject stays null and getCityAddress returns null.
	        jsonObject = new JSONObject(stringBuilder.toString());
	    } catch (JSONException e1) {}
	       // Uses latD and lonD as they are when the task finishes, not the values passed to
	       // execute.
	       loadLocToPref(latD,lonD,getCityAddress(jsonObject));
	    }
	}
	
	/**
	 * Replaces any earlier "xLocation" value with "lat|lon|address"; a null address is written as
	 * the text "null", and commit writes synchronously.
	 */
	private void loadLocToPref(Double lt, Double ln, String locAdd){
		String locationDetails = null;	
		SharedPreferences sP = context.getSharedPreferences("prefFile", Context.MODE_PRIVATE);
		// Nothing is stored only when both coordinates are exactly 0.
		if((lt != 0) || (ln != 0)){
			locationDetails = lt + "|" +ln + "|" + locAdd;
			SharedPreferences.Editor editor = sP.edit();
			editor.putString("xLocation", locationDetails); 
			editor.commit();
		}
	}
	
	   /**
	    * Joins the matched components of the first result in the order they appear in
	    * address_components, not the order of the checks. Each match adds long_name plus ", ",
	    * except postal_code, which adds no separator: route "Main St", locality "Springfield" and
	    * postal_code "12345" give "Main St, Springfield, 12345". If there is no "results" key or a
	    * JSONException occurs, the result is null; an empty results array gives "".
	    */
	   protected static String getCityAddress(JSONObject jsonObject) {
		if(jsonObject != null){
	        String cityAddress = null;
	        StringBuffer add = new StringBuffer();
	        if (jsonObject.has("results")) {
	            try {
	                JSONArray results = jsonObject.getJSONArray("results");
	                if (results.length() > 0) {
	                    JSONObject result = results.getJSONObject(0);
	                    JSONArray address_components = result.getJSONArray("address_components");
	                    for (int i = 0; i < address_components.length(); i++) {
	                        JSONObject jo = address_components.getJSONObject(i);
	                        JSONArray types = jo.getJSONArray("types");
	                        for (int j = 0; j < types.length(); j++) {
	                            if ( types.getString(j).equals("street_number")) {
	                                add.append(jo.getString("long_name")+", ");
	                            }
	                            if ( types.getString(j).equals("route")) {
	                                add.append(jo.getString("long_name") + ", ");
	                            }
	                            if ( types.getString(j).equals("sublocality_level_3")) {
	                                add.append(jo.getString("long_name") + ", ");
	                            }
	                            if ( types.getString(j).equals("sublocality_level_1")) {
	                                add.append(jo.getString("long_name") + ", ");
	                            }
	                            if ( types.getString(j).equals("locality")) {
	                                add.append(jo.getString("long_name") + ", ");
	                            }
	                            if ( types.getString(j).equals("administrative_area_level_2")) {
	                                add.append(jo.getString("long_name") + ", ");
	                            }
	                            if ( types.getString(j).equals("administrative_area_level_1")) {
	                                add.append(jo.getString("long_name") + ", ");
	                            }
	                            if ( types.getString(j).equals("country")) {
	                                add.append(jo.getString("long_name") + ", ");
	                            }
	                            if ( types.getString(j).equals("postal_code")) {
	                                add.append(jo.getString("long_name"));
	                            }
	                        }
	                    }
	                }
	                cityAddress = add.toString();
	            } catch (JSONException e) {
	            }
	        }
	        return cityAddress;
	    }
		return null;
	   }
	
	@Override
	public void onLocationChanged(Location location){
			try {
			// A null location throws here and is only logged.
			latD = location.getLatitude();
			lonD = location.getLongitude();
			msgLatLong = latD + "|" + lonD;
			// The offline branch disconnects the client before requesting updates: there the fix
			// is stored without an address and the updates stop.
			if(mLocationClient.isConnected())
	    		 new GetAddress().execute(latD+","+lonD);
			else {
				locationManager.removeUpdates(this);
				loadLocToPref(latD, lonD, null);
			}
			} catch (NullPointerException e){
	    		Log.d("AppDebug", "lat or lon is 0");
	    	}
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras){}
	@Override
	public void onProviderEnabled(String provider){}
	@Override
	public void onProviderDisabled(String provider){}
}

/*
 * Handles the install-referrer broadcast. It decodes the referrer extra, picks the five utm_
 * values out of its key=value pairs and merges them with download information from Utils. The
 * result is posted through RemoteDAO on an AsyncTask. The Context from onReceive is kept in a
 * field so the task's onPostExecute can record the outcome in Preferences. Nothing is sent when
 * the action differs, the referrer is empty or fails to decode, or the network is unavailable.
 */
package com.ixlafen.bakrapur.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.ixlafen.bakrapur.dataaccess.RemoteDAO;
import com.ixlafen.bakrapur.settings.Preferences;
import com.ixlafen.bakrapur.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * This receiver handles the "com.android.vending.INSTALL_REFERRER" intent and
 * sends device and campaign info to the server.
 *
 */
public class CopyOfReferralTrackingReceiver extends BroadcastReceiver {

	private static final String TAG = "ReferralTrackingReceiver";
	
	private Context mContext;
	
	/**
	 * The five utm_ fields start empty, so any key missing from the referrer is sent as an empty
	 * string.
	 */
	private String utm_source = "";
	
	private String utm_medium = "";
	
	private String utm_term = "";
	
	private String utm_content = "";
	
	private String utm_campaign = "";
	
	@Override
	public void onReceive(Context _context, Intent _intent) {
		Log.i(TAG, "onReceive called");
		Bundle extra;
		mContext = _context;
		//It is need for tracking and analysis of campaign
		Map<String, String> referral_params = new HashMap<String, String>();
		// Any exception while reading the extras is logged and ends onReceive before the action is
		// examined.
		try{
			extra = _intent.getExtras();
			Log.i(TAG, "Extra is received");
			if(extra != null) {
				Log.i(TAG, " Bundle is not null");
				extra.containsKey(null);
			}else {
				Log.i(TAG, " Bundle is null");
			}
			
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
			return;
		}
		Log.i(TAG, "Getting action from intent");
		if(_intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
			Log.i(TAG, "Action is same as INSTALL_REFERRER");
			String referrer = _intent.getStringExtra("referrer");
			if(referrer != null && referrer.length() != 0){
				Log.i(TAG, "Referrer: " + referrer);
				try {
					// If decoding fails on a bad escape or an unsupported encoding, the whole
					// broadcast is dropped and no partial referrer is sent.
					referrer = URLDecoder.decode(referrer, "UTF-8");
					Log.i(TAG, "After decoding referrar is :: " + referrer);
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					Log.i(TAG, "While decoding referrar :: " + e.getMessage());
					return;
				}
				// Only pieces with exactly one '=' are kept. For "utm_source=a&x&utm_term=" the
				// map gets only utm_source=a, because "x" gives one part and a trailing empty
				// value is dropped by split. If a key repeats, the later value wins.
				for (String param : referrer.split("&")) {
	                String[] pair = param.split("=");
	                if(pair.length == 2)
	                	referral_params.put(pair[0], pair[1]);
	            }
				
				// Without a network nothing is sent and nothing is retried here, so the parsed
				// values are discarded.
				if (Utils.isNetworkAvailable(mContext)) {
					
					if(referral_params.containsKey("utm_source"))
						utm_source = referral_params.get("utm_source");
					if(referral_params.containsKey("utm_medium"))
						utm_medium = referral_params.get("utm_medium");
					if(referral_params.containsKey("utm_term"))
						utm_term = referral_params.get("utm_term");
					if(referral_params.containsKey("utm_content"))
						utm_content = referral_params.get("utm_content");
					if(referral_params.containsKey("utm_campaign"))
						utm_campaign = referral_params.get("utm_campaign");
					
					Log.i(TAG, utm_source);
					Log.i(TAG, utm_medium);
					Log.i(TAG, utm_term);
					Log.i(TAG, utm_content);
					Log.i(TAG, utm_campaign);
					
					HashMap<String, String> download_info = Utils.getDownloadInformation(mContext);
					// Location keys are filled with empty strings, so the request always carries
					// them even though no position is gathered here.
					download_info.put("latitude", "");
					download_info.put("longitude", "");
					download_info.put("address", "");
					
					download_info.put("utm_source", utm_source);
					download_info.put("utm_medium", utm_medium);
					download_info.put("utm_term", utm_term);
					download_info.put("utm_content", utm_content);
					download_info.put("utm_campaign", utm_campaign);
					
					new SendDeviceInformation().execute(download_info);
				}else {
					Log.i(TAG, "Network is unavailable");
				}
			}else {
				Log.i(TAG, "Referrer: is null");
			}
		}else {
			Log.i(TAG, "Action is not same as INSTALL_REFERRER");
		}
	}
	
	private class SendDeviceInformation extends
	AsyncTask<HashMap<String, String>, Integer, HashMap<String, String>> {

		HashMap<String, String> referral_params = null;
		
		protected void onPreExecute() {
		}

		protected HashMap<String, String> doInBackground(
				HashMap<String, String>... params) {

			RemoteDAO remoteDAO = new RemoteDAO();
			
			return remoteDAO.sendDeviceInfo(params[0]);
		}

		protected void onProgressUpdate(Integer... integers) {
			
		}

		protected void onPostExecute(HashMap<String, String> result) {
			// A response counts as accepted when the code is "1" or the message equals "Already
			// registered" in any case. Only then is the device-info status stored as true. Code
			// "2" is only logged as info, and anything else is logged as an error.
			if (result.get("responseCode").equals("1") || result.get("message").equalsIgnoreCase("Already registered")) {

				Preferences.setDeviceInfoStatus(mContext, true);
				
			} else if (result.get("responseCode").equals("2")) {
				Log.i(TAG, result.get("responseCode")+ " :: " + result.get("message"));
			} else {
				Log.e(TAG, "code: " + result.get("responseCode") + ", message: "+ result.get("message"));
			}
		}
	}
}

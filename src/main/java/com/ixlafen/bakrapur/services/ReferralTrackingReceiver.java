/*
 * Handles the install-referrer broadcast. It decodes the referrer into key-value pairs and picks
 * out the five utm values. It adds them, with blank location fields, to the device information
 * from Utils, then uploads the map through RemoteDAO on a background AsyncTask. goAsync is called
 * just before the task starts, and the pending result is finished in onPostExecute, so the
 * broadcast stays open for the upload. A successful or already-registered reply records the device
 * info status in Preferences.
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

public class ReferralTrackingReceiver extends BroadcastReceiver {
    private static final String TAG = "ReferralTrackingReceiver";
    private Context mContext;
    // Keeps the process alive until the device info upload has finished.
    private PendingResult mPendingResult;

    /**
     * Each utm value stays empty when the referrer lacks its key.
     */
    private String utm_source = "";
    private String utm_medium = "";
    private String utm_term = "";
    private String utm_content = "";
    private String utm_campaign = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "onReceive called");
        mContext = context;
        Map<String, String> referralParams = new HashMap<String, String>();

        // Any exception while reading the extras ends the broadcast before the action is checked.
        try {
            Bundle extras = intent.getExtras();
            Log.i(TAG, "Extra is received");

            if (extras != null) {
                Log.i(TAG, " Bundle is not null");
                extras.containsKey(null);
            } else {
                Log.i(TAG, " Bundle is null");
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return;
        }

        Log.i(TAG, "Getting action from intent");

        // Other actions are only logged; nothing is sent.
        if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            Log.i(TAG, "Action is not same as INSTALL_REFERRER");

        } else {

            Log.i(TAG, "Action is same as INSTALL_REFERRER");
            String referrer = intent.getStringExtra("referrer");

            // A missing or empty referrer ends handling with nothing sent.
            if (referrer == null || referrer.length() == 0) {

                Log.i(TAG, "Referrer: is null");
                return;
            } else {
                Log.i(TAG, "Referrer: " + referrer);
            }

            try {
                String decodedReferrer = URLDecoder.decode(
                        referrer, "UTF-8");
                Log.i(TAG,
                        "After decoding referrar is :: "
                                + decodedReferrer);

                // Pairs are split on & and then =, and only pieces with exactly one key and one
                // value are kept. Example: utm_source=a&flag&x=1=2&utm_term= keeps only
                // utm_source. A repeated key keeps its last value.
                String[] params = decodedReferrer.split("&");
                for (String param : params) {
                    String[] splitParam = param.split("=");
                    if (splitParam.length == 2) {
                        referralParams.put(splitParam[0], splitParam[1]);
                    }
                }

            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.i(TAG,
                        "While decoding referrar :: "
                                + e.getMessage());
                return;
            }

            // Without a network the method returns before any upload is started.
            if (!Utils.isNetworkAvailable(mContext)) {
                Log.i(TAG, "Network is unavailable");
                return;
            }

            if (referralParams.containsKey("utm_source")) {
                utm_source = referralParams.get("utm_source");
            }
            if (referralParams.containsKey("utm_medium")) {
                utm_medium = referralParams.get("utm_medium");
            }
            if (referralParams.containsKey("utm_term")) {
                utm_term = referralParams.get("utm_term");
            }
            if (referralParams.containsKey("utm_content")) {
                utm_content = referralParams.get("utm_content");
            }
            if (referralParams.containsKey("utm_campaign")) {
                utm_campaign = referralParams.get("utm_campaign");
            }

            Log.i(TAG, utm_source);
            Log.i(TAG, utm_medium);
            Log.i(TAG, utm_term);
            Log.i(TAG, utm_content);
            Log.i(TAG, utm_campaign);

            HashMap<String, String> deviceInfo = Utils.getDownloadInformation(mContext);
            // Location and address are sent as empty strings alongside the campaign values.
            deviceInfo.put("latitude", "");
            deviceInfo.put("longitude", "");
            deviceInfo.put("address", "");
            deviceInfo.put("utm_source", utm_source);
            deviceInfo.put("utm_medium", utm_medium);
            deviceInfo.put("utm_term", utm_term);
            deviceInfo.put("utm_content", utm_content);
            deviceInfo.put("utm_campaign", utm_campaign);

            // goAsync must come before the task starts so the broadcast is not finished when
            // onReceive returns.
            mPendingResult = goAsync();
            new SendDeviceInformation().execute(deviceInfo);
        }
    }

    private class SendDeviceInformation extends
            AsyncTask<HashMap<String, String>, Integer, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HashMap<String, String> doInBackground(HashMap<String, String>... params) {

            RemoteDAO remoteDAO = new RemoteDAO();

            // Runs on a worker thread; the returned map is read for responseCode and message.
            return remoteDAO.sendDeviceInfo(params[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // responseCode 1, or a message of Already registered in any letter case, marks the
            // device info as sent; code 2 is only logged at info level.
            if (result.get("responseCode").equals("1") ||
                    result.get("message").equalsIgnoreCase("Already registered")) {
                Preferences.setDeviceInfoStatus(mContext, true);
            } else if (result.get("responseCode").equals("2")) {
                Log.i(TAG, result.get("responseCode") + " :: " + result.get("message"));
            } else {
                Log.e(TAG, "code: " + result.get("responseCode") + ", message: " + result.get("message"));
            }
            // Releases the broadcast held since goAsync, after whichever branch ran.
            mPendingResult.finish();
        }
    }


}

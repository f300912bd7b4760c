/*
 * Reads device and network facts for the app's server calls: whether a connected network is up,
 * the ANDROID_ID, and a map of device fields to post. Each helper asks system services through the
 * given Context and keeps no state.
 */
package com.ixlafen.bakrapur.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;

public class Utils
{
	public static boolean isNetworkAvailable(Context _context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null with no active network, so offline gives false instead of
		// throwing.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static String getDeviceId(Context _context)
	{
		return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The device fields that RemoteDAO.sendDeviceInfo posts; callers add location and campaign
	 * fields.
	 */
	public static HashMap<String, String> getDownloadInformation(Context _context)
	{
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("deviceID", getDeviceId(_context));

		// Stays empty when the read throws SecurityException, so the imeiNumber key is always
		// present in the map.
		String imeiNumber = "";
		try
		{
			// Newer Android versions refuse the IMEI to ordinary apps.
			imeiNumber = ((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		catch (SecurityException e)
		{
			Logger.logInfo("Utils", "getDownloadInformation", "IMEI not readable");
		}
		data.put("imeiNumber", imeiNumber);
		data.put("manufacturer", Build.MANUFACTURER);
		data.put("modelNumber", Build.MODEL);
		data.put("osVersion", Build.VERSION.RELEASE);

		String registeredEmail = "";
		// Uses the name of the first Google account as the registered email; with no such account
		// the value stays an empty string.
		Account[] accounts = AccountManager.get(_context).getAccountsByType("com.google");
		if (accounts.length > 0)
		{
			registeredEmail = accounts[0].name;
		}
		data.put("registeredEmail", registeredEmail);
		return data;
	}
}

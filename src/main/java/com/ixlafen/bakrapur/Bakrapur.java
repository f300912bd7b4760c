/*
 * Main menu screen with four buttons that open the game, the tutorial, the about screen and the
 * registration screen. On creation it starts GameService when the network is available. If the
 * device-info flag in Preferences is still false, it posts the download information to the server
 * through SendDeviceInformation. It then asks MyLocation for a location and posts the same
 * information again with latitude, longitude and address added. Either post succeeding sets the
 * flag, so later launches skip both sends. Play goes straight to party selection only when a user
 * name and a state are both stored, and to registration otherwise.
 */
package com.ixlafen.bakrapur;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixlafen.bakrapur.dataaccess.RemoteDAO;
import com.ixlafen.bakrapur.services.GameService;
import com.ixlafen.bakrapur.services.MyLocation;
import com.ixlafen.bakrapur.settings.Preferences;
import com.ixlafen.bakrapur.utility.Logger;
import com.ixlafen.bakrapur.utility.Utils;

import java.util.HashMap;

public class Bakrapur extends Activity implements View.OnClickListener
{
	// ===========================================================
	// Constants
	// ===========================================================
	private static final String TAG = "Bakrapur";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the network
	 * settings screen uses the literal 99 instead.
	 */
	private static final int REQUEST_CODE_HOWTOPLAY = 1;
	private static final int REQUEST_CODE_ABOUTMOVIE = 2;

	// ===========================================================
	// Fields
	// ===========================================================
	private Context mContext = null;
	private Button btnPlayGame = null;
	private Button btnHowToPlay = null;
	private Button btnAboutMovie = null;
	private Button btnSettings = null;
	
	/**
	 * Dismissed and cleared in SendDeviceInformation.onPostExecute whenever it is non-null.
	 */
	private ProgressDialog progressDialog = null;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bakrapur);
		// Must run after setContentView, because initActivity looks up the buttons in this layout.
		initActivity(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// After the default teardown, System.exit ends the whole process, so static state held in
		// it, such as singletons, is dropped with it.
		super.onDestroy();
		//clear off all the data for application
		System.exit(0);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void initActivity(Context _context)
	{
		// Kept for Preferences calls and dialogs, including those made later from the location
		// callback and from SendDeviceInformation.onPostExecute.
		mContext = _context;
		// Get controls
		btnPlayGame = (Button) findViewById(R.id.btnPlayGame);
		btnAboutMovie = (Button) findViewById(R.id.btnAboutMovie);
		btnHowToPlay = (Button) findViewById(R.id.btnHowToPlay);
		btnSettings = (Button) findViewById(R.id.btnSettings);

		// All four buttons share this activity's onClick, which dispatches on the view id.
		btnPlayGame.setOnClickListener(this);
		btnHowToPlay.setOnClickListener(this);
		btnAboutMovie.setOnClickListener(this);
		btnSettings.setOnClickListener(this);

		//service call
		if (Utils.isNetworkAvailable(this))
		{
			//Start GameService
			Intent serviceIntent = new Intent(this,GameService.class);
			// Started on every creation when the network is available, independently of the
			// device-info step below.
			startService(serviceIntent);
		}
		
		// Checking for on device info updated
		if (!Preferences.getDeviceInfoStatus(_context)) 
		{
			//check for internet connection
			if (Utils.isNetworkAvailable(_context))
			{
				//fetch download information
				HashMap<String, String> data = Utils.getDownloadInformation(mContext);
				
				//sending the data to server
				new SendDeviceInformation().execute(data);
				
				//sending the location to server
				updateLocation();
			} 
			else
			{
				// Nothing is sent and the flag stays false, so the send is tried again on the next
				// creation.
				Logger.logInfo(TAG, "initActivity", "Network is unavailable");
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.btnPlayGame:
				playGame();
				break;
	
			case R.id.btnHowToPlay:
				howToPlay();
				break;
				
			case R.id.btnAboutMovie:
				aboutMovie();
				break;
				
			case R.id.btnSettings:
			{
				{
					// Uses the same stored state id and name extras that playGame passes when it
					// sends the user to registration.
					Intent intent = new Intent(this, UserRegistration.class);
					intent.putExtra("selectedStateID", Preferences.getStateID(mContext));
					intent.putExtra("selectedState", Preferences.getState(mContext));
					startActivity(intent);
				}
				break;
			}
	
			default:
				break;
		}
	}

	protected void networkDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.lbl_connectionError);
		builder.setMessage(getResources().
				getString(R.string.msg_noNetwork));
		builder.setPositiveButton(R.string.action_connectnow, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				openNetworkSettings();
			}
		});
		builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				finish();
			}
		});
		
		// The dialog cannot be dismissed with back or an outside tap, so the user must pick
		// Connect now (wireless settings) or Cancel (finishes this screen).
		builder.setCancelable(false);

		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void openNetworkSettings()
	{
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Request code 99 is matched in onActivityResult, where only RESULT_OK is logged.
		startActivityForResult(intent, 99);
	}

	private void playGame()
	{
		try 
		{
			Intent intent = null;
			// Both a user name and a state must be stored. For example, a stored name with no
			// state goes to UserRegistration with the stored state id and name as extras.
			if (Preferences.isUserNameSet(mContext) && Preferences.isStateSelected(mContext)) 
			{
				intent = new Intent(this, PartySelection.class);
				intent.putExtra("selectedState", Preferences.getState(mContext));
			}
			else
			{
				intent = new Intent(this, UserRegistration.class);
				intent.putExtra("selectedStateID", Preferences.getStateID(mContext));
				intent.putExtra("selectedState", Preferences.getState(mContext));
			}
			startActivity(intent);
		} catch (Exception e) 
		{
			// Any failure while building or starting the intent is only logged, and the menu stays
			// open.
			Log.i(TAG,e.getMessage());
		}
	}

	private void howToPlay()
	{
		Intent intent = new Intent(this, HowToPlay.class);
		startActivityForResult(intent, REQUEST_CODE_HOWTOPLAY);
	}
	
	private void aboutMovie()
	{
		Intent intent = new Intent(this, AboutMovie.class);
		startActivityForResult(intent, REQUEST_CODE_ABOUTMOVIE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each known request code only logs when the result is RESULT_OK; HowToPlay always returns
		// RESULT_OK from its finish.
		if (requestCode == REQUEST_CODE_HOWTOPLAY) 
		{
			if (resultCode == RESULT_OK)
			{
				Log.i(TAG, "THANK YOU");
			}
	    }
		
		if (requestCode == REQUEST_CODE_ABOUTMOVIE) 
		{
			if (resultCode == RESULT_OK)
			{
				Log.i(TAG, "THANK YOU");
			}
	    }
		
		if (requestCode == 99)
		{
			if (resultCode == RESULT_OK)
			{
				Log.i(TAG, "THANK YOU");
			}
		}
	}
	
	/**
	 * Starts MyLocation with a callback. Only gotLocationAddress sends anything: it builds a fresh
	 * download-info map, adds location fields, and posts it. locationNotAvailable only logs, and
	 * gotLocation is ignored.
	 */
	private void updateLocation()
	{
		MyLocation my_location = new MyLocation();
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult()
		{	
			@Override
			public void locationNotAvailable()
			{
				Logger.logInfo(TAG, "updateLocation : locationNotAvailable", "Location not found");
			}
			
			@Override
			public void gotLocationAddress(Location location, final String address)
			{	
				HashMap<String, String> data = Utils.getDownloadInformation(mContext);
				if (location != null) 
				{
					// Coordinates are stored as decimal strings from Double.toString; for example,
					// a latitude of 12.5 becomes "12.5".
					data.put("latitude", Double.toString(location.getLatitude()));
					data.put("longitude", Double.toString(location.getLongitude()));
				}
				else
				{
					Logger.logInfo(TAG,"updateLocation :: gotLocation", "Location is null");
					data.put("latitude", "");
					data.put("longitude", "");
				}
						
				// A null or empty address is stored as an empty string, so the "address" key is
				// present in every posted map.
				if (address != null && !address.equals("")) 
				{
					data.put("address", address);
				}
				else
				{
					Logger.logInfo(TAG,"updateLocation :: gotLocationAddress", "Address is either null or blank");
					data.put("address", "");
				}
						
				new SendDeviceInformation().execute(data);
			}
			
			@Override
			public void gotLocation(Location location)
			{
			}
		};
		my_location.init(mContext, locationResult);
	}
	
	// Send device information using RemoteDAO
	private class SendDeviceInformation extends AsyncTask<HashMap<String, String>, Integer, HashMap<String, String>>
	{

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected HashMap<String, String> doInBackground(HashMap<String, String>... params)
		{
			// Runs off the main thread; only the first map passed to execute is sent.
			RemoteDAO remoteDAO = new RemoteDAO();
			return remoteDAO.sendDeviceInfo(params[0]);
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result)
		{
			// Success means responseCode "1", or a message equal to "Already registered" ignoring
			// case. Either one sets the flag that stops initActivity from sending again.
			if (result.get("responseCode").equals("1")
					|| result.get("message").equalsIgnoreCase("Already registered"))
			{
				Preferences.setDeviceInfoStatus(mContext, true);
			}
			else
			{
				// On failure the flag stays false, so the next creation retries the send.
				Log.e(TAG, "code: " + result.get("responseCode") + ", message: "
						+ result.get("message"));
			}
			
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}

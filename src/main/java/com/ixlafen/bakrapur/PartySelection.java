/*
 * Lets the player pick a political party from those stored locally for their saved state, shown in
 * a grid. Tapping a party stores its id, name and short name in Preferences, records its grid
 * position in ResourcesManager, highlights it and shows the Start button. Start, and back when the
 * screen was opened with the "GAME_ACTIVITY" action, require a selected party. They then hand the
 * party list to ResourcesManager, add a game session to the local database, launch GameActivity
 * and finish. The stored party name is emptied on every creation.
 */
package com.ixlafen.bakrapur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.ixlafen.bakrapur.component.PartyGridAdapter;
import com.ixlafen.bakrapur.dataaccess.LocalDAO;
import com.ixlafen.bakrapur.manager.ResourcesManager;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.services.GameService;
import com.ixlafen.bakrapur.settings.Preferences;
import com.ixlafen.bakrapur.utility.Utils;

import java.util.ArrayList;

public class PartySelection extends Activity implements View.OnClickListener
{
	// ===========================================================
	// Constants
	// ===========================================================
	private static final String TAG = "PartySelection";

	// ===========================================================
	// Fields
	// ===========================================================
	private Context mContext = null;
	
	/**
	 * Replaced in initActivity by the list from LocalDAO. That same list backs the grid adapter
	 * and is later given to ResourcesManager, so ownPartyIndex points into it.
	 */
	private ArrayList<PoliticalParty> parties = new ArrayList<PoliticalParty>();
	private PartyGridAdapter partyadapter = null;
	LocalDAO localDAO = null;
	private Button mStartVoting = null;
	/**
	 * Action of the launching intent; GameActivity sets "GAME_ACTIVITY" when the player chooses to
	 * change party.
	 */
	private String mAction = null;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partyselection);
		
		mAction = getIntent().getAction();
		initActivity(this);
		
		// Initialize party
		Preferences.setPartyName(mContext, "");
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
		super.onDestroy();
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
		// When opened from GameActivity, back behaves like Start and also starts GameService if
		// the network is available. Without a selection it shows a toast and stays on this screen.
		if (mAction != null && mAction.equals("GAME_ACTIVITY"))
		{
			try 
			{
				if (Preferences.isPartySelected(mContext))
				{
					//setting all political parties to the ResourcesManager
					ResourcesManager.getInstance().politicalParties = parties;
					
					// Add Game session in local database
					LocalDAO localDao = new LocalDAO(mContext);
					localDao.addGameSessionLocally();
					
					//service call
					if (Utils.isNetworkAvailable(mContext))
					{
						//Start GameService
						Intent serviceIntent = new Intent(mContext, GameService.class);
						startService(serviceIntent);
					}
					
					Intent intent = new Intent(mContext, GameActivity.class);
					startActivity(intent);
					finish();
				}
				else
					Toast.makeText(mContext, R.string.msg_mandatory_PartySelection,	Toast.LENGTH_SHORT).show();
			} catch (Exception e) 
			{
				// Any failure in the start path falls back to the default back behaviour.
				super.onBackPressed();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void initActivity(Context _context)
	{
		mContext = _context;
		localDAO = new LocalDAO(mContext);
		// Only parties for the state id stored in Preferences are loaded.
		parties = localDAO.getAllPoliticalPartyByState(Preferences.getStateID(mContext));
		mStartVoting = (Button) this.findViewById(R.id.btnStartVoting);
		mStartVoting.setOnClickListener(this);

		GridView partyGrid = (GridView) findViewById(R.id.partyGrid);
		partyadapter = new PartyGridAdapter(this, parties);
		partyGrid.setAdapter(partyadapter);
		partyGrid.setOnItemClickListener(new GridView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int pos,	long id)
			{
				// The Start button becomes visible after the first tap on a party.
				mStartVoting.setVisibility(View.VISIBLE);
				PoliticalParty party = (PoliticalParty) parent.getAdapter().getItem(pos);
				// The grid position equals the index in parties, because the adapter was built on
				// that list.
				ResourcesManager.getInstance().ownPartyIndex = pos;
				Preferences.setPartyID(mContext, party.getId());
				Preferences.setPartyName(mContext, party.getName());
				Preferences.setPartyShortName(mContext, party.getShortName());
				// The adapter marks this position as the selected party.
				partyadapter.selectParty(pos);
			}
		});
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btnStartVoting:
				try
				{
				// Same requirement and steps as the back path from GameActivity, except that
				// GameService is not started here.
				if (Preferences.isPartySelected(mContext))
				{
					//setting all political parties to the ResourcesManager
					ResourcesManager.getInstance().politicalParties = parties;
					
					// Add Game session in local database
					LocalDAO localDao = new LocalDAO(mContext);
					localDao.addGameSessionLocally();
					
					Intent intent = new Intent(mContext, GameActivity.class);
					startActivity(intent);
					finish();
				}
				else
					Toast.makeText(mContext, R.string.msg_mandatory_PartySelection,	Toast.LENGTH_SHORT).show();
				}
				catch (Exception e)
				{
					// A failure is only logged, and the user stays on this screen.
					Log.e(TAG, "Start Voting failed", e);
				}
				break;
		}
	}
}

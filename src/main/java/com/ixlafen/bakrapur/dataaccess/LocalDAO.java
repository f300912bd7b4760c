/*
 * Reads and writes the game's rows in the shared "bakrapur" database: states, the parties of a
 * state, game sessions and votes. The constructor takes the singleton DatabaseHelper's writable
 * handle, and each method fetches it again if the field is null. Query methods turn cursor rows
 * into model objects. Write methods report failure with "" or false and log the exception instead
 * of throwing it. Sessions and votes are inserted with isSynced 0 and read back by the
 * getAllNonSynced methods. changeStatusToSynced then marks the given keys as sent, and updateScore
 * sets a session back to 0 so it is sent again.
 */
package com.ixlafen.bakrapur.dataaccess;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixlafen.bakrapur.object.GameSession;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.object.State;
import com.ixlafen.bakrapur.object.Vote;
import com.ixlafen.bakrapur.settings.Preferences;
import com.ixlafen.bakrapur.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LocalDAO {
	
	private final static String TAG = "Bakrapur :: LocalDAO - ";
		
	private SQLiteDatabase mBakrapurDB;
	
	private DatabaseHelper mDBHelper;
	
	/**
	 * Shared by all query methods; each one reassigns it, so one query's cursor is replaced when
	 * the next query starts.
	 */
	private Cursor mCursor;
	
	private Context mContext;
	
	public LocalDAO(Context _context) {
		
		mContext = _context;
		
		// The name "bakrapur" is both the database file and the asset copied on first use.
		mDBHelper = DatabaseHelper.getInstance(mContext, "bakrapur");
		
		mBakrapurDB = mDBHelper.getDatabase();
		
		mCursor = null;
	}
	
	/**
	 * This method fetches all states from State table
	 * @return	ArrayList<State>
	 */
	public ArrayList<State> getAllStates(){
		
		// Stays null when the query throws before the list is built; an exception partway through
		// the loop returns the rows read so far.
		ArrayList<State> mStateList = null;
		
		String sql = "select id, name, type from State";
		
		mCursor = null;
		try{			
			if(mBakrapurDB == null){
				mBakrapurDB = mDBHelper.getDatabase();
			}
			
			mCursor = mBakrapurDB.rawQuery(sql, null);
			
			if(mCursor != null){
				
				mStateList = new ArrayList<State>();
				
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// is skipped and an empty list is returned.
				mCursor.moveToFirst();
				
				while (!mCursor.isAfterLast()) {
					
					State state = new State();
					
					state.setStateID(mCursor.getInt(mCursor.getColumnIndex("id")));
					
					state.setStateName(mCursor.getString(mCursor.getColumnIndex("name")));
					
					state.setStateType(mCursor.getInt(mCursor.getColumnIndex("type")));
					
					mStateList.add(state);
					
					mCursor.moveToNext();
				}
				
				mCursor.close();
			} 
		}catch (Exception e) {
			
			Log.e(TAG, "Error while fetching all states list :: " + e.getMessage());
		}
		
		return mStateList;
	}
	
	/**
	 * This method fetches the states whose name contains the search text,
	 * or all states when no search text is given
	 * @return	ArrayList<State>
	 */
	public ArrayList<State> getAllStatesByName(String _searchParam){
		
		ArrayList<State> mStateList = null;
		
		String sql = "";
		
		String[] args = null;
		
		// A null or empty search text means no filter; "ma" becomes the bound pattern "%ma%",
		// matching any name that contains "ma".
		if(_searchParam != null && !_searchParam.equals("")){
			
			sql = "select id, name, type from State where name like ?";
			args = new String[]{"%" + _searchParam + "%"};
		}else{
			sql = "select id, name, type from State";
		}
		
		mCursor = null;
		try{			
			if(mBakrapurDB == null){
				mBakrapurDB = mDBHelper.getDatabase();
			}
			
			// args is null for the unfiltered query, so nothing is bound.
			mCursor = mBakrapurDB.rawQuery(sql, args);
			
			if(mCursor != null){
				
				mStateList = new ArrayList<State>();
				
				mCursor.moveToFirst();
				
				while (!mCursor.isAfterLast()) {
					
					State state = new State();
					
					state.setStateID(mCursor.getInt(mCursor.getColumnIndex("id")));
					
					state.setStateName(mCursor.getString(mCursor.getColumnIndex("name")));
					
					state.setStateType(mCursor.getInt(mCursor.getColumnIndex("type")));
					
					mStateList.add(state);
					
					mCursor.moveToNext();
				}
				
				mCursor.close();
			} 
		}catch (Exception e) {
			
			Log.e(TAG, "Error while fetching all states list :: " + e.getMessage());
		}
		
		return mStateList;
	}
	
	/**
	 * This method fetches all PoliticalParty from PoliticalParty table for a State
	 * @return	ArrayList<PoliticalParty>
	 */
	public ArrayList<PoliticalParty> getAllPoliticalPartyByState(int _stateID){
		
		ArrayList<PoliticalParty> mPartyList = null;
		
		// IDs below 1 are rejected without querying, and the method returns null.
		if(_stateID < 1){
			
			Log.e(TAG, "State ID is " + _stateID);
		}else{
			
			// The AS aliases are the names that getColumnIndex looks up below.
			String sql = "SELECT State.name AS State, PoliticalParty.partyShortName AS ShortName, PoliticalParty.id AS ID, PoliticalParty.name AS Party, ";
			sql = sql + "PoliticalParty.symbolImg AS Symbol, PoliticalParty.candidateImg AS Candidate, PoliticalParty.partyType AS PartyType FROM PoliticalParty ";
			sql = sql + "INNER JOIN Trans_State_Party on Trans_State_Party.party_id = PoliticalParty.id ";
			sql = sql + "INNER JOIN State on State.id = Trans_State_Party.state_id ";
			sql = sql + "WHERE State.id = " + _stateID + " ";
			// Parties with a higher partyType come first, and parties of equal type are sorted by
			// name; with types 1 and 0, all type-1 parties are listed before type-0 ones.
			sql = sql + "ORDER BY PoliticalParty.partyType DESC, PoliticalParty.name ASC";
			
			mCursor = null;
			try{			
				if(mBakrapurDB == null){
					mBakrapurDB = mDBHelper.getDatabase();
				}
				
				mCursor = mBakrapurDB.rawQuery(sql, null);
				
				if(mCursor != null){
					
					mPartyList = new ArrayList<PoliticalParty>();
					
					mCursor.moveToFirst();
					
					while (!mCursor.isAfterLast()) {
						
						PoliticalParty party = new PoliticalParty();
						
						party.setState(mCursor.getString(mCursor.getColumnIndex("State")));
						
						party.setShortName(mCursor.getString(mCursor.getColumnIndex("ShortName")));
						
						party.setId(mCursor.getInt(mCursor.getColumnIndex("ID")));
						
						party.setName(mCursor.getString(mCursor.getColumnIndex("Party")));
						
						party.setSymbol(mCursor.getString(mCursor.getColumnIndex("Symbol")));
						
						party.setCandidate(mCursor.getString(mCursor.getColumnIndex("Candidate")));
						
						party.setPartyType(mCursor.getInt(mCursor.getColumnIndex("PartyType")));
						
						mPartyList.add(party);
						
						mCursor.moveToNext();
					}
					
					mCursor.close();
				} 
			}catch (Exception e) {
				
				Log.e(TAG, "Error while fetching all states list :: " + e.getMessage());
			}
		}
		
		
		return mPartyList;
	}
	
	/**
	 * This method adds new GameSession to Game_Session table
	 * @param _values
	 * @return sessionID
	 */
	public String addGameSession(HashMap<String, Object> _values){
		// Returned as "" whenever an exception is caught, so callers can detect failure.
		String sessionId = "";
		try {
			
			ContentValues contentValues = new ContentValues();
			
			String deviceID = Utils.getDeviceId(mContext);
			
			Calendar timeStamp = Calendar.getInstance();
			
			String timeInMilis = String.valueOf(timeStamp.getTimeInMillis());
			
			// The id is the device id followed by the current epoch milliseconds in decimal, for
			// example "abc" + "1234" gives "abc1234".
			sessionId = deviceID + timeInMilis;
			
			contentValues.put("sessionId", sessionId);
			
			// userName is optional and stored as SQL NULL when absent.
			if(_values.get("userName") == null){
				contentValues.putNull("userName");
			}else{
				contentValues.put("userName", _values.get("userName").toString());
			}
			// selected_state, selected_party, start_date and isSynced are required; a missing key
			// makes toString throw and a non-numeric value makes parseInt throw, and both lead to
			// the catch and a "" result.
			contentValues.put("selected_state", Integer.parseInt(_values.get("selected_state").toString()));
			contentValues.put("selected_party", Integer.parseInt(_values.get("selected_party").toString()));
			contentValues.put("start_date", _values.get("start_date").toString());
			// A missing score defaults to 0.
			if(_values.get("score") == null){
				contentValues.put("score", 0);
			}else{
				contentValues.put("score", Integer.parseInt(_values.get("score").toString()));
			}			
			contentValues.put("isSynced", Integer.parseInt(_values.get("isSynced").toString()));
			
			if(mBakrapurDB == null){
				mBakrapurDB = mDBHelper.getDatabase();
			}
			
			mBakrapurDB.insert("Game_Session", null, contentValues); 
			
		} catch (Exception e) {
			
			Log.e(TAG, "Error while fetching all states list :: " + e.getMessage());
			
			sessionId = "";
		}
		
		return sessionId;
	}
	
	/**
	 * This method adds list of Vote in Vote table
	 * @param _parties
	 * @param _sessionID
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean addVotes(ArrayList<PoliticalParty> _parties, String _sessionID){
		
		boolean status = false;
		
		try{
				
			// Every vote row in one call gets the same timestamp, formatted once in the default
			// locale and time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			
			Date date = new Date();
			
		    String currDate = dateFormat.format(date);
			
			if(mBakrapurDB == null){
				mBakrapurDB = mDBHelper.getDatabase();
			}
			
			// One row per party with isSynced 0, so getAllNonSyncedVotes will return them; rows
			// inserted before an exception stay, because no transaction wraps the loop.
			for(int index=0; index<_parties.size(); index++){
				
				ContentValues contentValues = new ContentValues();
				
				contentValues.put("session_id", _sessionID);
				
				contentValues.put("party_id", _parties.get(index).getId());
				
				contentValues.put("votes", _parties.get(index).getVoteCount());
				
				contentValues.put("date", currDate);
				
				contentValues.put("isSynced", 0);
				
				mBakrapurDB.insert("Vote", null, contentValues); 
			}
			
			status = true;
		}catch(Exception e){
			
			Log.e(TAG, "Error while fetching all states list :: " + e.getMessage());
			
			status = false;
		}
		return status;
	}
	
	/**
	 * Get all non-synced game sessions
	 * @return
	 */
	public ArrayList<GameSession> getAllNonSyncedGameSession(){
		
		ArrayList<GameSession> mGameSessionList = null;
		
		// Only sessions not yet marked by changeStatusToSynced, or reset by updateScore, are
		// returned.
		String sql = "SELECT sessionId, userName, selected_state, selected_party, start_date, score, isSynced FROM Game_Session WHERE isSynced=0";
		
		mCursor = null;
		try{			
			if(mBakrapurDB == null){
				mBakrapurDB = mDBHelper.getDatabase();
			}
			
			mCursor = mBakrapurDB.rawQuery(sql, null);
			
			if(mCursor != null){
				
				mGameSessionList = new ArrayList<GameSession>();
				
				mCursor.moveToFirst();
				
				while (!mCursor.isAfterLast()) {
					
					GameSession gameSession = new GameSession();
					
					gameSession.setSessionID(mCursor.getString(mCursor.getColumnIndex("sessionId")));
					
					gameSession.setUserName(mCursor.getString(mCursor.getColumnIndex("userName")));
					
					// selected_state and selected_party are read as strings; SQLite converts
					// stored integers to text.
					gameSession.setSelectedState(mCursor.getString(mCursor.getColumnIndex("selected_state")));					
					
					gameSession.setSelectedParty(mCursor.getString(mCursor.getColumnIndex("selected_party")));			
					
					gameSession.setStartDate(mCursor.getString(mCursor.getColumnIndex("start_date")));
					
					gameSession.setScore(mCursor.getInt(mCursor.getColumnIndex("score")));
					
					gameSession.setIsSynced(mCursor.getInt(mCursor.getColumnIndex("isSynced")));
					
					mGameSessionList.add(gameSession);
					
					mCursor.moveToNext();
				}
				
				mCursor.close();
			} 
		}catch (Exception e) {
			
			Log.e(TAG, "Error while fetching all Game Sessions :: " + e.getMessage());
			
			// On error, any partly built list is dropped and null is returned.
			mGameSessionList = null;
		}
		
		return mGameSessionList;
	}
	
	/**
	 * This method changes the isSynced key to 1 for the given rows of a specific table
	 * @param _tableName
	 * @param _keyColumn
	 * @param _keys
	 * @return
	 */
	public boolean changeStatusToSynced(String _tableName, String _keyColumn, ArrayList<String> _keys){
		
		boolean status = false;
		
		try{
			// Only the rows that were sent are marked synced; rows stored meanwhile wait for the
			// next sync. The names go straight into the SQL text, so they must be a table with an
			// isSynced column, such as Vote (id) or Game_Session (sessionId), and its key column.
			String sql = "UPDATE " + _tableName + " SET isSynced = 1 WHERE isSynced = 0 AND " + _keyColumn + " = ?";
			
			if(mBakrapurDB == null){
				mBakrapurDB = mDBHelper.getDatabase();
			}
			
			// One UPDATE runs per key; an empty list updates nothing and returns true, while a
			// null list throws and returns false.
			for(String key : _keys){
				mBakrapurDB.execSQL(sql, new Object[]{key});
			}
			
			status = true;
		}catch (Exception e) {
			
			Log.e(TAG, "Error while fetching all Game Sessions :: " + e.getMessage());
			
			status = false;
		}
		
		return status;
	}
	
	/**
	 * Update score after finishing a game
	 * @param _sessionID
	 * @param _score
	 * @return
	 */
	public boolean updateScore(String _sessionID, int _score){
		
		boolean status = false;
		
		try{
			// Resetting isSynced to 0 queues the session to be sent again with its new score; the
			// int score is concatenated into the SQL and the session id is bound.
			String sql = "UPDATE Game_Session SET score = " + _score + ", isSynced = 0 WHERE sessionId = ?";
			
			if(mBakrapurDB == null){
				mBakrapurDB = mDBHelper.getDatabase();
			}
			
			mBakrapurDB.execSQL(sql, new Object[]{_sessionID});
			
			status = true;
		}catch (Exception e) {
			
			Log.e(TAG, "Error while fetching all Game Sessions :: " + e.getMessage());
			
			status = false;
		}
		
		return status;
	}
	
	/**
	 * This method fetches all nonsynced votes from the table
	 * @return	ArrayList<Vote>
	 */
	public ArrayList<Vote> getAllNonSyncedVotes(){
		
		ArrayList<Vote> mVoteList = null;
		
		mCursor = null;
		
		// id is the key column callers pass to changeStatusToSynced for this table.
		String sql = "SELECT id, session_id, party_id, votes, date, isSynced FROM Vote WHERE isSynced=0";
		
		try{			
			if(mBakrapurDB == null){
				mBakrapurDB = mDBHelper.getDatabase();
			}
			
			mCursor = mBakrapurDB.rawQuery(sql, null);
			
			if(mCursor != null){
				
				mVoteList = new ArrayList<Vote>();
				
				mCursor.moveToFirst();
				
				while (!mCursor.isAfterLast()) {
					
					Vote vote = new Vote();
					
					vote.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
					
					vote.setSessionID(mCursor.getString(mCursor.getColumnIndex("session_id")));
					
					vote.setPartyID(mCursor.getInt(mCursor.getColumnIndex("party_id")));					
					
					vote.setVote(mCursor.getInt(mCursor.getColumnIndex("votes")));			
					
					vote.setVotingDate(mCursor.getString(mCursor.getColumnIndex("date")));
					
					vote.setIsSynced(mCursor.getInt(mCursor.getColumnIndex("isSynced")));
					
					mVoteList.add(vote);
					
					mCursor.moveToNext();
				}
				
				mCursor.close();
			} 
		}catch (Exception e) {
			
			// Null, not an empty list, signals a failed read.
			mVoteList = null;
			
			Log.e(TAG, e.getMessage());
		}
		
		return mVoteList;
	}
	
	/**
	 * This method creates a new game session from the stored preferences,
	 * inserts it into the local database and saves its id
	 */
	@SuppressLint("SimpleDateFormat")
	public void addGameSessionLocally(){
				
		try{
			
			// Carries exactly the keys that addGameSession reads, with score and isSynced both
			// starting at 0.
			HashMap<String, Object> mGameSession = new HashMap<String, Object>();
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			
			Date date = new Date();
			
			String currDate = dateFormat.format(date);
			
			mGameSession.put("userName", Preferences.getUserName(mContext));				
			
			mGameSession.put("selected_state", Preferences.getStateID(mContext));
			
			mGameSession.put("selected_party", Preferences.getPartyID(mContext));
			
			mGameSession.put("start_date", currDate);
			
			mGameSession.put("score", 0);
			
			mGameSession.put("isSynced", 0);
			
			// If the insert fails, addGameSession returns "", and that empty id is what gets saved
			// to preferences.
			String session_id = this.addGameSession(mGameSession);
			
			Preferences.setGameSessionID(mContext, session_id);
			
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
	}
}

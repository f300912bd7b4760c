/*
 * Uploads records still marked unsynced in two chained stages: game sessions first, then votes.
 * Each stage reads from LocalDAO and posts through RemoteDAO on an AsyncTask. If the session stage
 * gets responseCode "1", it marks exactly the sent session IDs as synced and starts the vote
 * stage; any other code ends the run. The vote stage marks the sent vote IDs on success and stops
 * the service in every case. Both DAOs are created lazily, shared by both tasks, and cleared in
 * onDestroy.
 */
package com.ixlafen.bakrapur.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.ixlafen.bakrapur.dataaccess.LocalDAO;
import com.ixlafen.bakrapur.dataaccess.RemoteDAO;
import com.ixlafen.bakrapur.object.GameSession;
import com.ixlafen.bakrapur.object.Vote;
import com.ixlafen.bakrapur.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *This service handle syncing of data between local database and
 *Remote database.
 */
public class GameService extends Service {
	
	public final String TAG = "GameService";	
	
	public Context mContext = null;
	
	public LocalDAO localDAO = null;
	
	public RemoteDAO remoteDAO = null;

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sendGameSession(startId);
		// If the process is killed mid-upload, the service is not restarted. Unsent records keep
		// their unsynced flag and are picked up on the next start.
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public void onCreate() {
		// Stored so the DAOs and Utils.getDeviceId have a Context to work with.
		mContext = this;
	}

	@Override
	public void onDestroy() {
		mContext = null;
		this.localDAO = null;
		this.remoteDAO = null;
	}
	
	private void sendGameSession(int _serviceStartId){
		//Getting all non synced game session
		if ( this.localDAO == null ){
			this.localDAO = new LocalDAO(mContext);
		}
		ArrayList<GameSession> lstNonSyncedGameSession = this.localDAO.getAllNonSyncedGameSession();
	
		// When no session needs sending, the run goes straight to the vote stage.
		if (lstNonSyncedGameSession == null || lstNonSyncedGameSession.size() == 0){
			sendVotes(_serviceStartId);
			return;
		}
		
		// Votes are sent only after the session batch returns responseCode "1"; otherwise the
		// service stops.
		new SendGameSession(_serviceStartId).execute(lstNonSyncedGameSession);
	}
	
	private void sendVotes(int _serviceStartId){
		ArrayList<Vote> lstNonSyncedVote = null;
		if ( this.localDAO == null ){
			this.localDAO = new LocalDAO(mContext);
		}
		lstNonSyncedVote = this.localDAO.getAllNonSyncedVotes();
		if (lstNonSyncedVote == null || lstNonSyncedVote.size() == 0){
			// stopSelf with this start ID stops the service only if no newer start request has
			// arrived since.
			stopSelf(_serviceStartId);
			return;
		}
		new SendVotes(_serviceStartId).execute(lstNonSyncedVote);
	}
	
	/**
	 * This class handles sending game session information
	 *
	 */
	public class SendGameSession extends AsyncTask<ArrayList<GameSession>, Integer, HashMap<String, String>>{
		
		int serviceStartID = 0;
		
		/**
		 * Holds the batch that was actually posted, so success marks those rows rather than
		 * re-querying, which could include sessions added during the upload.
		 */
		ArrayList<GameSession> sentSessions = null;
		
		public SendGameSession(int _serviceStartID) {
			serviceStartID = _serviceStartID;
		}
		
		protected void onPreExecute() {
			
		}
		
		@Override
		protected HashMap<String, String> doInBackground(ArrayList<GameSession>... games_sessions) {
			
			if ( remoteDAO == null){
				remoteDAO = new RemoteDAO();
			}
			
			sentSessions = games_sessions[0];
			return remoteDAO.sendGameSession(Utils.getDeviceId(mContext), sentSessions);
		}
		
		protected void onProgressUpdate(Integer... integers) {
			
		}

		protected void onPostExecute(HashMap<String, String> result) {
			if (result.get("responseCode").equals("1")) {
				//synced
				if ( localDAO == null ){
					localDAO = new LocalDAO(mContext);
				}
				// Only the sessions that were just sent are marked synced.
				ArrayList<String> sentIds = new ArrayList<String>();
				for (GameSession session : sentSessions) {
					sentIds.add(session.getSessionID());
				}
				// The sessions are matched on the sessionId column of Game_Session. The returned
				// status is only logged, and the vote stage runs regardless of it.
				boolean status = localDAO.changeStatusToSynced("Game_Session", "sessionId", sentIds);
				Log.i(TAG, "SendGameSession : onPostExecute : changeStatusToSynced :status= " + status);
				sendVotes(serviceStartID);
			} else {
				stopSelf(serviceStartID);
			}
		}
	}
	
	/**
	 * This class handles sending votes
	 *
	 */
	public class SendVotes extends AsyncTask<ArrayList<Vote>, Integer, HashMap<String, String>>{
		
		int serviceStartID = 0;
		
		ArrayList<Vote> sentVotes = null;
		
		public SendVotes(int _serviceStartID) {
			serviceStartID = _serviceStartID;
		}
		
		protected void onPreExecute() {
			
		}
		
		@Override
		protected HashMap<String, String> doInBackground(ArrayList<Vote>... votes) {
			
			if ( remoteDAO == null ){
				remoteDAO = new RemoteDAO();
			}
			
			sentVotes = votes[0];
			return remoteDAO.sendVotes(Utils.getDeviceId(mContext), sentVotes);
		}
		
		protected void onProgressUpdate(Integer... integers) {
			
		}

		protected void onPostExecute(HashMap<String, String> result) {
			if (result.get("responseCode").equals("1")) {
				
				if ( localDAO == null ){
					localDAO = new LocalDAO(mContext);
				}
				//synced: only the votes that were just sent
				ArrayList<String> sentIds = new ArrayList<String>();
				for (Vote vote : sentVotes) {
					// Vote IDs are ints, so they are turned into strings to fit the list that
					// changeStatusToSynced takes for the id column.
					sentIds.add(Integer.toString(vote.getId()));
				}
				boolean status = localDAO.changeStatusToSynced("Vote", "id", sentIds);
				Log.i(TAG, "SendVotes : onPostExecute : changeStatusToSynced :status= " + status);
			}
			
			// Runs on success and failure alike, because this is the last stage of the chain.
			stopSelf(serviceStartID);
		}
	}
	
}

package com.ixlafen.bakrapur.object;

/**
 * It is model class represents game session table. this table stores 
 * basic information about game session
 *
 */
public class GameSession {

	/**
	 * The session id starts as an empty string, while the other text fields start as null until
	 * set.
	 */
	String sessionID = "";

	int score = 0;

	/**
	 * New sessions start unsynced (0) with a score of 0.
	 */
	int isSynced = 0;
	
	/**
	 * Fields are package-private, so classes in this package can read and write them without the
	 * setters; no setter validates or converts its value.
	 */
	String userName = null;
	
	String selectedParty = null; 
	
	String selectedState = null;
	
	/**
	 * The start date is kept as text in whatever format the caller passes.
	 */
	String startDate = null;
	
	/**
	 * Getter of game session id
	 * @return sessionID
	 */
	public String getSessionID() {
		return sessionID;
	}

	/**
	 * Setter of game session id
	 * @param _sessionID session id as String
	 */
	public void setSessionID(String _sessionID) {
		this.sessionID = _sessionID;
	}

	/**
	 * Getter of score
	 * @return
	 */
	public int getScore() {
		return score;
	}

	/**
	 * Setter of score
	 * @param _score
	 */
	public void setScore(int _score) {
		this.score = _score;
	}

	/**
	 * Getter of sync status
	 * 0: mean non synced, 1 means synced
	 * @return
	 */
	public int getIsSynced() {
		return isSynced;
	}

	/**
	 * Setter of sync status
	 * 0: mean non synced, 1 means synced
	 * @param _isSynced
	 */
	public void setIsSynced(int _isSynced) {
		this.isSynced = _isSynced;
	}

	/**
	 * Getter of user name
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Setter of user name
	 * @param _userName
	 */
	public void setUserName(String _userName) {
		this.userName = _userName;
	}

	/**
	 * @return the selectedState
	 */
	public String getSelectedState() {
		return selectedState;
	}

	/**
	 * @param _selectedState the selectedState to set
	 */
	public void setSelectedState(String _selectedState) {
		this.selectedState = _selectedState;
	}
	
	/**
	 * @return the selectedParty
	 */
	public String getSelectedParty() {
		return selectedParty;
	}

	/**
	 * @param _selectedParty the selectedParty to set
	 */
	public void setSelectedParty(String _selectedParty) {
		this.selectedParty = _selectedParty;
	}
	
	/**
	 * @return the start game date
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * @param _startDate the start game time to set
	 */
	public void setStartDate(String _startDate) {
		this.startDate = _startDate;
	}
}

package com.ixlafen.bakrapur.object;

/**
 * Represents vote table
 *
 */
public class Vote {

	private int id;
	
	//Stores session id
	private String sessionID;
	
	//Stores id of the selected party
	private int partyID;
	
	//STores date of vote
	private String votingDate;
	
	//Stores sync status of record
	private int isSynced;
	
	//Stores vote
	private int vote;
	
	/**
	 * default constructor
	 */
	public Vote(){
		// Defaults go through the setters, so logic added to a setter also applies to new votes.
		// Id and party id start at -1, the session id at "", and the vote and sync flag at 0.
		setId(-1);
		setSessionID("");
		setPartyID(-1);
		setVote(0);
		// The voting date stays null until set, so readers must handle null.
		setVotingDate(null);
		setIsSynced(0);
	}

	/**
	 * Setter of id
	 * @param _id
	 */
	public void setId(int _id){
		this.id = _id;
	}
	
	/**
	 * Getter of id
	 * @return
	 */
	public int getId(){
		return this.id;
	}
	
	/**
	 * Setter of session id
	 * @param _sessionID : 
	 */
	public void setSessionID(String _sessionID){
		this.sessionID = _sessionID;
	}
	
	/**
	 * Getter of session id
	 * @return
	 */
	public String getSessionID(){
		return this.sessionID;
	}
	
	/**
	 * Setter of party id
	 * @param _partyID
	 */
	public void setPartyID(int _partyID){
		this.partyID = _partyID;
	}
	
	/**
	 * Getter of party id
	 * @return
	 */
	public int getPartyID(){
		return this.partyID;
	}
	
	/**
	 * Setter of voting date
	 * @param _votingDate
	 */
	public void setVotingDate(String _votingDate){
		this.votingDate = _votingDate;
	}
	
	/**
	 * Getter of voting date
	 * @return
	 */
	public String getVotingDate(){
		return this.votingDate;
	}
	
	/**
	 * Setter of sync status of vote
	 * @param _isSynced
	 */
	public void setIsSynced(int _isSynced){
		this.isSynced = _isSynced;
	}
	
	/**
	 * Getter of sync status
	 * @return
	 */
	public int getIsSynced(){
		return this.isSynced;
	}
	
	/**
	 * Setter of vote
	 * @param _vote
	 */
	public void setVote(int _vote){
		this.vote = _vote;
	}
	
	/**
	 * Getter of vote
	 * @return
	 */
	public int getVote(){
		return this.vote;
	}
}

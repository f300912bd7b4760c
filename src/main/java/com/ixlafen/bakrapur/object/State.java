package com.ixlafen.bakrapur.object;

/**
 * Represents State table
 *
 */
public class State {

	//Stores id of state
	private int mStateID = 0;
	
	//Stores name of state
	private String mStateName = null;
	
	/**
	 * -1 marks a type that has not been set; the id starts at 0 and the name at null. The setters
	 * store any value unchanged.
	 */
	private int mStateType = -1;
	
	/**
	 * Setter of State ID
	 * @param _stateID
	 */
	public void setStateID(int _stateID){
		mStateID = _stateID;
	}
	
	/**
	 * Getter of State ID
	 * @return
	 */
	public int getStateID(){
		return this.mStateID;
	}
	
	/**
	 * Setter of State name
	 * @param _stateName
	 */
	public void setStateName(String _stateName){
		this.mStateName = _stateName;
	}
	
	/**
	 * Getter of State name
	 * @return
	 */
	public String getStateName(){
		return this.mStateName;
	}
	
	/**
	 * Setter of State type
	 * @param _stateType
	 */
	public void setStateType(int _stateType){
		this.mStateType = _stateType;
	}
	
	/**
	 * Getter of State type
	 * @return
	 */
	public int getStateType(){
		return this.mStateType;
	}
}

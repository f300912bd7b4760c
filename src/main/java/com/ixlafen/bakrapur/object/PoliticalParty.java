/*
 * Holds one political party's row values together with per-game state: a vote count and a picked
 * flag, both starting at 0, plus tiled texture regions for the symbol and candidate images. The
 * symbol and candidate fields keep asset file names, while the matching regions are set separately
 * through their own setters.
 */
package com.ixlafen.bakrapur.object;

import org.andengine.opengl.texture.region.ITiledTextureRegion;

/**
 * Represents PoliticalParty table, with the vote count and pick of the current game and the
 * party's game images.
 */
public class PoliticalParty {
	private int id;
	private String name;
	private String shortName;
	private String state;
	//Asset file names of the symbol and candidate images
	private String symbol;
	private String candidate;
	private int partyType;
	/**
	 * Starts at 0 for each new object; setVoteCount replaces the count rather than adding to it.
	 */
	private int voteCount = 0;
	//1 when the party is picked, 0 otherwise
	private int selected = 0;
	/**
	 * Texture regions for the symbol and candidate images; each stays null until its setter is
	 * called.
	 */
	private ITiledTextureRegion symbol_region;
	private ITiledTextureRegion candidate_region;

	public int getId() {
		return id;
	}

	public void setId(int _id) {
		this.id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		this.name = _name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String _shortName) {
		this.shortName = _shortName;
	}

	public void setState(String _state) {
		this.state = _state;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String _symbol) {
		this.symbol = _symbol;
	}

	public String getCandidate() {
		return candidate;
	}

	public void setCandidate(String _candidate) {
		this.candidate = _candidate;
	}

	public void setPartyType(int _partyType) {
		this.partyType = _partyType;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int _voteCount) {
		this.voteCount = _voteCount;
	}

	/**
	 * Returns the int flag, 1 or 0, rather than a boolean, so a check must compare it with 1
	 * instead of using it as a condition.
	 */
	public int isSelected() {
		return selected;
	}

	public void setSelected(int _selected) {
		this.selected = _selected;
	}

	public ITiledTextureRegion getSymbol_region() {
		return symbol_region;
	}

	public void setSymbol_region(ITiledTextureRegion _symbol_region) {
		this.symbol_region = _symbol_region;
	}

	public ITiledTextureRegion getCandidate_region() {
		return candidate_region;
	}

	public void setCandidate_region(ITiledTextureRegion _candidate_region) {
		this.candidate_region = _candidate_region;
	}
}

/*
 * Reads and writes each app setting as one key in a private SharedPreferences file, through static
 * methods that take a Context. Every setter goes through a put helper that commits at once, so the
 * next getter reads the new value, even from another screen. Getters fall back to defaults when a
 * key was never written: empty strings, zero ids and score, false for device info and game
 * running, and true for music, sound and hints. The checks isUserNameSet, isStateSelected and
 * isPartySelected read those defaults as "not set yet".
 */
package com.ixlafen.bakrapur.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored settings every screen reads and writes, kept in the app's SharedPreferences.
 */
public class Preferences
{
	private static final String PREFS_NAME = "bakrapur";

	private static final String KEY_DEVICE_INFO_STATUS = "deviceInfoStatus";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_STATE_ID = "stateID";
	private static final String KEY_STATE = "state";
	private static final String KEY_STATE_TYPE = "stateType";
	private static final String KEY_PARTY_ID = "partyID";
	private static final String KEY_PARTY_NAME = "partyName";
	private static final String KEY_PARTY_SHORT_NAME = "partyShortName";
	private static final String KEY_BEST_SCORE = "bestScore";
	private static final String KEY_GAME_SESSION_ID = "gameSessionID";
	private static final String KEY_GAME_RUNNING = "gameRunning";
	private static final String KEY_MUSIC = "music";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_HINT_TEXT = "hintText";

	private static SharedPreferences get(Context _context)
	{
		// Looked up by name on each call; MODE_PRIVATE keeps the file to this app.
		return _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously and returns once the value is stored; its boolean result is
	 * dropped here and in the other put helpers.
	 */
	private static void putString(Context _context, String _key, String _value)
	{
		get(_context).edit().putString(_key, _value).commit();
	}

	private static void putInt(Context _context, String _key, int _value)
	{
		get(_context).edit().putInt(_key, _value).commit();
	}

	private static void putBoolean(Context _context, String _key, boolean _value)
	{
		get(_context).edit().putBoolean(_key, _value).commit();
	}

	public static boolean getDeviceInfoStatus(Context _context)
	{
		return get(_context).getBoolean(KEY_DEVICE_INFO_STATUS, false);
	}

	public static void setDeviceInfoStatus(Context _context, boolean _status)
	{
		putBoolean(_context, KEY_DEVICE_INFO_STATUS, _status);
	}

	public static String getUserName(Context _context)
	{
		return get(_context).getString(KEY_USER_NAME, "");
	}

	public static void setUserName(Context _context, String _userName)
	{
		putString(_context, KEY_USER_NAME, _userName);
	}

	public static boolean isUserNameSet(Context _context)
	{
		// Only the empty default means no name; a name made only of spaces still counts as set.
		return !getUserName(_context).equals("");
	}

	public static int getStateID(Context _context)
	{
		// 0 when no state is stored, which isStateSelected reads as unpicked.
		return get(_context).getInt(KEY_STATE_ID, 0);
	}

	public static void setStateID(Context _context, int _stateID)
	{
		putInt(_context, KEY_STATE_ID, _stateID);
	}

	public static String getState(Context _context)
	{
		return get(_context).getString(KEY_STATE, "");
	}

	public static void setState(Context _context, String _state)
	{
		putString(_context, KEY_STATE, _state);
	}

	public static void setStatetype(Context _context, int _stateType)
	{
		putInt(_context, KEY_STATE_TYPE, _stateType);
	}

	public static boolean isStateSelected(Context _context)
	{
		// Both parts must be stored: id 14 with "Maharashtra" gives true, but id 0 or an empty
		// name gives false, so a stored name alone is not enough.
		return getStateID(_context) > 0 && !getState(_context).equals("");
	}

	public static int getPartyID(Context _context)
	{
		return get(_context).getInt(KEY_PARTY_ID, 0);
	}

	public static void setPartyID(Context _context, int _partyID)
	{
		putInt(_context, KEY_PARTY_ID, _partyID);
	}

	public static void setPartyName(Context _context, String _partyName)
	{
		putString(_context, KEY_PARTY_NAME, _partyName);
	}

	public static void setPartyShortName(Context _context, String _partyShortName)
	{
		putString(_context, KEY_PARTY_SHORT_NAME, _partyShortName);
	}

	/**
	 * A party counts as picked while its name is stored; clearing the name clears the pick.
	 */
	public static boolean isPartySelected(Context _context)
	{
		return !get(_context).getString(KEY_PARTY_NAME, "").equals("");
	}

	public static int getBestScore(Context _context)
	{
		// 0 until a score is stored; the setter overwrites the old value, so keeping the higher
		// score is up to the caller.
		return get(_context).getInt(KEY_BEST_SCORE, 0);
	}

	public static void setBestScore(Context _context, int _bestScore)
	{
		putInt(_context, KEY_BEST_SCORE, _bestScore);
	}

	public static String getGameSessionID(Context _context)
	{
		return get(_context).getString(KEY_GAME_SESSION_ID, "");
	}

	public static void setGameSessionID(Context _context, String _sessionID)
	{
		putString(_context, KEY_GAME_SESSION_ID, _sessionID);
	}

	public static boolean isGamerunning(Context _context)
	{
		// False until a setter writes it, so a fresh install starts with no game marked as
		// running.
		return get(_context).getBoolean(KEY_GAME_RUNNING, false);
	}

	public static void setGameRunning(Context _context, boolean _running)
	{
		putBoolean(_context, KEY_GAME_RUNNING, _running);
	}

	public static boolean isMusicEnabled(Context _context)
	{
		// Music and sound default to on, because their getters fall back to true.
		return get(_context).getBoolean(KEY_MUSIC, true);
	}

	public static void setMusicEnabled(Context _context, boolean _enabled)
	{
		putBoolean(_context, KEY_MUSIC, _enabled);
	}

	public static boolean isSoudEnabled(Context _context)
	{
		return get(_context).getBoolean(KEY_SOUND, true);
	}

	public static void setSoundEnabled(Context _context, boolean _enabled)
	{
		putBoolean(_context, KEY_SOUND, _enabled);
	}

	/**
	 * The collect and avoid hints show until the first game has started.
	 */
	public static boolean isHintTextEnabled(Context _context)
	{
		return get(_context).getBoolean(KEY_HINT_TEXT, true);
	}

	public static void setHintTextEnabled(Context _context, boolean _enabled)
	{
		putBoolean(_context, KEY_HINT_TEXT, _enabled);
	}
}

package com.ixlafen.bakrapur.utility;

import android.util.Log;

/**
 * Logs a message under a tag, prefixed with the method it comes from.
 */
public class Logger
{
	public static void logInfo(String _tag, String _method, String _message)
	{
		Log.i(_tag, _method + " :: " + _message);
	}

	public static void logError(String _tag, String _method, String _message)
	{
		Log.e(_tag, _method + " :: " + _message);
	}
}

package com.elvator.support;

/** The app's debug log, under one tag. */
public final class Log
{
	private static final String TAG = "elvator";

	private Log()
	{
	}

	public static void d(String message)
	{
		android.util.Log.d(TAG, message);
	}
}

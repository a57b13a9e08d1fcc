package com.elvator.support;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elvator.common.SpeakClient;

/** Short forms of the speech and text calls the screens share. */
public final class Fusion
{
	private Fusion()
	{
	}

	/** Speaks the text after what is being said. */
	public static void syncTTS(String text)
	{
		SpeakClient.getInstance().speakQuiet(text);
	}

	/** Speaks the text now. */
	public static void syncForceTTS(String text)
	{
		SpeakClient.getInstance().speakSimple(text);
	}

	public static boolean isEmpty(CharSequence text)
	{
		return text == null || text.length() == 0;
	}

	/** The label of an installed app, or null when the package is not installed. */
	public static String getApplicationName(Context context, String packageName)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}

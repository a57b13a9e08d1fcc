package com.elvator.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionUtils
{
	private VersionUtils()
	{
	}

	/** The installed version code of a package, -1 when it is not installed. */
	public static int getVersionCode(Context context, String packageName)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return -1;
		}
	}

	public static void copyToClipboard(String text, Context context)
	{
		InputUtils.setClipboard(text, context);
	}
}

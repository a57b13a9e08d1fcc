package com.elvator.common;

/** The tag put before the app's speech, telling the speech service which app speaks. */
public final class SpeakPrefix
{
	public static String packageKey = null;
	public static String prefix = null;

	private SpeakPrefix()
	{
	}

	/** The key of a package: the last part of its name. */
	public static String buildPackageKey(String packageName)
	{
		return packageName.substring(packageName.lastIndexOf('.') + 1);
	}

	public static String getPrefix()
	{
		return prefix == null ? "" : prefix;
	}
}

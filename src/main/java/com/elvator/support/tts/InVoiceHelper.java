package com.elvator.support.tts;

/**
 * Builds the speech tags put before a text for the stored voice parameters: [m] role, [s] speed,
 * [v] volume, [t] pitch, [n] number reading, [w] word reading, [f] style, [e] effect, each only
 * when set.
 */
public final class InVoiceHelper
{
	private static final char[] TAGS = { 'm', 's', 'v', 't', 'n', 'w', 'f', 'e' };
	private static String prefix = "";
	private static String cnPrefix = "";
	private static String enPrefix = "";

	private InVoiceHelper()
	{
	}

	public static void reloadPrefix(InVoicePreference preference)
	{
		prefix = build(preference, preference.singleKeys);
		cnPrefix = build(preference, preference.cnKeys);
		enPrefix = build(preference, preference.enKeys);
	}

	private static String build(InVoicePreference preference, String[] keys)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < TAGS.length; i++)
		{
			int value = keys[i] == null ? -1 : preference.getInt(keys[i], -1);
			if (value != -1)
				sb.append('[').append(TAGS[i]).append(value).append(']');
		}
		return sb.toString();
	}

	public static String getPrefix()
	{
		return prefix;
	}

	public static String getCNPrefix()
	{
		return cnPrefix;
	}

	public static String getENPrefix()
	{
		return enPrefix;
	}
}

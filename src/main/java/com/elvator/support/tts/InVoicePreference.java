package com.elvator.support.tts;

import android.content.SharedPreferences;

import com.elvator.common.SpeakClient;

/**
 * The stored voice settings of one screen: the engine, the third-party engine's package and the
 * parameters of the single voice and of the Chinese and English voices, each under the key names
 * the owner gives. Without SharedPreferences they are stored through SpeakClient.
 */
public final class InVoicePreference
{
	private final SharedPreferences prefs;
	private String ordinalKey;
	private String packageKey;
	final String[] singleKeys = new String[8];
	final String[] cnKeys = new String[8];
	final String[] enKeys = new String[8];
	private InVoiceEngine engine = InVoiceEngine.SingleVoice;

	public InVoicePreference(SharedPreferences prefs)
	{
		this.prefs = prefs;
	}

	public void setPRE_INVOICE_ORDINAL(String key)
	{
		ordinalKey = key;
	}

	public void setPRE_PACKAGE(String key)
	{
		packageKey = key;
	}

	/** Keys of the role, speed, volume, pitch, number reading, word reading, style and effect. */
	public void setSingleVoiceKeys(String... keys)
	{
		System.arraycopy(keys, 0, singleKeys, 0, singleKeys.length);
	}

	public void setDoubleCNVoiceKeys(String... keys)
	{
		System.arraycopy(keys, 0, cnKeys, 0, cnKeys.length);
	}

	public void setDoubleENVoiceKeys(String... keys)
	{
		System.arraycopy(keys, 0, enKeys, 0, enKeys.length);
	}

	public InVoiceEngine getInVoiceEngine()
	{
		int ordinal = getInt(ordinalKey, engine.ordinal());
		InVoiceEngine[] all = InVoiceEngine.values();
		return ordinal >= 0 && ordinal < all.length ? all[ordinal] : engine;
	}

	public void setInVoiceEngine(InVoiceEngine engine)
	{
		this.engine = engine;
		if (prefs != null)
			prefs.edit().putInt(ordinalKey, engine.ordinal()).apply();
		else
			SpeakClient.getInstance().setIntSetting(ordinalKey, engine.ordinal());
	}

	/** The package of the chosen third-party speech engine, or null. */
	public String getThirdTtsName()
	{
		return prefs != null ? prefs.getString(packageKey, null)
				: SpeakClient.getInstance().getStringSetting(packageKey, null);
	}

	public void setThirdTtsName(String packageName)
	{
		if (prefs != null)
			prefs.edit().putString(packageKey, packageName).apply();
		else
			SpeakClient.getInstance().setStringSetting(packageKey, packageName);
	}

	/** A stored parameter, or -1 when it is not set. */
	int getInt(String key, int defaultValue)
	{
		return prefs != null ? prefs.getInt(key, defaultValue) : SpeakClient.getInstance().getIntSetting(key, defaultValue);
	}
}

/*
 * A process-wide singleton facade over the remote SpeakService, reached through one
 * SpeakServiceConnector. bindService stores the service and derives the package prefix. It then
 * reads the evaluation flag and registers SettingsReloader, so loadSettings reruns whenever
 * settings change. Setting getters return the caller's default when unbound or when the remote
 * call fails. Speak methods add SpeakPrefix and go through the connector, which tries a throttled
 * rebind and returns -1 when unbound. The accessibility checks create the AccessibilityManager and
 * TouchExplorationChecker on first use.
 */
package com.elvator.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioTrack;
import android.os.Build;
import android.os.RemoteException;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import com.elvator.speak.SpeakItem;
import com.elvator.speak.SpeakService;

public final class SpeakClient
{
	private int speechRate, speechPitch;

	public static int timeout = 5 * 1000;

	private AccessibilityManager accessibilityManager = null;
	private TouchExplorationChecker touchChecker = null;

	private boolean connected = false;
	private View focusView = null;
	private int keyCount = 0;
	private boolean enabled = false;
	private boolean mute = false;
	private boolean vibrate = false;
	private WebView webView = null;
	private boolean paused = false;
	private boolean inited = false;
	private boolean hasFocus = false;
	private boolean ready = false;
	private TouchFormActivity touchForm = null;

	private String pendingText = null;
	private String lastText = null;
	private String currentText = null;

	private boolean speakPending = false;
	private boolean promptEnabled = true;
	private int lastIndex = -1;
	private boolean used = false;
	private SpeakMarker speakMarker = null;
	private int vibrateLevel = 0;
	private boolean effectPrompt = true;
	private boolean serialPrompt = false;
	private boolean serialPromptAtFirst = true;
	/**
	 * Static, so every bind registers the same listener object.
	 */
	private static final SpeakItem settingsListener = new SettingsReloader();

	private static SpeakClient instance;

	private static int channelCount = 3;
	private static int sampleRate = 16000;
	private static int bufferSize = 8*1024;
	public static AudioTrack audioTrack = null;

	private final SpeakServiceConnector connector = new SpeakServiceConnector();

	private SpeakClient()
	{
	}

	public static SpeakClient getInstance() 
	{
		// Created on first call. Every later call returns the same object.
		return instance != null ? instance : (instance = new SpeakClient());
	}

	public final void initAccessibility(Context context)
	{
		this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		this.touchChecker = new TouchExplorationChecker(this.accessibilityManager);
	}

	public final void bindService(SpeakService service, Context context, ServiceConnection conn)
	{
		this.connector.bind(service, context, conn);

		// Defaults to true. It stays true if service is null or the query throws.
		TouchFormActivity.mStaticIsEvaluation = true;
		// The prefix is built once per process from the package key, as "[dm" + key + "]".
		if (context != null && SpeakPrefix.prefix == null)
		{
			SpeakPrefix.packageKey = SpeakPrefix.buildPackageKey(context.getPackageName());
			SpeakPrefix.prefix = "[dm"+ SpeakPrefix.packageKey +"]";
		}

		if (service != null)
		{
			try
			{
				TouchFormActivity.mStaticIsEvaluation = service.isSpeakEnabledFor("PhoneAppIsEvaluation", true);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}

			try
			{
				service.registerSpeakItemListener(settingsListener);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}

			// Runs only with a non-null service. Otherwise the cached fields keep their initial
			// values.
			loadSettings();
		}
	}

	public final void loadSettings()
	{
		// getInstance() is this same singleton, so these reads use this connector.
		this.vibrateLevel = getInstance().getIntSetting("VibrateWithVoiceLevel", 0);
		this.effectPrompt = getInstance().getBoolSetting("EffectPromptOn", true);
		this.serialPrompt = getInstance().getBoolSetting("SerialNumberPromptEnabled", false);
		this.serialPromptAtFirst = getInstance().getBoolSetting("SerialNumberPromptAtFirst", true);
		CursorModeConfig.getInstance().loadFromSettings();
	}

	public final void bindContext(Context context)
	{
		this.connector.setContext(context);
	}

	public final SpeakService getSpeakService()
	{
		return this.connector.getService();
	}

	public final boolean isAccessibilityEnabled()
	{
		// Uses AppUtils.appContext rather than a caller's context. If it is null and no manager
		// exists yet, the result is false.
		Context context = AppUtils.appContext;
		if (context != null && this.accessibilityManager == null) {
			this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		}

		if (this.touchChecker == null && this.accessibilityManager != null) {
			this.touchChecker = new TouchExplorationChecker(this.accessibilityManager);
		}

		// True only when accessibility is enabled and touch exploration is on.
		return this.accessibilityManager != null && this.touchChecker != null
				&& this.accessibilityManager.isEnabled() && this.touchChecker.isTouchExplorationOn();
	}

	public final boolean isAccessibilityEnabledFor(Context context)
	{
		if (context != null && this.accessibilityManager == null) {
			this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		}

		if (this.touchChecker == null && this.accessibilityManager != null) {
			this.touchChecker = new TouchExplorationChecker(this.accessibilityManager);
		}

		return this.accessibilityManager != null && this.touchChecker != null
				&& this.accessibilityManager.isEnabled() && this.touchChecker.isTouchExplorationOn();
	}

	public final int getSpeechRate()
	{
		return this.speechRate;
	}

	public final void checkConnection()
	{
		// Delegates to connector.interrupt. When connected, that sets speak priority (1, 2).
		// Otherwise it attempts a throttled rebind.
		this.connector.interrupt();
	}

	public final void setRate(int rate, int pitch)
	{
		this.speechRate = rate;
		this.speechPitch = pitch;
	}

	public final int queryString(final String name, final String value)
	{
		final SpeakService service = this.connector.getService();
		if (service != null) 
		{
			try
			{
				// Returns the id the service assigns, or -1 when unbound or failing. The callback
				// ignores statuses.
				return service.speakWithKeyCallback(name, value, 0, new StringQueryCallback(this));
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		return -1;
	}

	public final int queryMode()
	{
		final SpeakService service = this.connector.getService();
		if (service != null)
		{
			try
			{
				// Reads state index 1. Returns -1 when unbound or on a remote failure.
				return service.getSpeakState(1);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		return -1;
	}

	public final int getIntSetting(String key, int value)
	{
		final SpeakService service = this.connector.getService();
		if (service != null)
		{
			try
			{
				// The value returned by setSpeakValue becomes the result. The argument acts as the
				// default kept when unbound or when the call fails.
				value = service.setSpeakValue(key, value);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		return value;
	}

	public final boolean getBoolSetting(String key, boolean value)
	{
		final SpeakService service = this.connector.getService();
		if (service != null)
		{
			try
			{
				value = service.isSpeakEnabledFor(key, value);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		return value;
	}

	public final String getStringSetting(String key, String value)
	{
		final SpeakService service = this.connector.getService();
		if (service != null)
		{
			try
			{
				value = service.getSpeakText(key, value);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		return value;
	}

	public final void setIntSetting(String key, int value)
	{
		final SpeakService service = this.connector.getService();
		if (service != null)
		{
			// Marks that a write was attempted with a bound service. It is set before the call, so
			// it stays true even if the call throws.
			this.used = true;
			try
			{
				service.setSpeakIntValue(key, value);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public final void setBoolSetting(String key, boolean value)
	{
		final SpeakService service = this.connector.getService();
		if (service != null)
		{
			this.used = true;
			try
			{
				service.setSpeakBoolValue(key, value);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public final void setStringSetting(String key, String value)
	{
		final SpeakService service = this.connector.getService();
		if (service != null)
		{
			this.used = true;
			try
			{
				service.setSpeakStringValue(key, value);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public final int speakByMode(int mode, String text, SpeakCallback callback)
	{
		// Every prefixed speak-with-id goes through here with request type 2. The mode is passed
		// unchanged.
		return this.connector.speakWithId(mode, SpeakPrefix.getPrefix() + text, callback);
	}

	public final int speakSimple(String text)
	{
		// Mode 0 with no callback. Returns the speak id or -1.
		return speakByMode(0, text, null);
	}

	public final void speakDirect(final String text)
	{
		// Sends the text without the prefix, through setSpeakTextById(0, ...).
		this.connector.speakRaw(text);
	}

	public final void playEffect(PromptEffect effect)
	{
		// When disconnected, the effect is dropped. Only a rebind is attempted, with no retry.
		if (this.connector.isConnected())
		{
			SpeakService service = this.connector.getService();
			try
			{
				service.setSpeakFlag(effect.id, true);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			this.connector.rebindService();
		}
	}

	public final void playEffectAtRate(PromptEffect effect, float rate)
	{
		if (this.connector.isConnected())
		{
			SpeakService service = this.connector.getService();
			try
			{
				// The first float is fixed at 1.0. The second is the caller's rate.
				service.setSpeakRate(effect.id, 1.0F, rate, true);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			this.connector.rebindService();
		}
	}

	/**
	 * Works without a bound service by sending an intent carrying the "speakNow" extra. On Android
	 * O and later it broadcasts, because background service starts are restricted there.
	 */
	public static void speak(Context context, String text)
	{
		if (context != null) {
			Intent serviceIntent = SpeakClient.createServiceIntent();
			// Same prefix setup as bindService, for callers that never bound.
			if (SpeakPrefix.prefix == null)
			{
				SpeakPrefix.packageKey = SpeakPrefix.buildPackageKey(context.getPackageName());
				SpeakPrefix.prefix = "[dm"+ SpeakPrefix.packageKey +"]";
			}
			serviceIntent.putExtra("speakNow", SpeakPrefix.getPrefix() + text);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.sendBroadcast(serviceIntent);
			} else {
				context.startService(serviceIntent);
			}
		}
	}

	public final int speakPlain(String text)
	{
		// Request type 1 with no callback.
		return this.connector.speakPlain(SpeakPrefix.getPrefix() + text);
	}

	public final int speakQuiet(String text)
	{
		// Request type 3 with a null callback, so no status listener is passed to the service.
		return this.connector.speakWithCallback(SpeakPrefix.getPrefix() + text, null);
	}

	public final int speakPair(String speakId, String text, SpeakCallback callback)
	{
		// Unlike the other speak methods, speakPair and speakTriple pass the text without
		// SpeakPrefix.
		return this.connector.speakPair(speakId, text, callback);
	}

	public final int speakTriple(String category, String speakId, String text, SpeakCallback speakCallback)
	{
		return this.connector.speakTriple(category, speakId, text, speakCallback);
	}

	public final int speakWithCallback(String text, Runnable callback)
	{
		// The runnable runs only if speaking reports status 0.
		return this.connector.speakWithId(0, SpeakPrefix.getPrefix() + text, new SpeakDoneCallback(this, callback));
	}

	public final int speakThen(String text, Runnable afterSpeak)
	{
		// Same as speakWithCallback, but with request type 3 and a default mode of 0.
		return this.connector.speakWithCallback(SpeakPrefix.getPrefix() + text, new SpeakThenCallback(this, afterSpeak));
	}

	public final String getSomeString()
	{
		final SpeakService service = this.connector.getService();
		if (service != null)
		{
			try
			{
				return service.getSpeakTextById(1);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		// Returns an empty string when unbound or on a remote failure.
		return "";
	}

	public final void stopSpeak()
	{
		// Catches every exception, not only RemoteException, so stopping never throws to the
		// caller.
		try
		{
			SpeakService service = this.connector.getService();
			if (service != null)
			{
				service.stopSpeak();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void removeExpiredKey(Context context)
	{
		if (context != null)
		{
			Intent serviceIntent = SpeakClient.createServiceIntent();

			serviceIntent.putExtra("ExtraCommand", "removeUserKeyIfExpired");

			// Unlike speak, this always uses startService, whatever the API level.
			context.startService(serviceIntent);
		}
	}

	public static Intent createServiceIntent()
	{
		Intent svcIntent = new Intent();
		// An explicit intent: the action plus the package pin it to the speak app's service.
		svcIntent.setAction("com.elvator.phoneapp.SpeakServiceForApp");
		svcIntent.setPackage("com.elvator.phoneapp");
		return svcIntent;
	}

	public final int getVibrateLevel()
	{
		return this.vibrateLevel;
	}

	public final boolean isSerialPromptAtFirst()
	{
		return this.serialPromptAtFirst;
	}

	public final boolean isSerialPromptEnabled()
	{
		return this.serialPrompt;
	}
}

/*
 * Stand-in for the screen-reader app's speech service (com.elvator.phoneapp, action
 * com.elvator.phoneapp.SpeakServiceForApp), which the app binds to speak and to keep its settings.
 * It records each spoken text (the app's "[dm...]" tag stripped) instead of sounding it, reports
 * each utterance done on the main looper, keeps the settings the app stores and tells the
 * registered listener when one changes. A key it does not hold answers with the caller's default.
 * save and load keep the settings in a file, as the screen reader keeps them across runs.
 */
package com.elvator.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityNodeInfo;

import com.elvator.common.SpeakClient;
import com.elvator.speak.SpeakCallback;
import com.elvator.speak.SpeakItem;
import com.elvator.speak.SpeakItemDataCallback;
import com.elvator.speak.SpeakParams;
import com.elvator.speak.SpeakServiceStub;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SpeechStandIn extends SpeakServiceStub
{
	public static final int STATUS_DONE = 0;
	public static final int STATUS_STOPPED = 1;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<String> spoken = new ArrayList<String>();
	private final Set<Integer> pending = new HashSet<Integer>();
	private final Map<String, Integer> ints = new HashMap<String, Integer>();
	private final Map<String, Boolean> bools = new HashMap<String, Boolean>();
	private final Map<String, String> strings = new HashMap<String, String>();
	private final List<SpeakItem> listeners = new ArrayList<SpeakItem>();
	private int lastId = 0;
	private ShadowApplication app;
	private int broadcastsSeen = 0, servicesSeen = 0;

	/** Registers a new stand-in so that binding SpeakClient.createServiceIntent() connects to it. */
	public static SpeechStandIn install(Application app)
	{
		SpeechStandIn service = new SpeechStandIn();
		Intent intent = SpeakClient.createServiceIntent();
		service.app = Shadows.shadowOf(app);
		service.app.setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(intent.getPackage(), intent.getPackage() + ".SpeakService"), service);
		return service;
	}

	/** Writes the stored settings to file, one per line: i., b. or s. (its type) and the key = the value. */
	public synchronized void save(Path file) throws IOException
	{
		Properties saved = new Properties();
		for (Map.Entry<String, Integer> setting : ints.entrySet())
			saved.setProperty("i." + setting.getKey(), setting.getValue().toString());
		for (Map.Entry<String, Boolean> setting : bools.entrySet())
			saved.setProperty("b." + setting.getKey(), setting.getValue().toString());
		for (Map.Entry<String, String> setting : strings.entrySet())
			saved.setProperty("s." + setting.getKey(), setting.getValue());
		try (Writer out = Files.newBufferedWriter(file))
		{
			saved.store(out, null);
		}
	}

	/** Takes in the settings that save wrote to file (never the licence answer PhoneAppIsEvaluation). */
	public synchronized void load(Path file) throws IOException
	{
		Properties saved = new Properties();
		try (Reader in = Files.newBufferedReader(file))
		{
			saved.load(in);
		}
		for (String name : saved.stringPropertyNames())
		{
			String key = name.substring(2), value = saved.getProperty(name);
			if (key.equals("PhoneAppIsEvaluation"))
				continue;
			if (name.startsWith("i."))
				ints.put(key, Integer.valueOf(value));
			else if (name.startsWith("b."))
				bools.put(key, Boolean.valueOf(value));
			else
				strings.put(key, value);
		}
	}

	/** What was spoken since the last call, oldest first (texts sent by intent come last). */
	public synchronized List<String> drainSpoken()
	{
		if (app != null)
		{
			List<Intent> sent = app.getBroadcastIntents();
			broadcastsSeen = takeIntents(sent, broadcastsSeen > sent.size() ? 0 : broadcastsSeen);
			List<Intent> started = app.getAllStartedServices();
			servicesSeen = takeIntents(started, servicesSeen > started.size() ? 0 : servicesSeen);
		}
		List<String> result = new ArrayList<String>(spoken);
		spoken.clear();
		return result;
	}

	private int takeIntents(List<Intent> intents, int from)
	{
		String action = SpeakClient.createServiceIntent().getAction();
		for (Intent intent : intents.subList(from, intents.size()))
		{
			if (action.equals(intent.getAction()))
			{
				record(intent.getStringExtra("speakNow"));
				record(intent.getStringExtra("speakNowWithExplanation"));
			}
		}
		return intents.size();
	}

	private synchronized int speak(String text, final SpeakCallback callback)
	{
		record(text);
		final int id = ++lastId;
		pending.add(id);
		main.post(new Runnable()
		{
			@Override
			public void run()
			{
				boolean done;
				synchronized (SpeechStandIn.this)
				{
					done = pending.remove(id);
				}
				if (callback != null)
				{
					try
					{
						callback.onSpeakStatus(id, done ? STATUS_DONE : STATUS_STOPPED);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		return id;
	}

	private void record(String text)
	{
		if (text != null)
		{
			spoken.add(text.replaceFirst("^\\[dm[^\\]]*\\]", ""));
		}
	}

	private synchronized <T> void put(Map<String, T> map, String key, T value)
	{
		T old = map.put(key, value);
		if (value == null ? old == null : value.equals(old))
		{
			return;
		}
		for (final SpeakItem listener : listeners)
		{
			main.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						listener.onChanged();
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}

	private synchronized <T> T get(Map<String, T> map, String key, T defaultValue)
	{
		return map.containsKey(key) ? map.get(key) : defaultValue;
	}

	// the calls the app makes

	@Override
	public int speakWithCallback(int mode, String text, int type, SpeakCallback callback)
	{
		return speak(text, callback);
	}

	@Override
	public int speakWithKeyCallback(String key, String text, int mode, SpeakCallback callback)
	{
		return speak(text, callback);
	}

	@Override
	public int speakWithFullCallback(String category, String key, String text, int mode, SpeakCallback callback)
	{
		return speak(text, callback);
	}

	@Override
	public synchronized void stopSpeak()
	{
		pending.clear();
	}

	@Override
	public void setSpeakPriority(int id, int priority)
	{
	}

	@Override
	public void setSpeakFlag(int effect, boolean enabled)
	{
	}

	@Override
	public void setSpeakRate(int effect, float volume, float rate, boolean enabled)
	{
	}

	@Override
	public synchronized int getSpeakState(int id)
	{
		return pending.isEmpty() ? 0 : 1;
	}

	@Override
	public int setSpeakValue(String key, int defaultValue)
	{
		return get(ints, key, defaultValue);
	}

	@Override
	public boolean isSpeakEnabledFor(String key, boolean defaultValue)
	{
		return get(bools, key, defaultValue);
	}

	@Override
	public String getSpeakText(String key, String defaultValue)
	{
		return get(strings, key, defaultValue);
	}

	@Override
	public void setSpeakIntValue(String key, int value)
	{
		put(ints, key, value);
	}

	@Override
	public void setSpeakBoolValue(String key, boolean value)
	{
		if (!key.equals("PhoneAppIsEvaluation")) // the licence answer is the screen reader's, never the app's to set
			put(bools, key, value);
	}

	@Override
	public void setSpeakStringValue(String key, String value)
	{
		put(strings, key, value);
	}

	@Override
	public synchronized void registerSpeakItemListener(SpeakItem item)
	{
		listeners.add(item);
	}

	// calls the app does not make

	private static UnsupportedOperationException unused()
	{
		return new UnsupportedOperationException("the app does not make this call");
	}

	@Override public void cancelSpeak(String key) { throw unused(); }
	@Override public void clearSpeakKey(String key) { throw unused(); }
	@Override public void flushSpeak() { throw unused(); }
	@Override public boolean getSpeakBoolValue(String key, boolean defaultValue) { throw unused(); }
	@Override public String getSpeakEngineName() { throw unused(); }
	@Override public int getSpeakIntValue(String key, int defaultValue) { throw unused(); }
	@Override public String getSpeakLanguage() { throw unused(); }
	@Override public int getSpeakMode() { throw unused(); }
	@Override public AccessibilityNodeInfo[] getNodesByIds(String[] ids) { throw unused(); }
	@Override public String getSpeakPackage() { throw unused(); }
	@Override public int getSpeakQueueSize() { throw unused(); }
	@Override public int getSpeakStatus() { throw unused(); }
	@Override public String getSpeakStringValue(String key, String defaultValue) { throw unused(); }
	@Override public String getSpeakTextById(int id) { throw unused(); }
	@Override public String getSpeakTextWithParams(String text, SpeakParams params) { throw unused(); }
	@Override public String getSpeakVersion() { throw unused(); }
	@Override public boolean isSpeaking() { throw unused(); }
	@Override public void pauseSpeak() { throw unused(); }
	@Override public void putSpeakBoolValue(String key, boolean value) { throw unused(); }
	@Override public void putSpeakIntValue(String key, int value) { throw unused(); }
	@Override public void putSpeakStringValue(String key, String value) { throw unused(); }
	@Override public void registerItemDataCallback(String key, SpeakItemDataCallback callback) { throw unused(); }
	@Override public void registerSpeakItem(String key, SpeakItem item) { throw unused(); }
	@Override public void removeSpeakItem(int id) { throw unused(); }
	@Override public void resumeSpeak() { throw unused(); }
	@Override public int setSpeakEnabled(boolean enabled) { throw unused(); }
	@Override public void setSpeakTextById(int id, String text) { throw unused(); }
	@Override public boolean speakWithDataCallback(String key, String text, String extra, SpeakItemDataCallback callback) { throw unused(); }
	@Override public boolean speakWithOptions(String text, int mode, String key, int priority, String extra, String tag, int flags, int delay) { throw unused(); }
	@Override public int speakWithKeyParams(String key, String text, SpeakParams params) { throw unused(); }
	@Override public int speakWithParams(int id, SpeakParams params) { throw unused(); }
	@Override public void speakText(String text) { throw unused(); }
	@Override public boolean speakWithPath(String key, String text, String path, String extra, int mode) { throw unused(); }
	@Override public int speakWithParamsByKey(String key, SpeakParams params) { throw unused(); }
	@Override public void unregisterSpeakItem(String key, SpeakItem item) { throw unused(); }
	@Override public void updateSpeakIntValue(String key, int value) { throw unused(); }
}

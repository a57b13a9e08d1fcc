/*
 * Owns the bound SpeakService and the pending per-utterance callbacks. A speak call with a
 * callback registers it in callbacks under the returned id. A failure posts message 2 to the
 * handler. When unbound, it tries a throttled rebind and returns -1. Service statuses arrive
 * through SpeakStatusForwarder as message 1 on the main looper. onResult then removes the matching
 * callback and fires it once. callbacks is guarded by lock.
 */
package com.elvator.common;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.elvator.speak.SpeakService;

public final class SpeakServiceConnector
{
	ConnectorHandler handler;

	private Context context = null;

	private SpeakService service = null;

	private ServiceConnection connection = null;

	private long lastBindTime = 0L;

	/**
	 * Once a keyed call returns a positive id, this stays true and the plain-speech fallback is
	 * never used again.
	 */
	private boolean keyedSpeakSupported = false;

	private final Object lock = new Object();

	private final SparseArray<SpeakCallback> callbacks = new SparseArray<SpeakCallback>();

	/**
	 * One shared forwarder is handed to the service for every call that needs statuses.
	 */
	private final com.elvator.speak.SpeakCallback listener = new SpeakStatusForwarder(this);

	public SpeakServiceConnector()
	{
		// The main looper makes every SpeakCallback run on the main thread.
		handler = new ConnectorHandler(this, Looper.getMainLooper());
	}

	public final int speakWithId(int mode, String text, SpeakCallback callback)
	{
		// Request types: speakWithId uses 2, speakPlain uses 1, speakWithCallback uses 3.
		return speakInternal(mode, text, 2, callback);
	}

	public final int speakPlain(String text)
	{
		return speakInternal(0, text, 1, null);
	}

	public final int speakWithCallback(String text, SpeakCallback callback)
	{
		return speakInternal(0, text, 3, callback);
	}

	private int speakInternal(int mode, String text, int type, SpeakCallback callback)
	{
		int result = -1;
		boolean hasCallback = callback != null;
		if (isConnected())
		{
			try
			{
				// The forwarder is passed only when a callback exists, so fire-and-forget calls
				// get no statuses.
				com.elvator.speak.SpeakCallback statusCallback = hasCallback ? listener : null;
				result = service.speakWithCallback(mode, text, type, statusCallback);
				if (hasCallback)
				{
					// Only non-negative ids are registered. These ids are the keys onResult looks
					// up.
					if (result >= 0)
					{
						synchronized (lock)
						{
							callbacks.put(result, callback);
						}
					}
					else
					{
						// report failure asynchronously on the main looper
						handler.obtainMessage(2, callback).sendToTarget();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// With a null callback, the message carries null and ConnectorHandler skips it.
				handler.obtainMessage(2, callback).sendToTarget();
			}
		}
		else
		{
			rebindService();
			result = -1;
		}
		return result;
	}

	public final int speakPair(String speakId, String text, SpeakCallback callback)
	{
		boolean hasCallback = callback != null;
		int result = -1;
		if (isConnected())
		{
			try
			{
				com.elvator.speak.SpeakCallback statusCallback = hasCallback ? listener : null;
				result = service.speakWithKeyCallback(speakId, text, 2, statusCallback);
				// Before support is known, a result of 0 or less falls back to mode 1 speech. For
				// example, a first return of 0 falls back, while a return of 5 sets the flag and
				// registers id 5. After that, 0 is registered as a valid id.
				if (result <= 0 && !keyedSpeakSupported)
				{
					// fall back to plain speaking when the keyed call is not supported
					result = speakInternal(1, text, 2, callback);
				}
				else
				{
					keyedSpeakSupported = true;
					if (result < 0)
						handler.obtainMessage(2, callback).sendToTarget();
					else if (hasCallback)
					{
						synchronized (lock)
						{
							callbacks.put(result, callback);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				handler.obtainMessage(2, callback).sendToTarget();
			}
		}
		else
		{
			rebindService();
			result = -1;
		}
		return result;
	}

	public final int speakTriple(String category, String speakId, String text, SpeakCallback callback)
	{
		boolean hasCallback = callback != null;
		int result = -1;
		if (isConnected())
		{
			try
			{
				com.elvator.speak.SpeakCallback statusCallback = hasCallback ? listener : null;
				result = service.speakWithFullCallback(category, speakId, text, 2, statusCallback);
				// The same fallback as speakPair. The category is prepended to the text, so "Menu"
				// and "Open" become "MenuOpen".
				if (result <= 0 && !keyedSpeakSupported)
				{
					if (category != null)
					{
						return speakInternal(1, category + text, 2, callback);
					}
					return speakInternal(1, text, 2, callback);
				}
				keyedSpeakSupported = true;
				if (result < 0)
					handler.obtainMessage(2, callback).sendToTarget();
				else if (hasCallback)
				{
					synchronized (lock)
					{
						callbacks.put(result, callback);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				handler.obtainMessage(2, callback).sendToTarget();
			}
		}
		else
		{
			rebindService();
			result = -1;
		}
		return result;
	}

	public final SpeakService getService()
	{
		return this.service;
	}

	public final void setContext(Context context)
	{
		this.context = context;
	}

	public final void bind(SpeakService speakService, Context context,ServiceConnection connection)
	{
		this.context = context;
		this.service = speakService;
		this.connection = connection;
	}

	public final void speakRaw(String text)
	{
		if (isConnected())
		{
			try
			{
				service.setSpeakTextById(0, text);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			rebindService();
		}
	}

	public final boolean isConnected()
	{
		// Means only that a service reference is held, not that the binder is still alive.
		return this.service != null;
	}

	public final void interrupt()
	{
		if (isConnected())
		{
			try
			{
				service.setSpeakPriority(1, 2);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			rebindService();
		}
	}

	public final void rebindService()
	{
		// Binds at most once per 2 seconds, and only if bind or setContext has supplied a
		// connection and context. Calls at 0 s, 1.5 s and 2.5 s bind only at 0 s and 2.5 s.
		if (   this.service == null
			&& this.connection != null 
			&& this.context != null 
			&& System.currentTimeMillis() - this.lastBindTime > 2L * 1000L
		   )
		{
			// Stamped before binding, so repeated calls while the bind is pending are throttled.
			this.lastBindTime = System.currentTimeMillis();
			context.bindService(SpeakClient.createServiceIntent(), this.connection, Context.BIND_AUTO_CREATE);
		}
	}

	public final void onResult(int speakId, int status)
	{
		synchronized (this.lock)
		{
			// The callback is removed before it runs, so a repeated status for the same id is
			// ignored. It runs while holding lock. Java locks are reentrant, so the callback may
			// start new speech on the same thread.
			SpeakCallback callback = this.callbacks.get(speakId);
			if (callback != null)
			{
				callbacks.remove(speakId);
				callback.onResult(speakId, status);
			}
		}
	}
}

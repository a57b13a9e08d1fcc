/*
 * Adapts a Runnable to SpeakCallback. It runs the Runnable only on status 0, so failure status 10
 * from the connector leaves it unrun.
 */
package com.elvator.common;

final class SpeakDoneCallback implements SpeakCallback
{
	final SpeakClient owner;
	final Runnable callback;

	SpeakDoneCallback(SpeakClient speakClient, Runnable runnable)
	{
		owner = speakClient;
		callback = runnable;
	}

	@Override
	public final void onResult(int speakId, int result)
	{
		if (result == 0 && callback != null)
		{
			callback.run();
		}
	}
}

/*
 * Callback passed by SpeakClient.queryString. It ignores every status, and its listener field is
 * always null.
 */
package com.elvator.common;

import com.elvator.speak.SpeakCallbackAdapter;

final class StringQueryCallback extends SpeakCallbackAdapter
{
	final SpeakClient owner;
	final ActionCallback listener;

	StringQueryCallback(SpeakClient speakClient)
	{
		owner = speakClient;
		listener = null;
	}

	@Override
	public final void onStatus(int status)
	{
	}
}

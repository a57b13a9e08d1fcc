/*
 * A SpeakCallbackAdapter bound to a SpeakClient that ignores every status. Its listener is always
 * null.
 */
package com.elvator.common;

import com.elvator.speak.SpeakCallbackAdapter;

final class ModeQueryCallback extends SpeakCallbackAdapter
{
	final SpeakClient owner;
	final ActionCallback listener;

	ModeQueryCallback(SpeakClient speakClient)
	{
		owner = speakClient;
		listener = null;
	}

	@Override
	public final void onStatus(int status)
	{
	}
}

/*
 * Service-side status listener. It posts each speak id and status to the connector's handler as
 * message 1, so delivery happens on that handler's looper.
 */
package com.elvator.common;

import com.elvator.speak.SpeakCallbackStub;

final class SpeakStatusForwarder extends SpeakCallbackStub
{
	final SpeakServiceConnector connector;

	SpeakStatusForwarder(SpeakServiceConnector speakServiceConnector)
	{
		connector = speakServiceConnector;
	}

	@Override
	public final void onSpeakStatus(int speakId, int status)
	{
		connector.handler.obtainMessage(1, speakId, status).sendToTarget();
	}
}

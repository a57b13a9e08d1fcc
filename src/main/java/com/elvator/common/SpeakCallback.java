package com.elvator.common;

/** Told how a speak call ended: status 0 when it was spoken to the end. */
public interface SpeakCallback
{
	void onResult(int speakId, int status);
}

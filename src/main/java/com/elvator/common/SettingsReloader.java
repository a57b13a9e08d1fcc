/*
 * Settings listener that reloads SpeakClient's cached settings on every change.
 */
package com.elvator.common;

final class SettingsReloader extends com.elvator.speak.SettingsListener
{
	@Override
	public final void onChanged()
	{
		SpeakClient.getInstance().loadSettings();
	}
}

package com.elvator.keyboard;

import android.view.KeyEvent;

/**
 * Turns an activity's key downs and ups into taps and long presses. A key held until it repeats
 * is a long press, reported once at its first repeat; a key released before that is a tap.
 */
public final class KeyHandler
{
	private KeyEventListener listener;
	private int downKey = -1;
	private boolean longPressed;

	public final void setListener(KeyEventListener listener)
	{
		this.listener = listener;
	}

	public final void onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getRepeatCount() == 0)
		{
			downKey = keyCode;
			longPressed = false;
		}
		else if (keyCode == downKey && !longPressed)
		{
			longPressed = true;
			if (listener != null)
				listener.onKeyLongPress(keyCode, event);
		}
	}

	public final void onKeyUp(int keyCode)
	{
		if (keyCode != downKey)
			return;
		downKey = -1;
		if (!longPressed && listener != null)
			listener.onKeyTap(keyCode);
	}
}

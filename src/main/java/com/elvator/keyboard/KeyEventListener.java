package com.elvator.keyboard;

import android.view.KeyEvent;

/**
 * Told by a KeyHandler whether a key was tapped or held.
 */
public interface KeyEventListener
{
	boolean onKeyTap(int keyCode);

	boolean onKeyLongPress(int keyCode, KeyEvent event);
}

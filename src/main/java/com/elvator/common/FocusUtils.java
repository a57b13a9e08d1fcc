package com.elvator.common;

import android.view.View;

public final class FocusUtils
{
	private FocusUtils()
	{
	}

	/** Moves the input focus to the view, also in touch mode. */
	public static void focus(View view)
	{
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}
}

package com.elvator.common.gesture;

import android.view.MotionEvent;

/**
 * Called by a CommonGestureListView when the gesture code it was registered for is performed.
 */
public interface TouchActionListener
{
	void onTouchActionPerformed(MotionEvent event, TouchAction action);
}

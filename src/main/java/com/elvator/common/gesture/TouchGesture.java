package com.elvator.common.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvator.common.CursorModeConfig;
import com.elvator.common.view.CommonGestureListView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Recognises one-finger swipes. A touch that travels at least {@link #MIN_DISTANCE} dp turns into
 * a code by its main direction: up 1, down 2, left 3 (back), right 4 (the screen's action).
 */
public final class TouchGesture
{
	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	static final float MIN_DISTANCE = 50;

	/** Views whose gestures a TouchGestureListener handles, for perform. */
	private static final Map<View, TouchGestureListener> attached = new WeakHashMap<View, TouchGestureListener>();

	private final float minDistance;
	private float downX;
	private float downY;
	private boolean tracking;

	public TouchGesture(float density)
	{
		this.minDistance = MIN_DISTANCE * density;
	}

	/**
	 * Feeds one event; returns the swipe's code when this event ends a swipe, else 0.
	 */
	public int onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tracking = true;
			return 0;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			return 0;
		case MotionEvent.ACTION_UP:
			if (!tracking)
				return 0;
			tracking = false;
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.max(Math.abs(dx), Math.abs(dy)) < minDistance)
				return 0;
			if (Math.abs(dx) > Math.abs(dy))
				return dx < 0 ? LEFT : RIGHT;
			return dy < 0 ? UP : DOWN;
		default:
			return 0;
		}
	}

	/**
	 * The code a gesture acts as under the screen reader's cursor movement mode: one the mode names
	 * for back acts as 3, for cursor forward as 2, for cursor backward as 1; any other stays.
	 */
	public static int actionOf(int code)
	{
		CursorModeConfig mode = CursorModeConfig.getInstance();
		if (mode.isBackGesture(code))
			return LEFT;
		if (mode.isCursorForward(code))
			return DOWN;
		if (mode.isCursorBackward(code))
			return UP;
		return code;
	}

	/** Makes perform hand the gesture codes of view to listener. */
	public static void attach(View view, TouchGestureListener listener)
	{
		attached.put(view, listener);
	}

	/**
	 * Dispatches a gesture code to the first gesture-handling view under root (a
	 * CommonGestureListView, or a view attached to a TouchGestureListener), as a recognised gesture
	 * would be. Returns false when no such view is found.
	 */
	public static boolean perform(View root, int code)
	{
		if (root instanceof CommonGestureListView && root.isShown())
		{
			((CommonGestureListView) root).performTouchAction(actionOf(code), null);
			return true;
		}
		TouchGestureListener listener = attached.get(root);
		if (listener != null && root.isShown())
		{
			listener.performGesture(code, null);
			return true;
		}
		if (root instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				if (perform(group.getChildAt(i), code))
					return true;
			}
		}
		return false;
	}
}

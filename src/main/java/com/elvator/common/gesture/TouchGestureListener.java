package com.elvator.common.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches a view's touches and hands each recognised gesture code, as the cursor movement mode maps
 * it (TouchGesture.actionOf), to onGesture. init() attaches it to the view; it starts disabled.
 */
public abstract class TouchGestureListener implements View.OnTouchListener
{
	private final View view;
	private final TouchGesture gesture;
	private boolean enabled;

	public TouchGestureListener(Context context, View view)
	{
		this.view = view;
		this.gesture = new TouchGesture(context.getResources().getDisplayMetrics().density);
	}

	public final void init()
	{
		view.setOnTouchListener(this);
		TouchGesture.attach(view, this);
	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	protected abstract void onGesture(int gesture, MotionEvent me);

	/** Runs a gesture code as if it had been recognised. */
	public final void performGesture(int gesture, MotionEvent me)
	{
		if (enabled)
			onGesture(TouchGesture.actionOf(gesture), me);
	}

	@Override
	public boolean onTouch(View v, MotionEvent me)
	{
		if (!enabled)
			return false;
		int code = gesture.onTouchEvent(me);
		if (code == 0)
			return false;
		onGesture(TouchGesture.actionOf(code), me);
		return true;
	}
}

package com.elvator.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvator.common.gesture.TouchGesture;
import com.elvator.common.gesture.TouchGestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A form of input fields. After setContentView the screen registers its fields (addInputView) and
 * calls setupInputViews; then a right swipe on the form submits it and a left swipe goes to the
 * previous step (by default: back).
 */
public abstract class InputTouchFormActivity extends TouchFormActivity
{
	protected final List<EditText> mInputViews = new ArrayList<EditText>();
	private boolean mSetUp;

	protected final void addInputView(EditText editText)
	{
		mInputViews.add(editText);
		if (mSetUp)
		{
			attachGestures(editText);
		}
	}

	protected final void setupInputViews()
	{
		mSetUp = true;
		// clickable, so that a swipe starting beside the fields reaches the form
		View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		root.setClickable(true);
		attachGestures(root);
		for (EditText editText : mInputViews)
		{
			attachGestures(editText);
		}
	}

	private void attachGestures(View view)
	{
		TouchGestureListener listener = new TouchGestureListener(this, view)
		{
			@Override
			protected void onGesture(int gesture, MotionEvent me)
			{
				if (gesture == TouchGesture.RIGHT)
				{
					submit();
				}
				else if (gesture == TouchGesture.LEFT)
				{
					onPrevious();
				}
			}
		};
		listener.init();
		listener.setEnabled(true);
	}

	protected void onPrevious()
	{
		onBackPressed();
	}

	protected abstract void submit();
}

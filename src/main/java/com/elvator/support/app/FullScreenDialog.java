package com.elvator.support.app;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvator.common.SpeakClient;
import com.elvator.common.gesture.TouchGesture;
import com.elvator.common.gesture.TouchGestureListener;

/**
 * A full-screen dialog driven by swipes: a right swipe confirms (onConfirm), a left swipe is
 * the back key, which cancels. close reports the outcome to the onResultListener.
 */
public class FullScreenDialog extends Dialog
{
	public interface onResultListener
	{
		void onResult(boolean ok);
	}

	private final TouchGestureListener mGestures;
	private onResultListener mResultListener;

	public FullScreenDialog(Context context)
	{
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		mGestures = new TouchGestureListener(context, getWindow().getDecorView())
		{
			@Override
			protected void onGesture(int code, MotionEvent me)
			{
				FullScreenDialog.this.performGesture(code);
			}
		};
		mGestures.setEnabled(true);
		TouchGesture.attach(getWindow().getDecorView(), mGestures);
	}

	public void setOnResultListener(onResultListener listener)
	{
		mResultListener = listener;
	}

	/** Dismisses the dialog, then tells the listener whether it was confirmed. */
	protected final void close(boolean ok)
	{
		dismiss();
		if (mResultListener != null)
			mResultListener.onResult(ok);
	}

	/** Adds a button that closes the dialog, confirmed or not. */
	protected final Button addCloseButton(LinearLayout layout, String text, final boolean ok)
	{
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				close(ok);
			}
		});
		layout.addView(button);
		return button;
	}

	/** A right swipe. */
	protected void onConfirm()
	{
	}

	@Override
	public void onBackPressed()
	{
		SpeakClient.getInstance().speakSimple("取消");
		close(false);
	}

	/** Runs a gesture code as a recognised swipe would: 4 confirms, 3 goes back. */
	public boolean performGesture(int code)
	{
		if (code == TouchGesture.RIGHT)
			onConfirm();
		else if (code == TouchGesture.LEFT)
			onBackPressed();
		else
			return false;
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (!mGestures.onTouch(getWindow().getDecorView(), event))
			return super.dispatchTouchEvent(event);
		// the views below saw the swipe begin: end it for them
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		return true;
	}
}

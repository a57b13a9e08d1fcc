/*
 * Shows the question as one list of three rows: the question itself, which cannot be clicked, then
 * 确定 with id 1 and 取消 with id 0. Clicks, both swipes and the center or enter key all end in close,
 * which sets only a result code and finishes, so callers learn the answer from that code alone.
 * The question also becomes the screen's enter string and, together with the swipe hint, its help
 * string.
 */
package com.elvator.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.gesture.TouchAction;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.common.gesture.TouchGesture;
import com.elvator.common.view.CommonGestureListView;

import java.util.Arrays;

/**
 * Asks the question in the PromptString extra: a right swipe (or 确定) confirms and returns
 * RESULT_OK, a left swipe (or 取消, or back) closes it cancelled.
 */
public class DialogActivity extends TouchFormActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mEnterString = getIntent().getStringExtra("PromptString");
		mContextHelpString = mEnterString + "，右划确定，左划取消";

		CommandListItem prompt = new CommandListItem(-1, mEnterString);
		prompt.setClickable(false);
		final CommonGestureListView listView = new CommonGestureListView(this);
		listView.setItems(Arrays.asList(prompt, new CommandListItem(1, "确定"), new CommandListItem(0, "取消")));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only id 1 confirms; any other clicked row cancels.
				close(((CommandListItem) parent.getItemAtPosition(position)).cmdStrId == 1);
			}
		});
		listView.setTouchActionListener(TouchGesture.RIGHT, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				close(true);
			}
		});
		listView.setTouchActionListener(TouchGesture.LEFT, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				close(false);
			}
		});
		setContentView(listView);
		// Spoken once, when the screen opens.
		SpeakClient.getInstance().speakSimple(mEnterString);
	}

	private void close(boolean confirmed)
	{
		setResult(confirmed ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Center and enter confirm whatever row has focus; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
		{
			close(true);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}

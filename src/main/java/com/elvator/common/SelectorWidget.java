/*
 * Reads each selector's bounds, starting value and prompt from the launching intent into parallel
 * arrays indexed by current, then shows one row at a time in a gesture list view. Swipes, item
 * clicks and D-pad keys all lead to change or confirm. change keeps the value within the
 * selector's range and reports each accepted value. confirm moves current forward and either shows
 * the next selector or returns every value. The static progress callback is shared state that
 * onDestroy clears.
 */
package com.elvator.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.gesture.TouchAction;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.common.gesture.TouchGesture;
import com.elvator.common.view.CommonGestureListView;

import java.util.Calendar;
import java.util.Collections;

/**
 * Sets the numbers of Selectors selectors one after another, each within StartValueN..EndValueN,
 * starting at CurrentValueN and announced by CounterPromptN. Up raises, down lowers, a right swipe
 * confirms the number (after the last one the values return as SelectResultN with RESULT_OK), a
 * left swipe cancels. With SpecialForDate the third selector (the day) ends at the chosen month's
 * last day.
 */
public class SelectorWidget extends TouchFormActivity
{
	/**
	 * Static, so it must be set before this activity starts and is shared by any open instance; it
	 * stays in place until onDestroy clears it.
	 */
	private static ProgressCallback progressCallback;

	/**
	 * Each array has one slot per selector (the Selectors extra, default 1); current indexes them
	 * all.
	 */
	private int[] start, end, values;
	private String[] prompts;
	private int current = 0;
	private boolean forDate;
	private CommonGestureListView listView;

	/** Told each value the user moves to, until the selector closes. */
	public static void setProgressCallback(ProgressCallback callback)
	{
		progressCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int count = intent.getIntExtra("Selectors", 1);
		forDate = intent.getBooleanExtra("SpecialForDate", false);
		start = new int[count];
		end = new int[count];
		values = new int[count];
		prompts = new String[count];
		for (int i = 0; i < count; i++)
		{
			start[i] = intent.getIntExtra("StartValue" + (i + 1), 0);
			end[i] = intent.getIntExtra("EndValue" + (i + 1), 0);
			// Without a CurrentValueN extra a selector starts at its start value, so StartValue1 5
			// gives 5.
			values[i] = intent.getIntExtra("CurrentValue" + (i + 1), start[i]);
			prompts[i] = intent.getStringExtra("CounterPrompt" + (i + 1));
		}
		mContextHelpString = "数值设置界面，上划增加，下划减少，右划确定，左划取消";

		listView = new CommonGestureListView(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				confirm();
			}
		});
		listView.setTouchActionListener(TouchGesture.UP, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				change(1);
			}
		});
		listView.setTouchActionListener(TouchGesture.DOWN, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				change(-1);
			}
		});
		listView.setTouchActionListener(TouchGesture.RIGHT, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				confirm();
			}
		});
		listView.setTouchActionListener(TouchGesture.LEFT, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				finish();
			}
		});
		setContentView(listView);
		showCurrent();
	}

	private void showCurrent()
	{
		mEnterString = prompts[current] + values[current];
		// The single row's id is the selector index, and a click on it confirms like a right
		// swipe.
		listView.setItems(Collections.singletonList(new CommandListItem(current, mEnterString)));
		SpeakClient.getInstance().speakSimple(mEnterString);
	}

	private void change(int step)
	{
		// Steps are ±1 and never wrap: with end 12, up from 12 speaks the maximum and leaves the
		// value at 12.
		int value = values[current] + step;
		if (value > end[current])
		{
			SpeakClient.getInstance().speakSimple("已经是最大值" + end[current]);
			return;
		}
		if (value < start[current])
		{
			SpeakClient.getInstance().speakSimple("已经是最小值" + start[current]);
			return;
		}
		values[current] = value;
		mEnterString = prompts[current] + value;
		listView.setItems(Collections.singletonList(new CommandListItem(current, mEnterString)));
		// When a callback is set, it replaces speaking the new number.
		if (progressCallback != null)
		{
			progressCallback.onProgress(value);
		}
		else
		{
			SpeakClient.getInstance().speakSimple(String.valueOf(value));
		}
	}

	private void confirm()
	{
		current++;
		if (current < values.length)
		{
			// Selector 0 is read as the year and selector 1 as a 1-based month, hence the -1 for
			// Calendar; month 4 gives 30 days, so an end of 31 and a value of 31 both drop to 30.
			if (forDate && current == 2)
			{
				Calendar calendar = Calendar.getInstance();
				// clear resets every field, so only the year, month and day 1 decide the month's
				// length.
				calendar.clear();
				calendar.set(values[0], values[1] - 1, 1);
				end[2] = Math.min(end[2], calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				values[2] = Math.min(values[2], end[2]);
			}
			showCurrent();
			return;
		}
		// Reached once the last selector is confirmed; each value goes back as SelectResultN,
		// numbered from 1.
		Intent result = new Intent();
		for (int i = 0; i < values.length; i++)
		{
			result.putExtra("SelectResult" + (i + 1), values[i]);
		}
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// D-pad keys mirror the up, down and confirm gestures; other keys go to the base class,
		// which speaks the help on menu.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			change(1);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			change(-1);
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			confirm();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cleared before the base teardown so the static field keeps no callback once this screen
		// is gone.
		progressCallback = null;
		super.onDestroy();
	}
}

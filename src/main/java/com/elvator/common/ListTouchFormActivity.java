/*
 * Keeps a stack of FormLevel objects, with the top level owning the clicks, and one mItemList that
 * the list view shows and each level fills in turn. Entering or leaving a level runs showLevel,
 * which fills mItemList from the level's ids or handler, keeps a copy in the level's items, and
 * speaks its enter string. Going back pops the top level; the level beneath gets its rows from its
 * ids, from its back handler, or from the copy saved when it was last shown. onRestart refills the
 * top level through its back handler after another screen closes.
 */
package com.elvator.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.gesture.TouchAction;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.common.gesture.TouchGesture;
import com.elvator.common.view.CommonGestureListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen of levels: notifyNewLevelEnter shows a level's rows and speaks its prompt,
 * notifyBackToPreviousLevel returns to the level below. A click or a right swipe on a row goes to
 * the level's listener; a left swipe is back.
 */
public class ListTouchFormActivity extends TouchFormActivity
{
	/** Values of the "ListTouchFormSet" setting: light and dark lists. */
	public static final int LISTTOUCHFORMTHEME_1 = 1;
	public static final int LISTTOUCHFORMTHEME_2 = 2;

	protected CommonGestureListView mListView;
	protected final List<ListItem> mItemList = new ArrayList<ListItem>();
	/** The number of levels entered; the first level is 1. */
	protected int mCurrentLevel = 0;
	private final List<FormLevel> mLevels = new ArrayList<FormLevel>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mListView = new CommonGestureListView(this);
		setContentView(mListView);
		// The view keeps this same list object; after a handler changes it, setItems is called
		// again so the view shows the change.
		mListView.setItems(mItemList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clicks go to the top level's listener; with no level or no listener they are
				// dropped.
				AdapterView.OnItemClickListener listener = mLevels.isEmpty() ? null
						: mLevels.get(mLevels.size() - 1).listener;
				if (listener != null)
				{
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		mListView.setTouchActionListener(TouchGesture.RIGHT, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				// The swipe clicks the focused row; a negative position means no row has focus,
				// and nothing happens.
				int position = mListView.getFocusedPosition();
				if (position >= 0)
				{
					mListView.performItemClick(mListView.getFocusedView(), position, position);
				}
			}
		});
		mListView.setTouchActionListener(TouchGesture.LEFT, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				onBackPressed();
			}
		});
	}

	/** Back from another screen (which may have changed the data), the level's rows are refilled. */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		FormLevel level = mLevels.isEmpty() ? null : mLevels.get(mLevels.size() - 1);
		if (level != null && level.ids == null && level.backHandler != null)
		{
			// Focus is kept by position, so it lands on the same index even if the rows have
			// changed.
			int focused = mListView.getFocusedPosition();
			level.backHandler.doSomethingWithItemList();
			level.items = new ArrayList<ListItem>(mItemList);
			mListView.setItems(mItemList);
			mListView.setFocusedPosition(focused, false, false);
		}
	}

	public final void notifyNewLevelEnter(Activity activity, FormLevel level)
	{
		mLevels.add(level);
		mCurrentLevel = mLevels.size();
		showLevel(level, level.enterHandler);
	}

	public final void notifyBackToPreviousLevel(Activity activity)
	{
		// Needs at least two levels on the stack: with only one, no level is left to show after
		// the removal.
		mLevels.remove(mLevels.size() - 1);
		mCurrentLevel = mLevels.size();
		FormLevel level = mLevels.get(mLevels.size() - 1);
		// The level above overwrote mItemList, so a level without ids or a back handler gets its
		// saved rows back.
		if (level.ids == null && level.backHandler == null)
		{
			mItemList.clear();
			mItemList.addAll(level.items);
		}
		showLevel(level, level.backHandler);
	}

	private void showLevel(FormLevel level, ItemListHandler handler)
	{
		if (level.ids != null)
		{
			mItemList.clear();
			for (int id : level.ids)
			{
				// The ids are string resource ids, used both as the row id and to look up the row
				// text.
				mItemList.add(new CommandListItem(id, getString(id)));
			}
		}
		else if (handler != null)
		{
			handler.doSomethingWithItemList();
		}
		// A copy is kept because the next level reuses mItemList.
		level.items = new ArrayList<ListItem>(mItemList);
		mListView.setItems(mItemList);
		mEnterString = level.enterString;
		mContextHelpString = level.helpString;
		if (mEnterString != null)
		{
			SpeakClient.getInstance().speakSimple(mEnterString);
		}
	}
}

package com.elvator.support.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SpeakClient;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.gesture.TouchAction;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.common.gesture.TouchGesture;
import com.elvator.common.view.CommonGestureListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of list levels: enter shows a CommonListFragment on top and speaks its prompt, back
 * (the back key or a left swipe) returns to the level below, or closes the screen at the first
 * level. A right swipe goes to the front level's onRightFling; results go to the front level.
 */
public class CommonListActivity extends TouchFormActivity
{
	protected CommonGestureListView mListView;
	/** The number of levels entered; 1 at the first. */
	protected int mCurrentLevel;
	private final List<CommonListFragment> mLevels = new ArrayList<CommonListFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mListView = new CommonGestureListView(this);
		setContentView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CommonListFragment front = getFront();
				if (front == null || position >= front.getListModel().size())
					return;
				ListItem item = front.getListModel().get(position);
				if (item instanceof CommandListItem)
					front.onCmdItemClicked((CommandListItem) item);
				else
					front.onDataItemClicked(item);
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
		mListView.setTouchActionListener(TouchGesture.RIGHT, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				CommonListFragment front = getFront();
				if (front != null)
					front.onRightFling();
			}
		});
	}

	private CommonListFragment getFront()
	{
		return mLevels.isEmpty() ? null : mLevels.get(mLevels.size() - 1);
	}

	public void enter(CommonListFragment fragment)
	{
		CommonListFragment front = getFront();
		if (front != null)
			front.mFocus = mListView.getFocusedPosition();
		mLevels.add(fragment);
		mCurrentLevel = mLevels.size();
		show(fragment);
	}

	/** Returns to the level below, or closes the screen at the first level. */
	public void back()
	{
		if (mLevels.size() <= 1)
		{
			finish();
			return;
		}
		mLevels.remove(mLevels.size() - 1);
		mCurrentLevel = mLevels.size();
		CommonListFragment front = getFront();
		show(front);
		mListView.setFocusedPosition(front.mFocus, false, false);
	}

	private void show(CommonListFragment fragment)
	{
		List<ListItem> items = fragment.getListModel();
		items.clear();
		fragment.fillListView(items);
		mListView.setItems(items);
		mEnterString = fragment.getPromptText();
		SpeakClient.getInstance().speakQuiet(mEnterString);
	}

	/** Shows changes made to the rows of fragment, if it is in front. */
	final void refresh(CommonListFragment fragment)
	{
		if (fragment == getFront() && mListView.getAdapter() != null)
			((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onBackPressed()
	{
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		CommonListFragment front = getFront();
		if (front != null)
			front.onActivityResult(requestCode, resultCode, data);
	}
}

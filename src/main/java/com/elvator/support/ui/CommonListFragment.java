package com.elvator.support.ui;

import android.content.Intent;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of a CommonListActivity: a spoken prompt and the rows it fills in. Clicked command
 * rows go to onCmdItemClicked, other rows to onDataItemClicked; a right swipe to onRightFling.
 */
public abstract class CommonListFragment
{
	/** Receives a result computed for the caller, e.g. a list of pieces. */
	public interface RefreshRequestHandler
	{
		void onRefreshRequest(Object result);
	}

	protected final CommonListActivity mActivity;
	private final List<ListItem> mListModel = new ArrayList<ListItem>();
	/** The focused row when this level was left, restored on return. */
	int mFocus = -1;

	public CommonListFragment(CommonListActivity activity)
	{
		this.mActivity = activity;
	}

	public abstract String getPromptText();

	public abstract void fillListView(List<ListItem> items);

	public void onCmdItemClicked(CommandListItem item)
	{
	}

	public void onDataItemClicked(ListItem item)
	{
	}

	public void onRightFling()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/** The rows shown; change them and call refreshModel to show the change. */
	public final List<ListItem> getListModel()
	{
		return mListModel;
	}

	public final void refreshModel()
	{
		mActivity.refresh(this);
	}
}

package com.elvator.common;

import android.widget.AdapterView;

import java.util.List;

/**
 * One level of a ListTouchFormActivity: its rows (command string ids, or what the enter handler
 * puts in mItemList; with neither, mItemList as it stands), the listener of a row click, the
 * handler that refills the rows when the user comes back to it, and its spoken prompt and help.
 */
public class FormLevel
{
	final int[] ids;
	final AdapterView.OnItemClickListener listener;
	final ItemListHandler enterHandler;
	final ItemListHandler backHandler;
	String enterString;
	String helpString;
	/** The rows as the level showed them, restored on return when it has no handler. */
	List<ListItem> items;

	public FormLevel(int[] ids, AdapterView.OnItemClickListener listener, ItemListHandler enterHandler,
			ItemListHandler backHandler)
	{
		this.ids = ids;
		this.listener = listener;
		this.enterHandler = enterHandler;
		this.backHandler = backHandler;
	}

	public void setStrings(String enterString, String helpString)
	{
		this.enterString = enterString;
		this.helpString = helpString;
	}
}

package com.elvator.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * One row of a CommonGestureListView: its shown text, an optional description and icon, and the
 * text spoken when the row is focused or clicked.
 */
public abstract class ListItem implements Comparable<Object>
{
	protected abstract String getItem();

	protected String getDescription()
	{
		return null;
	}

	/** The shown text followed by the description, if any. */
	protected String getSpeakString()
	{
		String description = getDescription();
		return TextUtils.isEmpty(description) ? getItem() : getItem() + "，" + description;
	}

	public Drawable getIcon()
	{
		return null;
	}

	protected int getIconResourceId()
	{
		return 0;
	}

	@Override
	public int compareTo(Object o)
	{
		return String.valueOf(getItem()).compareTo(String.valueOf(((ListItem) o).getItem()));
	}

	// Read by the list view and the host driver, which sit outside this package.

	public static String textOf(ListItem item)
	{
		return item.getItem();
	}

	public static String descriptionOf(ListItem item)
	{
		return item.getDescription();
	}

	public static String speechOf(ListItem item)
	{
		return item.getSpeakString();
	}

	public static Drawable iconOf(ListItem item, Context context)
	{
		Drawable icon = item.getIcon();
		int id = item.getIconResourceId();
		return icon != null || id == 0 ? icon : context.getResources().getDrawable(id);
	}
}

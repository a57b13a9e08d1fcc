package com.elvator.common;

import android.text.TextUtils;

/**
 * A command row: cmdStrId identifies the command, cmdStr is shown, cmdDes is its description
 * (a state such as 开启/关闭). In multi-select lists a row can be marked selected.
 */
public class CommandListItem extends ListItem
{
	public int cmdStrId;
	public String cmdStr;
	public String cmdDes = "";
	private boolean multiSelectable;
	private boolean multiSelected;
	private boolean clickable = true;

	public CommandListItem()
	{
	}

	public CommandListItem(int cmdStrId, String cmdStr)
	{
		this(cmdStrId, cmdStr, null);
	}

	public CommandListItem(int cmdStrId, String cmdStr, String cmdDes)
	{
		this.cmdStrId = cmdStrId;
		this.cmdStr = cmdStr;
		this.cmdDes = cmdDes;
	}

	@Override
	protected String getItem()
	{
		return cmdStr;
	}

	@Override
	protected String getDescription()
	{
		return cmdDes;
	}

	public boolean isMultiSelectable()
	{
		return multiSelectable;
	}

	public void setMultiSelectable(boolean multiSelectable)
	{
		this.multiSelectable = multiSelectable;
	}

	public boolean isMultiSelected()
	{
		return multiSelected;
	}

	public void setMultiSelected(boolean multiSelected)
	{
		this.multiSelected = multiSelected;
	}

	/** An unclickable row can be focused and heard, but clicking it does nothing. */
	public void setClickable(boolean clickable)
	{
		this.clickable = clickable;
	}

	public boolean isClickable()
	{
		return clickable;
	}

	/** A row with a description shows it as its state, beside the text. */
	public boolean isSwitchOnOff()
	{
		return !TextUtils.isEmpty(getDescription());
	}
}

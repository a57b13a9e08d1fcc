package com.elvator.common;

/**
 * A row that shows a name and keeps the id it stands for.
 */
public class IdNameItem extends ListItem
{
	protected int id;
	protected String name;

	public IdNameItem()
	{
	}

	public IdNameItem(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	@Override
	protected String getItem()
	{
		return name;
	}
}

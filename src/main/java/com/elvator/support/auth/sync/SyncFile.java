/*
 * Builds a backup row from the cloud's JSON object of id, time and size, naming it by its time and
 * describing it by its size in whole kilobytes.
 */
package com.elvator.support.auth.sync;

import com.alibaba.fastjson.JSONObject;
import com.elvator.common.ListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A backup stored in the cloud, shown as a row: its time and size. */
public class SyncFile extends ListItem
{
	private final long id;
	private final long time;
	private final long size;

	SyncFile(JSONObject data)
	{
		id = data.getLongValue("id");
		time = data.getLongValue("time");
		size = data.getLongValue("size");
	}

	public long getId()
	{
		return id;
	}

	@Override
	protected String getItem()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time)) + "的备份";
	}

	@Override
	protected String getDescription()
	{
		// Rounds up: 1 byte and 1024 bytes show as 1KB, 1025 as 2KB.
		return (size + 1023) / 1024 + "KB";
	}
}

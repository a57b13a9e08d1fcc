package com.elvator.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/** A downloaded package file. */
public final class DownloadFile
{
	private final Context context;
	private final File file;

	private DownloadFile(Context context, File file)
	{
		this.context = context;
		this.file = file;
	}

	public static DownloadFile open(Context context, String path)
	{
		return new DownloadFile(context, new File(path));
	}

	/** The package name the file holds, null when it is no package. */
	public String getPackage()
	{
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
		return info == null ? null : info.packageName;
	}

	public long getSize()
	{
		return file.length();
	}

	public boolean delete()
	{
		return file.delete();
	}
}

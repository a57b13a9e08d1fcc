/*
 * Collects the absolute paths of mounted storage volumes on Android 11 and later. When that yields
 * none, it falls back to the primary external storage path, so the array always has at least one
 * entry.
 */
package com.elvator.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage card roots: the mounted volumes, or the primary external storage when none is listed.
 */
public final class StorageUtils
{
	private StorageUtils()
	{
	}

	public static String[] getStoragePaths(Context context)
	{
		List<String> paths = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			for (StorageVolume volume : manager.getStorageVolumes())
			{
				File dir = volume.getDirectory();
				if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState()))
				{
					paths.add(dir.getAbsolutePath());
				}
			}
		}
		// Empty on older versions, where volumes are not queried, and when no volume is both
		// mounted and has a directory.
		if (paths.isEmpty())
		{
			paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		return paths.toArray(new String[paths.size()]);
	}
}

/*
 * Each openFolder call lists a folder, sorts it and pushes a new list fragment through enter, so
 * every opened folder becomes one step of the screen. Row ids are indices into that call's files
 * array, which the fragment's click handler captures, and an id of -1 marks the row that returns
 * the folder itself. picksFolder is the hook a subclass turns on to list folders only. If the
 * starting folder cannot be shown, the screen finishes without a result.
 */
package com.elvator.common;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;
import com.elvator.util.StorageUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Picks a file. Starts in the folder given as "TargetPath" (else the first storage card), opens
 * folders on click, and returns the clicked file's path as "FilePathName" with RESULT_OK. Callers
 * pass "InvokeType" 2, which asks for exactly that.
 */
public class FileExplorer extends CommonListActivity
{
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String target = getIntent().getStringExtra("TargetPath");
		// A missing or non-folder TargetPath falls back to the first storage path.
		File start = target != null && new File(target).isDirectory() ? new File(target)
				: new File(StorageUtils.getStoragePaths(this)[0]);
		if (!openFolder(start))
		{
			finish();
		}
	}

	/** DirectorySelector lists folders only and offers the shown folder itself. */
	protected boolean picksFolder()
	{
		return false;
	}

	protected String getPromptTitle()
	{
		return "文件浏览界面";
	}

	final void returnPath(File file)
	{
		setResult(RESULT_OK, new Intent().putExtra("FilePathName", file.getAbsolutePath()));
		finish();
	}

	final boolean openFolder(final File dir)
	{
		final File[] files = dir.listFiles(new FileFilter()
		{
			@Override
			public boolean accept(File f)
			{
				// Hidden entries never show, and when folders are being picked, files are dropped
				// too.
				return !f.isHidden() && (f.isDirectory() || !picksFolder());
			}
		});
		// listFiles gives null for an unreadable folder; an empty folder is refused only when
		// picking files, so a folder picker can still choose it.
		if (files == null || files.length == 0 && !picksFolder())
		{
			Fusion.syncForceTTS("此目录下没有文件");
			return false;
		}
		// Folders come before files, and each group is in Chinese collation order of the name.
		Arrays.sort(files, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				if (a.isDirectory() != b.isDirectory())
				{
					return a.isDirectory() ? -1 : 1;
				}
				return collator.compare(a.getName(), b.getName());
			}
		});
		enter(new CommonListFragment(this)
		{
			@Override
			public String getPromptText()
			{
				return getPromptTitle() + "," + dir.getName() + ",共" + files.length + "项";
			}

			@Override
			public void fillListView(List<ListItem> items)
			{
				if (picksFolder())
				{
					items.add(new CommandListItem(-1, "选择此目录"));
				}
				for (int i = 0; i < files.length; i++)
				{
					File f = files[i];
					// The id is the index into files that the click handler below looks up.
					items.add(new CommandListItem(i, f.getName(),
							f.isDirectory() ? "目录" : "大小" + AppUtils.formatFileSize(f.length())));
				}
			}

			@Override
			public void onCmdItemClicked(CommandListItem item)
			{
				if (item.cmdStrId == -1)
				{
					returnPath(dir);
				}
				else if (files[item.cmdStrId].isDirectory())
				{
					// An empty or unreadable subfolder speaks its notice, and the current list
					// stays.
					openFolder(files[item.cmdStrId]);
				}
				else
				{
					returnPath(files[item.cmdStrId]);
				}
			}
		});
		return true;
	}
}

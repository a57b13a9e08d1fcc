package com.elvator.support.file;

import com.elvator.common.FileExplorer;

/**
 * Picks a folder: the explorer over folders only, with a first row that returns the shown folder
 * as "FilePathName".
 */
public class DirectorySelector extends FileExplorer
{
	@Override
	protected boolean picksFolder()
	{
		return true;
	}

	@Override
	protected String getPromptTitle()
	{
		return "目录选择界面";
	}
}

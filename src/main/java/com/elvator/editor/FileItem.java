/*
 * List row for a File in the browser. It shows a name, an optional description and a directory or
 * file icon. It speaks the name plus the description for directories, or the formatted size for
 * files.
 */
package com.elvator.editor;

import com.elvator.common.AppUtils;

import java.io.File;

final class FileItem extends com.elvator.common.ListItem {
	final MainActivity activity;
	final File file;
	final String name;
	final String description;

	public FileItem(MainActivity activity, File file) {
		this.activity = activity;
		this.file = file;
		this.name = file.getName();
		this.description = file.isDirectory() ? "目录" : "文档";
	}

	public FileItem(MainActivity activity, File file, String name) {
		this.activity = activity;
		this.file = file;
		this.name = name;
		// Rows built with an explicit name have no description, so such a directory speaks only
		// its name and a comma.
		this.description = null;
	}

	@Override
	public final int compareTo(Object o) {
		FileItem that = (FileItem) o;
		// Directories score 1 and files 2, so every directory sorts ahead of every file. Ties use
		// the activity's collator on the real file names, not on the display name.
		int score1 = this.file.isDirectory() ? 1 : 2;
		int score2 = that.file.isDirectory() ? 1 : 2;
		return score1 != score2 ? 
			score1 - score2 
			:
			activity.collator.compare(this.file.getName(), that.file.getName());
	}

	@Override
	protected final String getDescription() {
		return description;
	}

	@Override
	protected final int getIconResourceId() {
		return file.isDirectory() ? IconResources.dirIcon : IconResources.fileIcon;
	}

	@Override
	protected final String getItem() {
		return name;
	}

	@Override
	protected final String getSpeakString() {
		StringBuilder b = new StringBuilder();
		if (file.isDirectory()) {
			b.append(name).append(",");
			if (description != null) {
				b.append(description);
			}
		} else {
			b.append(name).append(",大小")
			.append(AppUtils.formatFileSize(file.length()));
		}
		return b.toString();
	}
}

package com.elvator.editor;

/**
 * Drawable ids for the directory and file rows of FileItem.
 */
public final class IconResources {
	public static final int dirIcon = R.drawable.ic_folder;
	public static final int fileIcon = R.drawable.ic_file;
}

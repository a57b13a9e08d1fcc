package com.elvator.editor;

/**
 * Hard-coded drawable ids for the directory and file rows of FileItem.
 */
public final class IconResources {
	public static final int dirIcon = 2130837520;
	public static final int fileIcon = 2130837524;
}

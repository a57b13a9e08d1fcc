package com.elvator.editor;

/**
 * View ids of the editor and file browser layouts.
 */
public final class ViewIds {
	public static final int listViewId = R.id.list_view;
	public static final int titleId = R.id.title;
}

package com.elvator.editor;

/**
 * Taken from the generated R class, unlike the hard-coded ids elsewhere.
 */
public final class ViewIds {
	public static final int listViewId = R.id.list_view;
	public static final int titleId = R.id.title;
}

/*
 * Abstract page shown by FileBrowserDialog: each subclass loads the rows and gives a title, and
 * may override the empty key and item callbacks.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;

import java.util.List;

public abstract class BrowsePage {
	int selection;
	/**
	 * A value of -1 means no saved offset. enterPage restores a position only when both selection
	 * and scrollOffset are non-negative.
	 */
	int scrollOffset = -1;

	public abstract String getTitle();

	public abstract void loadItems(List<ListItem> items);

	public void onMenuKey() {
	}

	public void onConfirmKey() {
	}

	public void onItemAction(ListItem item) {
	}

	public void onActionDone() {
	}

	public void onItemSelected(ListItem item) {
	}

	public void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem action) {
	}
}

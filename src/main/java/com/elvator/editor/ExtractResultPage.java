/*
 * Lists the hits from ExtractPage. Choosing one passes its matched text to the editor's smart
 * menu.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;

import java.util.ArrayList;
import java.util.List;

final class ExtractResultPage extends BrowsePage {
	final ExtractPage extractPage;
	/**
	 * Holds the CommandListItems built by ExtractPage, each with the matched text in cmdStr and
	 * its offset in cmdStrId, added to the list as they are.
	 */
	final ArrayList results;
	
	ExtractResultPage(final ExtractPage extractPage, ArrayList results) {
		this.extractPage = extractPage;
		this.results = results;
	}

	@Override
	public final String getTitle() {
		return "提取结果界面";
	}

	@Override
	public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item) {
        this.extractPage.editor.showSmartMenu(dialog, item.cmdStr);
	}

	@Override
	public final void loadItems(List<ListItem> itemList) {
		itemList.addAll(results);
	}
}

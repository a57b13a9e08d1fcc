package com.elvator.editor;

import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Extracted matches. Each row id is the match offset, and choosing a row opens the search actions
 * for its text.
 */
final class ContentDetailEditor$16$1 extends BrowsePage {
	final ContentDetailEditor$16 extractPage;
	final ArrayList results;
	
	ContentDetailEditor$16$1(final ContentDetailEditor$16 extractPage, ArrayList results) {
		this.extractPage = extractPage;
		this.results = results;
	}

	@Override
	public final String getTitle() {
		return "提取结果界面";
	}

	@Override
	public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandItem item) {
		String cmdDes = item.cmdStr;
        ContentDetailEditor.showSearchAction(this.extractPage.editor, dialog, cmdDes);
	}

	@Override
	public final void loadItems(List<ListItem> itemList) {
		itemList.addAll(results);
	}
}

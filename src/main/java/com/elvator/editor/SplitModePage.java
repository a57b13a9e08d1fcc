/*
 * Lists the navigator's valid split modes. Choosing one makes it current and splits the editor's
 * text asynchronously with its regex. The result goes to SplitResultHandler.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;

import java.util.List;

final class SplitModePage extends BrowsePage {
	final ContentDetailEditor editor;

	SplitModePage(final ContentDetailEditor editor) {
		this.editor = editor;
	}

	@Override
	public final String getTitle() {
		return "拆分编辑界面";
	}

	@Override
	public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item) {
		int cmdStrId = item.cmdStrId;
		// cmdStrId is the mode's index in getSplitModes, as set in loadItems, so this lookup gets
		// the same mode the row shows.
		String splitReg = this.editor.wordNavigator.getSplitModes().get(cmdStrId).getReg();
		this.editor.wordNavigator.setCurrentSplitMode(cmdStrId);
		CharSequence charSequence = this.editor.windowed ? this.editor.fullText : this.editor.editText
                .getText();
		this.editor.wordNavigator.splitAsync(this.editor, charSequence, splitReg, new SplitResultHandler(this, dialog));
	}

	@Override
	public final void loadItems(List<ListItem> itemList) {
		List<SplitMode> splitModes = this.editor.wordNavigator.getSplitModes();

		// Invalid modes are skipped but the indices of the others are kept, so a row's id always
		// matches its position in the full list. The mode at index 1 gets the dedicated line-split
		// row.
		for (int i = 0; i < splitModes.size(); i++) {
			SplitMode sm = splitModes.get(i);
            if (sm.isValid()) {
            	if (i == 1) {
            		itemList.add(new LineSplitItem(this, i, "按行拆分"));
            	} else {
            		itemList.add(new CommandListItem(i, sm.getName() + "拆分"));
            	}
            }
		}
	}
}

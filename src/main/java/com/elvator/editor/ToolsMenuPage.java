/*
 * A browse page offering two text tools; picking one enters that tool's page inside the same
 * dialog, chosen by the item's id.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;

import java.util.List;

/**
 * Text tools: the split page and the extract page.
 */
final class ToolsMenuPage extends BrowsePage {
	final ContentDetailEditor editor;

	ToolsMenuPage(ContentDetailEditor editor) {
		this.editor = editor;
	}

	@Override
	public final String getTitle() {
		return editor.getString(R.string.text_tools);
	}

	@Override
	public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item) {
		// Id 0 opens the split page; any other id, including 1, opens the extract page.
		dialog.enterPage(item.cmdStrId == 0 ? new SplitModePage(editor) : new ExtractPage(editor));
	}

	@Override
	public final void loadItems(List<ListItem> items) {
		items.add(new CommandListItem(0, "拆分编辑界面"));
		items.add(new CommandListItem(1, "提取内容界面"));
	}
}

/*
 * Offers two rows, teleprompter and help, each keyed by its string resource id. Choosing a row
 * closes the dialog and then opens that feature from the editor.
 */
package com.elvator.editor;

import android.content.Intent;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;

import java.util.List;

/**
 * More options: the whole text to the teleprompter, and the help.
 */
final class MoreMenuPage extends BrowsePage {
	final ContentDetailEditor editor;

	MoreMenuPage(ContentDetailEditor editor) {
		this.editor = editor;
	}

	@Override
	public final String getTitle() {
		return editor.getString(R.string.more_options);
	}

	@Override
	public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item) {
		// The listener is cleared so this dismiss skips the handler a normal close would run.
		dialog.setOnDismissListener(null);
		dialog.dismiss();
		if (item.cmdStrId == R.string.teleprompter) {
			// null is passed where SegmentListPage passes its piece list.
			editor.openTeleprompter(null);
		} else {
			editor.startActivity(new Intent(editor, DMEditorHelps.class));
		}
	}

	@Override
	public final void loadItems(List<ListItem> items) {
		items.add(new CommandListItem(R.string.teleprompter, editor.getString(R.string.teleprompter)));
		items.add(new CommandListItem(R.string.editor_help, editor.getString(R.string.editor_help)));
	}
}

/*
 * Applies an edited piece of text. It replaces the old text at the piece's offset, then moves
 * later pieces by the change in length so their offsets stay correct. Finally it redraws the list.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.support.app.InputDialog;

import java.util.Iterator;

final class SegmentEditHandler implements InputDialog.IInputHandler {
	final SegmentListPage splitEditPage;
	final CommandListItem item;
	final FileBrowserDialog browser;

	SegmentEditHandler(final SegmentListPage splitEditPage, CommandListItem item, FileBrowserDialog browser) {
		this.splitEditPage = splitEditPage;
		this.item = item;
		this.browser = browser;
	}
	
	@Override
	public final void onInput(String text) {
		String oldCmdStr = item.cmdStr;
        item.cmdStr = text;
        // The old text is kept before cmdStr is overwritten, because replaceAll needs it to find
        // the occurrence at this offset.
        this.splitEditPage.editor.replaceAll(oldCmdStr, text, new int[]{item.cmdStrId});
        // Going from "abc" to "abcde" gives changeLen 2. A piece at offset 20 after one at 10
        // moves to 22, while pieces at or before 10 keep their offsets.
        int changeLen = text.length() - oldCmdStr.length();
        Iterator<CommandListItem> iterator = this.splitEditPage.items.iterator();
        while (iterator.hasNext()) {
            CommandListItem commandItem = iterator.next();
            if (commandItem.cmdStrId > item.cmdStrId) {
            	commandItem.cmdStrId += changeLen;
            }
        }
        this.browser.refresh();
	}
}

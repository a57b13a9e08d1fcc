package com.elvator.editor;

import com.elvator.common.CommandItem;
import com.elvator.support.app.InputDialog$IInputHandler;

import java.util.Iterator;

final class ContentDetailEditor$14$3 implements InputDialog$IInputHandler {
	final ContentDetailEditor$14 splitEditPage;
	final CommandItem item;
	final FileBrowserDialog browser;

	ContentDetailEditor$14$3(final ContentDetailEditor$14 splitEditPage, CommandItem item, FileBrowserDialog browser) {
		this.splitEditPage = splitEditPage;
		this.item = item;
		this.browser = browser;
	}
	
	@Override
	public final void onInput(String text) {
		// Saved before cmdStr is overwritten, because the replacement must look for the old text.
		String oldCmdStr = item.cmdStr;
        item.cmdStr = text;
        ContentDetailEditor.replaceAtIndexes(this.splitEditPage.editor, oldCmdStr, text, new int[]{item.cmdStrId});
        // Later pieces shift by the length change. Example: "abc" at 10 becomes "abcde", so a
        // piece at 20 moves to 22; earlier pieces stay put.
        int changeLen = text.length() - oldCmdStr.length();
        Iterator<CommandItem> iterator = this.splitEditPage.items.iterator();
        while (iterator.hasNext()) {
            CommandItem commandItem = iterator.next();
            if (commandItem.cmdStrId > item.cmdStrId) {
            	commandItem.cmdStrId += changeLen;
            }
        }
        this.browser.refresh();
	}
}

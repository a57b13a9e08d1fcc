package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

final class TeleprompterSplitCallback implements CommonListFragment.RefreshRequestHandler {
	final ContentDetailEditor editor;
	
	TeleprompterSplitCallback(final ContentDetailEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public final void onRefreshRequest(Object result) {
		List items = (List)result;
		        
        int pos = this.editor.getCursorPosition();
        int selectionIndex = -1;
        // Picks the first piece starting at or after the cursor; start < end only skips empty pieces.
        // Pieces at 0, 5, 9 and cursor 6 give index 2; none gives -1.
        for (int i = 0; i < items.size(); i++) {
            CommandListItem item = (CommandListItem)items.get(i);
            int start = item.cmdStrId;
            int end = start + item.cmdStr.length();
            if (start >= pos && start < end) {
            	selectionIndex = i;
            	break;
            }            
        }

        TeleprompterActivity.start(this.editor, this.editor.wordNavigator, items, selectionIndex, 6);
        this.editor.teleprompterShown = true;
	}
}

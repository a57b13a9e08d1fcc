package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog$onResultListener;

import java.util.ArrayList;

final class ContentDetailEditor$11$2 implements FullScreenDialog$onResultListener {
	final ContentDetailEditor$11 resultPage;
	final ArrayList selectedIds;

	ContentDetailEditor$11$2(final ContentDetailEditor$11 resultPage, ArrayList selectedIds) {
		this.resultPage = resultPage;
		this.selectedIds = selectedIds;
	}
	
	@Override
	public final void onResult(boolean result) {
		// Only a confirmed dialog replaces anything; cancelling leaves the text and the selection
		// as they were.
		if (result) {
			int[] ids = new int[selectedIds.size()];
            for (int j = 0; j < ids.length; j++) {
            	// The list holds boxed offsets taken from cmdStrId, unboxed into the int array
            	// replaceAtIndexes takes.
            	ids[j] = (Integer) selectedIds.get(j);
            }
            ContentDetailEditor.replaceAtIndexes(this.resultPage.editor, this.resultPage.findText, this.resultPage.replaceText, ids);
            this.resultPage.dialog.dismiss();
		}
	}
}

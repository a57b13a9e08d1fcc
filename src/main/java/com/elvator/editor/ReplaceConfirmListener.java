/*
 * On confirmation, unboxes the chosen offsets into an int array and replaces each with the page's
 * replace text via replaceAll. It then closes the results dialog. Cancelling leaves the text and
 * the dialog as they are.
 */
package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog;

import java.util.ArrayList;

final class ReplaceConfirmListener implements FullScreenDialog.onResultListener {
	final SearchResultPage resultPage;
	final ArrayList selectedIds;

	ReplaceConfirmListener(final SearchResultPage resultPage, ArrayList selectedIds) {
		this.resultPage = resultPage;
		this.selectedIds = selectedIds;
	}
	
	@Override
	public final void onResult(boolean result) {
		if (result) {
			int[] ids = new int[selectedIds.size()];
            for (int j = 0; j < ids.length; j++) {
            	// The list holds boxed offsets taken from cmdStrId, unboxed into the int array
            	// replaceAll takes.
            	ids[j] = (Integer) selectedIds.get(j);
            }
            // replaceAll gets the search and replace strings together with the exact offsets, so
            // only the selected occurrences change.
            this.resultPage.editor.replaceAll(this.resultPage.findText, this.resultPage.replaceText, ids);
            this.resultPage.dialog.dismiss();
		}
	}
}

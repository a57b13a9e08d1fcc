/*
 * Callback that SplitModePage passes to splitAsync. When the split result arrives, it is handed to
 * the editor's segment list page along with the dialog captured at construction.
 */
package com.elvator.editor;

import com.elvator.support.ui.CommonListFragment;

import java.util.List;

final class SplitResultHandler implements CommonListFragment.RefreshRequestHandler {
	final SplitModePage splitModePage;
	final FileBrowserDialog browser;

	SplitResultHandler(final SplitModePage splitModePage, FileBrowserDialog browser) {
		this.splitModePage = splitModePage;
		this.browser = browser;
	}
	
	@Override
	public final void onRefreshRequest(Object result) {
		// The result is cast to a raw List without checking its element type.
		List items = (List)result;
		
		this.splitModePage.editor.openSegmentListPage(this.browser, items);
	}
}

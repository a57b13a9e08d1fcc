package com.elvator.editor;

import com.elvator.support.ui.CommonListFragment$RefreshRequestHandler;

import java.util.List;

final class ContentDetailEditor$13$2 implements CommonListFragment$RefreshRequestHandler {
	final ContentDetailEditor$13 splitModePage;
	final FileBrowserDialog browser;

	ContentDetailEditor$13$2(final ContentDetailEditor$13 splitModePage, FileBrowserDialog browser) {
		this.splitModePage = splitModePage;
		this.browser = browser;
	}
	
	@Override
	public final void onRefreshRequest(Object result) {
		List items = (List)result;
		
		ContentDetailEditor.showSplitResult(this.splitModePage.editor, this.browser, items);
	}
}

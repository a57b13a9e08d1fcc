package com.elvator.editor;

import com.elvator.support.Fusion;
import com.elvator.support.app.FullScreenDialog;

final class DefaultBrowserListener implements FullScreenDialog.onResultListener {
	final BrowserChoicePage parent;
	final ContentDetailItem browser;
	
	DefaultBrowserListener(final BrowserChoicePage parent, ContentDetailItem browser) {
		this.parent = parent;
		this.browser = browser;
	}
	
	@Override
	public final void onResult(boolean result) {
		// Only on confirmation is the browser's package applied and success spoken; cancelling
		// changes nothing.
		if (result) {
        	ContentDetailEditor.setDefaultBrowser(this.browser.path);
            Fusion.syncTTS("设置成功");
        }
	}
}

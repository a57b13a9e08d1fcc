package com.elvator.editor;

import com.elvator.support.Fusion;
import com.elvator.support.app.FullScreenDialog;

final class DefaultBrowserListener implements FullScreenDialog.onResultListener {
	final BrowserChoicePage parent;
	final ContentDetailItem setting;
	
	DefaultBrowserListener(final BrowserChoicePage parent, ContentDetailItem setting) {
		this.parent = parent;
		this.setting = setting;
	}
	
	@Override
	public final void onResult(boolean result) {
		// Only on confirmation is the setting's path applied and success spoken; cancelling
		// changes nothing.
		if (result) {
        	ContentDetailEditor.setDefaultBrowser(this.setting.path);
            Fusion.syncTTS("设置成功");
        }
	}
}

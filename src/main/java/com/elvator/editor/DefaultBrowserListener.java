package com.elvator.editor;

import com.elvator.support.Fusion;
import com.elvator.support.app.FullScreenDialog$onResultListener;

final class ContentDetailEditor$17$1$1 implements FullScreenDialog$onResultListener {
	final ContentDetailEditor$17$1 parent;
	final ContentDetailItem setting;
	
	ContentDetailEditor$17$1$1(final ContentDetailEditor$17$1 parent, ContentDetailItem setting) {
		this.parent = parent;
		this.setting = setting;
	}
	
	@Override
	public final void onResult(boolean result) {
		// Only on confirmation is the setting's path applied and success spoken; cancelling
		// changes nothing.
		if (result) {
        	ContentDetailEditor.applyPath(this.setting.path);
            Fusion.syncTTS("设置成功");
        }
	}
}

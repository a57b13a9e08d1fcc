package com.elvator.editor;

import com.elvator.common.CommandItem;

/**
 * Line-split row; it speaks a fixed label instead of the display text passed in.
 */
final class ContentDetailEditor$13$1 extends CommandItem {
	final ContentDetailEditor$13 splitModePage;
	@Override
	protected final String getSpeakString() {
		return "按航拆分";
	}

	ContentDetailEditor$13$1(final ContentDetailEditor$13 splitModePage, int cmdStrId, String cmdStr) {
		super(cmdStrId, cmdStr);
		this.splitModePage = splitModePage;
	}
}

/*
 * A split-mode row whose spoken text is a fixed string rather than its displayed label.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;

final class LineSplitItem extends CommandListItem {
	final SplitModePage splitModePage;
	@Override
	protected final String getSpeakString() {
		return "按航拆分";
	}

	LineSplitItem(final SplitModePage splitModePage, int cmdStrId, String cmdStr) {
		super(cmdStrId, cmdStr);
		this.splitModePage = splitModePage;
	}
}

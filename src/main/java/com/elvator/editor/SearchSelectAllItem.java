package com.elvator.editor;

import com.elvator.common.CommandItem;

/**
 * Select-all row; id -1 sets it apart from real rows, and its label follows its own selection
 * state.
 */
final class ContentDetailEditor$11$1 extends CommandItem {
	final ContentDetailEditor$11 resultPage;
	@Override
	protected final String getSpeakString() {
		return getItem();
	}

	ContentDetailEditor$11$1(final ContentDetailEditor$11 resultPage, String cmdDes) {
		super(-1, cmdDes);
		this.resultPage = resultPage;
	}

	@Override
	protected final String getItem() {
		return this.isMultiSelected() ? "取消全部选中" : "全部选中";
	}
}

package com.elvator.editor;

import com.elvator.common.CommandItem;

/**
 * Select-all row of the split edit page, id -1; its label says whether picking it selects or
 * clears all.
 */
final class ContentDetailEditor$14$1 extends CommandItem {
	final ContentDetailEditor$14 splitEditPage;
	@Override
	protected final String getSpeakString() {
		return getItem();
	}

	ContentDetailEditor$14$1(final ContentDetailEditor$14 splitEditPage, String cmdDes) {
		super(-1, cmdDes);
		this.splitEditPage = splitEditPage;
	}

	@Override
	protected final String getItem() {
		return this.isMultiSelected() ? "取消全部选中" : "全部选中";
	}
}

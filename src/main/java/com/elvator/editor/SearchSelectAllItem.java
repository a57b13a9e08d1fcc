/*
 * A select-all row with id -1. Its label and spoken text switch between selecting all and clearing
 * all, depending on its own selected state.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;

final class SearchSelectAllItem extends CommandListItem {
	final SearchResultPage resultPage;
	@Override
	protected final String getSpeakString() {
		return getItem();
	}

	SearchSelectAllItem(final SearchResultPage resultPage, String cmdDes) {
		super(-1, cmdDes);
		this.resultPage = resultPage;
	}

	@Override
	protected final String getItem() {
		return this.isMultiSelected() ? "取消全部选中" : "全部选中";
	}
}

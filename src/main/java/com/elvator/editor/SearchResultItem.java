/*
 * A search hit that carries its section and character numbers. In select mode it appends a
 * selected or unselected tag to its description.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;

final class SearchResultItem extends CommandListItem {
	final ContentDetailEditor editor;
	final boolean showSelectState;
	final int sectionNo;
	final int charNo;

	SearchResultItem(ContentDetailEditor editor, int cmdStrId, String cmdStr, String cmdDes, boolean showSelectState, int sectionNo, int charNo) {
		super(cmdStrId, cmdStr, cmdDes);
		this.editor = editor;
		this.showSelectState = showSelectState;
		this.sectionNo = sectionNo;
		this.charNo = charNo;
	}

	@Override
	protected final String getDescription() {
		if (showSelectState) {
			return this.cmdDes + (this.isMultiSelected()? " [已选中]" : " [未选中]");
		} else {
			return this.cmdDes;
		}
	}

	@Override
	protected final String getSpeakString() {
		// The spoken form puts the section and character numbers, after a fixed marker, ahead of
		// the same description shown on screen.
		return "[n2]第" + sectionNo + "航第" + charNo + "字。" + getDescription();
	}
}

/*
 * Supplies the piece editor's input constraints. Max length is -1, input is multi-line, the limit
 * string is null, and isValid returns null for every text.
 */
package com.elvator.editor;

import com.elvator.support.app.Validator;

final class SegmentEditValidator implements Validator {
	final SegmentListPage splitEditPage;
	
	SegmentEditValidator(final SegmentListPage splitEditPage) {
		this.splitEditPage = splitEditPage;
	}

	@Override
	public final int getMaxLength() {
		return -1;
	}

	@Override
	public final boolean isMultiLine() {
		return true;
	}

	@Override
	public final String getLimitString() {
		return null;
	}

	@Override
	public final String isValid(String text) {
		return null;
	}
}

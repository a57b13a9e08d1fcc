/*
 * A list entry that ties a text, an icon and a path to the ContentDetailEditor it was created for;
 * the same text string is both the shown item and what gets spoken.
 */
package com.elvator.editor;

import android.graphics.drawable.Drawable;

import com.elvator.common.ListItem;

final class ContentDetailItem extends ListItem {

	/**
	 * 列表项字符串
	 */
	final String text;

	/**
	 * 列表项图标
	 */
	private final Drawable icon;

	final String path;

	ContentDetailItem(ContentDetailEditor contentDetailEditor, CharSequence text, Drawable icon, String originalPath) {
		this.editor = contentDetailEditor;
		// The CharSequence is turned into a String once here, so a null text throws at
		// construction.
		this.text = text.toString();
		this.icon = icon;
		this.path = originalPath;
	}

	ContentDetailItem(ContentDetailEditor contentDetailEditor, CharSequence text, Drawable icon, String originalPath, byte ci) {
		this(contentDetailEditor, text, icon, originalPath);
	}

	@Override
	public final Drawable getIcon() {
		return this.icon;
	}

	@Override
	protected final String getItem() {
		return this.text;
	}

	final ContentDetailEditor editor;

	@Override
	protected final String getSpeakString() {
		return this.text;
	}
}

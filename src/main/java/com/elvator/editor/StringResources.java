/*
 * Holds the resource id of the dialog's title string.
 */
package com.elvator.editor;

public final class StringResources {
	public static final int dialogTitle = R.string.dialog_title;
}

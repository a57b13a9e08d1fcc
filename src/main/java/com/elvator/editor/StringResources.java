package com.elvator.editor;

public final class StringResources {
	/**
	 * Hard-coded string resource id, not read from the R class.
	 */
	public static final int dialogTitle = 2131034112;
}

package com.elvator.editor;

/**
 * Hard-coded drawable ids passed to setBackgroundResource and getDrawable for the two list themes.
 */
public final class ThemeResources {
	public static final int lightBackground = 2131099649;
	public static final int darkBackground = 2131099650;
	public static final int lightDivider = 2131099660;
	public static final int darkDivider = 2131099661;
}

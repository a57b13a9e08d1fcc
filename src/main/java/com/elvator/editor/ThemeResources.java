package com.elvator.editor;

/**
 * Colour ids passed to setBackgroundResource and getDrawable for the two list themes.
 */
public final class ThemeResources {
	public static final int lightBackground = R.color.list_background_light;
	public static final int darkBackground = R.color.list_background_dark;
	public static final int lightDivider = R.color.list_divider_light;
	public static final int darkDivider = R.color.list_divider_dark;
}

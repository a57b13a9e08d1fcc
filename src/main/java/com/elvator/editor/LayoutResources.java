package com.elvator.editor;

/**
 * Hard-coded layout ids; listLayout is FileBrowserDialog's content view.
 */
public final class LayoutResources {
	public static final int itemLayout = 2130903056;
	public static final int listLayout = 2130903058;
}

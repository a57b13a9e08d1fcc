package com.elvator.editor;

/**
 * Layout ids; editorLayout is ContentDetailEditor's content view, listLayout FileBrowserDialog's.
 */
public final class LayoutResources {
	public static final int editorLayout = R.layout.content_detail_editor;
	public static final int listLayout = R.layout.file_browser;
}

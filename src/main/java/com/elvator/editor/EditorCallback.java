package com.elvator.editor;

/**
 * Receives an editor operation's progress as a count out of total, and its end by cancel or
 * completion.
 */
public interface EditorCallback {
	public void onCancel();
	
	public void onProgress(int progress, int total);
	
	public void onDone();
}

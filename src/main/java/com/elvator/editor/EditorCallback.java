package com.elvator.editor;

/**
 * Told by a DMEditText of each selection it accepts, of text changes and of the end of editing.
 */
public interface EditorCallback {
	public void onEditingEnded();
	
	public void onSelectionChanged(int start, int end);
	
	public void onTextChanged();
}

/*
 * Takes the search text typed into an input dialog. In find mode it runs the search on the editor
 * at once. In replace mode it first opens a second input for the replacement text.
 */
package com.elvator.editor;

import android.text.InputType;

import com.elvator.support.app.InputDialog;

final class SearchInputListener
    implements com.elvator.support.app.InputDialog.IInputHandler
{

    @Override
    public final void onInput(String findText)
    {
        // Replace mode asks for a second input, validated against the search string. Find mode
        // passes a null replacement.
        if(replaceMode)
            InputDialog.openInput(editor, "\u8BF7\u8F93\u5165\u66FF\u6362\u7684\u5185\u5BB9", null, null, InputType.TYPE_CLASS_TEXT, new ReplaceValidator(this, findText), new ReplaceContentHandler(this, findText));
        else
            editor.searchText(dialog, false, findText, null);
    }

    /**
     * In find mode this dialog is handed to searchText along with the search text.
     */
    final FileBrowserDialog dialog;
    final ContentDetailEditor editor;
    /**
     * When true, findText goes to both ReplaceValidator and ReplaceContentHandler.
     */
    final boolean replaceMode;

    SearchInputListener(ContentDetailEditor editor, boolean replaceMode, FileBrowserDialog dialog)
    {
        this.editor = editor;
        this.replaceMode = replaceMode;
        this.dialog = dialog;
    }
}

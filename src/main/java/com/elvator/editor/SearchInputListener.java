package com.elvator.editor;

import com.elvator.support.app.InputDialog;

final class SearchInputListener
    implements com.elvator.support.app.InputDialog.IInputHandler
{

    @Override
    public final void onInput(String s)
    {
        // Replace mode asks for a second input, validated against the search string. Find mode
        // passes a null replacement.
        if(replaceMode)
            InputDialog.openInput(editor, "\u8BF7\u8F93\u5165\u66FF\u6362\u7684\u5185\u5BB9", null, null, 1, new ReplaceValidator(this, s), new ReplaceContentHandler(this, s));
        else
            editor.searchText(dialog, false, s, null);
    }

    final FileBrowserDialog dialog;
    final ContentDetailEditor editor;
    final boolean replaceMode;

    SearchInputListener(ContentDetailEditor contentdetaileditor, boolean flag, FileBrowserDialog filebrowserdialog)
    {
        editor = contentdetaileditor;
        replaceMode = flag;
        dialog = filebrowserdialog;
    }
}

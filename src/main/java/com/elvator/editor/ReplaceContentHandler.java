package com.elvator.editor;

final class ReplaceContentHandler implements com.elvator.support.app.InputDialog.IInputHandler
{

    @Override
    public final void onInput(String s)
    {
        String replacement;
        // A null replacement becomes empty, so matches are deleted. The true flag marks a replace.
        if(s == null)
            replacement = "";
        else
            replacement = s;
        ContentDetailEditor.access$5700(handler.editor, handler.dialog, true, find, replacement);
    }

    final FindInputHandler handler;
    final String find;

    ReplaceContentHandler(FindInputHandler findinputhandler, String s)
    {
        handler = findinputhandler;
        find = s;
    }
}

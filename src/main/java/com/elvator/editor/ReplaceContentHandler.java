/*
 * Input handler for the replacement string. A null input becomes an empty string, and then the
 * editor, reached through the SearchInputListener, runs searchText in replace mode with the stored
 * find text.
 */
package com.elvator.editor;

final class ReplaceContentHandler implements com.elvator.support.app.InputDialog.IInputHandler
{

    @Override
    public final void onInput(String s)
    {
        String replacement;
        if(s == null)
            replacement = "";
        else
            replacement = s;
        handler.editor.searchText(handler.dialog, true, find, replacement);
    }

    final SearchInputListener handler;
    final String find;

    ReplaceContentHandler(SearchInputListener handler, String find)
    {
        this.handler = handler;
        this.find = find;
    }
}

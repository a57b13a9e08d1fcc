package com.elvator.editor;

import com.elvator.support.Fusion;

final class SelectionEditListener implements com.elvator.support.app.InputDialog.IInputHandler
{

    @Override
    public final void onInput(String s)
    {
        // The text at position is replaced in the visible text. When windowed, the same span is
        // replaced in fullText, offset by windowStart.
        editor.editText.getText().replace(position, position + oldText.length(), s);
        if(editor.windowed)
        {
            editor.fullText.replace(editor.windowStart + position, editor.windowStart + position + oldText.length(), s);
            // windowEnd shifts by the length difference. Replacing 3 characters with 5 moves it by
            // +2.
            editor.windowEnd = (editor.windowEnd - oldText.length()) + s.length();
        }
        editor.editText.setSelection(position, position + 1);
        editor.modified = true;
        Fusion.syncForceTTS("\u7F16\u8F91\u5B8C\u6210");
    }

    final ContentDetailEditor editor;
    final String oldText;
    final int position;

    SelectionEditListener(ContentDetailEditor contentdetaileditor, int i, String s)
    {
        editor = contentdetaileditor;
        position = i;
        oldText = s;
    }
}

/*
 * Applies an edited string to the span that oldText occupied at position in the shown EditText. In
 * windowed mode it applies the same change to fullText, shifted by windowStart, and moves
 * windowEnd by the change in length. Afterwards it marks the editor modified and selects one
 * character at position.
 */
package com.elvator.editor;

import com.elvator.support.Fusion;

final class SelectionEditListener implements com.elvator.support.app.InputDialog.IInputHandler
{

    @Override
    public final void onInput(String text)
    {
        editor.editText.getText().replace(position, position + oldText.length(), text);
        if(editor.windowed)
        {
            editor.fullText.replace(editor.windowStart + position, editor.windowStart + position + oldText.length(), text);
            // Example: windowEnd 500, a 4-character old text and a 10-character new text give 506.
            editor.windowEnd = (editor.windowEnd - oldText.length()) + text.length();
        }
        editor.editText.setSelection(position, position + 1);
        editor.modified = true;
        Fusion.syncForceTTS("\u7F16\u8F91\u5B8C\u6210");
    }

    final ContentDetailEditor editor;
    final String oldText;
    final int position;

    SelectionEditListener(ContentDetailEditor editor, int position, String oldText)
    {
        this.editor = editor;
        this.position = position;
        this.oldText = oldText;
    }
}

/*
 * A browse page listing find, replace and three removal commands for a ContentDetailEditor. Find
 * and replace go to editor.inputSearchText, with a flag that is true for replace. Each removal
 * command picks a regular expression and deletes every match from the text. It then marks the
 * editor modified, moves the cursor to offset 0, passes a fixed message to syncTTS and dismisses
 * the dialog.
 */
package com.elvator.editor;

import android.text.Editable;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;

import java.util.List;
import java.util.regex.Pattern;

final class EditMenuPage extends BrowsePage
{

    @Override
    public final String getTitle()
    {
        return "\u5FEB\u6377\u7F16\u8F91\u754C\u9762";
    }

    @Override
    public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item)
    {
        if(item.cmdStrId == R.string.replace || item.cmdStrId == R.string.find)
        {
            editor.inputSearchText(dialog, item.cmdStrId == R.string.replace);
        } else
        {
            // Any command id other than the three removal ids returns early, leaving the text
            // unchanged and the dialog open.
            String regex;
            if(item.cmdStrId == R.string.remove_spaces)
                regex = "[ ]";
            else
            if(item.cmdStrId == R.string.remove_letters)
                regex = "[a-zA-Z]";
            else
            if(item.cmdStrId == R.string.remove_punctuation)
                regex = "[\\p{P}<>`~\\$\uFFE5\\^=]";
            else
                return;
            // In windowed mode the whole text is held in fullText, so it is cleaned there. The
            // window is then rebuilt with 0 and the smaller of the new length and 50000. Example:
            // 120000 cleaned characters gives setWindow(0, 50000).
            if(editor.windowed)
            {
                String cleaned = Pattern.compile(regex).matcher(editor.fullText).replaceAll("");
                editor.fullText.replace(0, editor.fullText.length(), cleaned);
                editor.setWindow(0, Math.min(editor.fullText.length(), 50000));
            } else
            {
                Editable editable = editor.editText.getText();
                String cleaned = Pattern.compile(regex).matcher(editable).replaceAll("");
                // Replacing the full range of the same Editable changes the EditText's text in
                // place.
                editable.replace(0, editable.length(), cleaned);
            }
            editor.modified = true;
            // The cursor goes back to 0, because offsets from before the removal may no longer
            // exist.
            editor.selectAt(0);
            Fusion.syncTTS("\u5DF2\u5220\u9664");
            dialog.dismiss();
        }
    }

    @Override
    public final void loadItems(List<ListItem> list)
    {
        list.add(new CommandListItem(R.string.find, editor.getString(R.string.find)));
        list.add(new CommandListItem(R.string.replace, editor.getString(R.string.replace)));
        list.add(new CommandListItem(R.string.remove_spaces, editor.getString(R.string.remove_spaces)));
        list.add(new CommandListItem(R.string.remove_letters, editor.getString(R.string.remove_letters)));
        list.add(new CommandListItem(R.string.remove_punctuation, editor.getString(R.string.remove_punctuation)));
    }

    final ContentDetailEditor editor;

    EditMenuPage(ContentDetailEditor editor)
    {
        this.editor = editor;
    }
}

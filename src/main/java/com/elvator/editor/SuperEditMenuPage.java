/*
 * Main command menu of a ContentDetailEditor, built from a snapshot of text, line count, line and
 * column given at construction. While a selection is in progress, loadItems offers only selection
 * commands. Otherwise the list depends on whether a file is open, whether the text differs from
 * its source, the note id, the last word and the clipboard. onSpecialItemSelected dispatches on
 * the command id. Branches that return leave the dialog open or close it themselves, and the rest
 * fall through to a final dismiss. Several branches clear the dismiss listener first, so that
 * listener does not run when the dialog closes.
 */
package com.elvator.editor;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SpeakClient;
import com.elvator.common.VersionUtils;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;
import com.elvator.support.auth.NewDAuth;

import java.util.List;

final class SuperEditMenuPage extends BrowsePage
{

    @Override
    public final String getTitle()
    {
        return title;
    }

    @Override
    public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item)
    {
        if(item.cmdStrId == R.string.start_select || item.cmdStrId == R.string.cancel_select)
        {
            // Start and cancel share one toggle, and loadItems lists only the item that matches
            // the current selecting state.
            editor.toggleSelectionStart();
        } else
        if(item.cmdStrId == R.string.copy || item.cmdStrId == R.string.append_copy)
        {
            // The selected text is captured before toggleSelectionStart is called. The last
            // argument to copyText is true only for append_copy.
            CharSequence selectedText = editor.getSelectedText();
            editor.toggleSelectionStart();
            ContentOps.copyText(editor, selectedText, item.cmdStrId == R.string.append_copy);
        } else
        if(item.cmdStrId == R.string.copy_last_word || item.cmdStrId == R.string.append_last_word)
        {
            // The last argument is true only for append_last_word. loadItems lists these items
            // only when lastWord is non-empty.
            ContentOps.copyText(editor, editor.lastWord, item.cmdStrId == R.string.append_last_word);
        } else
        if(item.cmdStrId == R.string.copy_all || item.cmdStrId == R.string.append_all)
        {
            // Refused in windowed mode. A fixed message is passed to syncTTS, and the early return
            // keeps the menu open.
            if(editor.windowed)
            {
                Fusion.syncTTS("\u5185\u5BB9\u592A\u957F");
                return;
            }
            ContentOps.copyText(editor, text, item.cmdStrId == R.string.append_all);
        } else
        if(item.cmdStrId == R.string.cut)
        {
            // The selection is read first, because replaceSelection removes it before it
            // goes to the clipboard.
            String selectedText = editor.getSelectedText().toString();
            editor.replaceSelection("");
            VersionUtils.copyToClipboard(selectedText, editor);
            Fusion.syncForceTTS("\u5DF2\u526A\u5207");
        } else
        if(item.cmdStrId == R.string.delete)
        {
            editor.replaceSelection("");
            Fusion.syncForceTTS("\u5DF2\u5220\u9664");
        } else
        if(item.cmdStrId == R.string.edit_selection || item.cmdStrId == R.string.edit_content)
        {
            // The dismiss listener is cleared before editing starts, and the final dismiss then
            // closes the dialog without it.
            dialog.setOnDismissListener(null);
            editor.startEditing(true);
        } else
        if(item.cmdStrId == R.string.share_selection || item.cmdStrId == R.string.send_to_super_editor)
        {
            String selectedText = editor.getSelectedText().toString();
            editor.toggleSelectionStart();
            // An empty string goes to syncTTS before the hand-off.
            Fusion.syncTTS("");
            // Sending to the super editor goes through SpeakClient under the key "SUPER_EDITOR".
            // Sharing goes through shareText.
            if(item.cmdStrId == R.string.send_to_super_editor)
                SpeakClient.getInstance().queryString("SUPER_EDITOR", selectedText);
            else
                editor.shareText(selectedText);
        } else
        if(item.cmdStrId == R.string.share_all)
        {
            // Refused in windowed mode in the same way as copy_all, with a longer fixed message
            // and the menu left open.
            if(editor.windowed)
            {
                Fusion.syncTTS("\u5185\u5BB9\u592A\u957F\u65E0\u6CD5\u5206\u4EAB\uFF0C\u8BF7\u4FDD\u5B58\u5230\u6587\u4EF6\u53D1\u9001\u6587\u4EF6\u5206\u4EAB\uFF01");
                return;
            }
            editor.shareText(text.toString());
        } else
        if(item.cmdStrId == R.string.translate_selection || item.cmdStrId == R.string.translate)
        {
            // When ContentOps.isRestricted is true, this branch, text_tools, insert_tools and
            // more_options all return without acting, leaving the menu open.
            if(ContentOps.isRestricted())
                return;
            // Without a selection the whole shown EditText text is the source. With a selection,
            // only the selected text is used and selecting is toggled.
            CharSequence source = editor.editText.getText();
            if(editor.isSelecting())
            {
                source = editor.getSelectedText();
                editor.toggleSelectionStart();
            }
            // Sources longer than 1000 characters are refused with the menu left open, while
            // exactly 1000 characters pass.
            if(source.length() > 1000)
            {
                Fusion.syncTTS("内容超过1000字,无法翻译");
                return;
            }
            editor.translate(source.toString());
        } else
        if(item.cmdStrId == R.string.text_tools)
        {
            if(!ContentOps.isRestricted())
                editor.showToolsMenu(dialog);
            return;
        } else
        if(item.cmdStrId == R.string.insert_tools)
        {
            if(!ContentOps.isRestricted())
                editor.openEditMenu(dialog);
            return;
        } else
        if(item.cmdStrId == R.string.save_file)
        {
            // The save goes through confirmSaveThen with an OpenFileAction for this page, and the
            // final dismiss then closes the dialog.
            editor.confirmSaveThen(new OpenFileAction(this));
        } else
        if(item.cmdStrId == R.string.reload_file)
        {
            dialog.setOnDismissListener(null);
            // Reloading goes through saveToFile with currentFile and two false flags, after the
            // dismiss listener has been cleared.
            editor.saveToFile(editor.currentFile, false, false);
        } else
        if(item.cmdStrId == R.string.new_file)
        {
            // The dialog is not dismissed here; it is handed to ShowHistoryAction instead.
            editor.confirmSaveThen(new ShowHistoryAction(this, dialog));
            return;
        } else
        if(item.cmdStrId == R.string.save_to_source)
        {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            // loadItems lists this item only for sourceType 1. sourceType 2 leads to
            // send_to_source below.
            editor.updateInputMethodClip(false);
            return;
        } else
        if(item.cmdStrId == R.string.send_to_source)
        {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            editor.updateClip(false);
            return;
        } else
        if(item.cmdStrId == R.string.save_as || item.cmdStrId == R.string.save_to_file)
        {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            editor.inputFileName(false, false);
            return;
        } else
        if(item.cmdStrId == R.string.save_to_notepad)
        {
            // Refused when the installed version code of the named package is 4119 or lower, or
            // when the text is longer than 50000 characters. Both refusals keep the menu open.
            if(VersionUtils.getVersionCode(editor, "com.elvator.notepad") <= 4119)
            {
                Fusion.syncTTS("\u8BF7\u5B89\u88C5\u65B0\u7248\u70B9\u660E\u8BB0\u4E8B\u540E\u518D\u8BD5!");
                return;
            }
            if(text.length() > 50000)
            {
                Fusion.syncTTS("\u5185\u5BB9\u8FC7\u957F\u65E0\u6CD5\u4FDD\u5B58!");
                return;
            }
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            editor.inputFileName(true, false);
            return;
        } else
        if(item.cmdStrId == R.string.update_note)
        {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            editor.saveToNote(null, false);
            return;
        } else
        if(item.cmdStrId == R.string.upload_to_cloud)
        {
            // When not logged in, the login flow runs with callback CloudLoginTask and the upload is not
            // started here.
            if(!NewDAuth.isLogin())
            {
                // When not logged in, the login flow starts with a CloudLoginTask for this page.
                NewDAuth.getInstance().loginCloud(editor, editor.getPackageName(), new CloudLoginTask(this));
                return;
            }
            // When logged in, the upload starts at once. The menu stays open in both cases because
            // the branch returns.
            editor.syncToCloudClip();
            return;
        } else
        if(item.cmdStrId == R.string.export_text)
        {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            editor.openTeleprompter(null);
            return;
        } else
        if(item.cmdStrId == R.string.more_options)
        {
            if(!ContentOps.isRestricted())
                editor.openMoreMenu(dialog);
            return;
        } else
        if(item.cmdStrId == R.string.jump_to_line)
        {
            // Back confirmation is turned off before the number prompt opens, and TYPE_CLASS_PHONE
            // brings up a numeric keypad. The prompt closes this menu only through the
            // JumpToLineHandler given the dialog.
            InputDialog.setBackConfirm(false);
            InputDialog.openInput(editor, "\u8BF7\u8F93\u5165\u8DF3\u8F6C\u5230\u7684\u884C\u6570", null, null, InputType.TYPE_CLASS_PHONE, new LineNumberValidator(this), new JumpToLineHandler(this, dialog));
            return;
        } else
        if(item.cmdStrId == R.string.jump_to_char)
        {
            InputDialog.setBackConfirm(false);
            // the whole text lives in fullText when only a window of it is shown
            CharSequence content;
            if(editor.windowed)
                content = editor.fullText;
            else
                content = editor.editText.getText();
            int length = content.length();
            // The length given to CharNumberValidator is fixed when the prompt opens, so later
            // text changes do not move the bound.
            InputDialog.openInput(editor, "\u8BF7\u8F93\u5165\u8DF3\u8F6C\u5230\u7684\u5B57\u6570", null, null, InputType.TYPE_CLASS_PHONE, new CharNumberValidator(this, length), new JumpToCharHandler(this, dialog));
            return;
        } else
        if(item.cmdStrId == R.string.statistics || item.cmdStrId == R.string.clipboard_content)
        {
            // These rows only show information. Selecting one does nothing and keeps the menu
            // open.
            return;
        }
        // Reached by every branch that does not return: toggling, copying, cutting, deleting,
        // editing, sharing, a finished translation, save_file, reload_file and any unknown id.
        dialog.dismiss();
    }

    @Override
    public final void loadItems(List<ListItem> list)
    {
        // While a selection is in progress, only selection commands are listed. The file, note,
        // jump, statistics and clipboard rows appear only outside it.
        if(editor.isSelecting())
        {
            list.add(new CommandListItem(R.string.copy, editor.getString(R.string.copy)));
            list.add(new CommandListItem(R.string.append_copy, editor.getString(R.string.append_copy)));
            list.add(new CommandListItem(R.string.cut, editor.getString(R.string.cut)));
            list.add(new CommandListItem(R.string.delete, editor.getString(R.string.delete)));
            list.add(new CommandListItem(R.string.edit_selection, editor.getString(R.string.edit_selection)));
            list.add(new CommandListItem(R.string.send_to_super_editor, editor.getString(R.string.send_to_super_editor)));
            list.add(new CommandListItem(R.string.share_selection, editor.getString(R.string.share_selection)));
            list.add(new CommandListItem(R.string.translate_selection, editor.getString(R.string.translate_selection)));
            list.add(new CommandListItem(R.string.cancel_select, editor.getString(R.string.cancel_select)));
        } else
        {
            list.add(new CommandListItem(R.string.start_select, editor.getString(R.string.start_select)));
            list.add(new CommandListItem(R.string.copy_all, editor.getString(R.string.copy_all)));
            list.add(new CommandListItem(R.string.append_all, editor.getString(R.string.append_all)));
            if(!TextUtils.isEmpty(editor.lastWord))
            {
                list.add(new CommandListItem(R.string.copy_last_word, editor.getString(R.string.copy_last_word)));
                list.add(new CommandListItem(R.string.append_last_word, editor.getString(R.string.append_last_word)));
            }
            // With a file open the file commands are listed. Otherwise the text is
            // offered back to its source and to a file.
            if(editor.currentFile != null)
            {
                list.add(new CommandListItem(R.string.save_file, editor.getString(R.string.save_file)));
                list.add(new CommandListItem(R.string.new_file, editor.getString(R.string.new_file)));
                list.add(new CommandListItem(R.string.reload_file, editor.getString(R.string.reload_file)));
                list.add(new CommandListItem(R.string.save_as, editor.getString(R.string.save_as)));
            } else
            {
                // A return to the source is offered only when the text differs from originalClip
                // and sourceType is 1 or 2. save_to_file is listed in either case.
                if(!TextUtils.equals(editor.originalClip, editor.editText.getText()))
                    if(editor.sourceType == 1)
                        list.add(new CommandListItem(R.string.save_to_source, editor.getString(R.string.save_to_source)));
                    else
                    if(editor.sourceType == 2)
                        list.add(new CommandListItem(R.string.send_to_source, editor.getString(R.string.send_to_source)));
                list.add(new CommandListItem(R.string.save_to_file, editor.getString(R.string.save_to_file)));
            }
            // With noteId -1, save_to_notepad is offered; any other noteId offers update_note and
            // upload_to_cloud instead.
            if(editor.noteId == -1)
                list.add(new CommandListItem(R.string.save_to_notepad, editor.getString(R.string.save_to_notepad)));
            else
            {
                list.add(new CommandListItem(R.string.update_note, editor.getString(R.string.update_note)));
                list.add(new CommandListItem(R.string.upload_to_cloud, editor.getString(R.string.upload_to_cloud)));
            }
            list.add(new CommandListItem(R.string.edit_content, editor.getString(R.string.edit_content)));
            list.add(new CommandListItem(R.string.text_tools, editor.getString(R.string.text_tools)));
            list.add(new CommandListItem(R.string.insert_tools, editor.getString(R.string.insert_tools)));
            list.add(new CommandListItem(R.string.export_text, editor.getString(R.string.export_text)));
            list.add(new CommandListItem(R.string.more_options, editor.getString(R.string.more_options)));
            list.add(new CommandListItem(R.string.translate, editor.getString(R.string.translate)));
            list.add(new CommandListItem(R.string.share_all, editor.getString(R.string.share_all)));
            list.add(new JumpToLineItem(this, R.string.jump_to_line, editor.getString(R.string.jump_to_line)));
            list.add(new CommandListItem(R.string.jump_to_char, editor.getString(R.string.jump_to_char)));
            list.add(new StatisticsItem(this, R.string.statistics, "\u5171" + lineCount + "\u884C\uFF0C" + text.length() + "\u5B57\uFF0C\u5F53\u524D\u7B2C" + line + "\u884C\uFF0C\u7B2C" + column + "\u5B57"));
            // A missing clipboard service or a null clip leaves clipText empty, and then no
            // clipboard row is added.
            ClipboardManager clipboard = (ClipboardManager)editor.getSystemService(Context.CLIPBOARD_SERVICE);
            String clipText = "";
            if(clipboard != null)
            {
                CharSequence clip = clipboard.getText();
                clipText = "";
                if(clip != null)
                    clipText = clipboard.getText().toString();
            }
            if(!TextUtils.isEmpty(clipText))
                list.add(new CommandListItem(R.string.clipboard_content, editor.getString(R.string.clipboard_content), clipText));
        }
    }

    final ContentDetailEditor editor;
    /**
     * A snapshot taken by the caller. Its length feeds the statistics label and the
     * 50000-character check, and copy_all and share_all use it as their content.
     */
    final CharSequence text;
    final int line;
    final int lineCount;
    final int column;
    final String title;

    SuperEditMenuPage(ContentDetailEditor editor, String title, int lineCount, CharSequence text, int line, int column)
    {
        this.editor = editor;
        this.title = title;
        this.lineCount = lineCount;
        this.text = text;
        this.line = line;
        this.column = column;
    }
}

/*
 * Lets a new document be saved either as a file or as a note. Both choices call the editor's
 * inputFileName, passing false for a file and true for a note.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.VersionUtils;
import com.elvator.support.Fusion;

import java.util.List;

final class SaveTypePage extends BrowsePage {
    final SaveNewDocumentListener parent;

    SaveTypePage(SaveNewDocumentListener parent) {
        this.parent = parent;
    }

    @Override
    public final String getTitle() {
        return "保存类型选择界面";
    }

    @Override
    public final void onSpecialItemSelected(FileBrowserDialog parentDlg, CommandListItem item) {
        // The dismiss listener is removed first, so this dismissal does not run the listener the
        // dialog was shown with.
        parentDlg.setOnDismissListener(null);
        parentDlg.dismiss();
        if (item.cmdStrId == R.string.save_to_file) {
            this.parent.editor.inputFileName(false, true);
        } else if (item.cmdStrId == R.string.save_to_notepad) {
            // Saving to a note needs the notepad app at a version code above 4119. At or below
            // that, the user hears an install prompt instead.
            if (VersionUtils.getVersionCode(this.parent.editor, "com.elvator.notepad") <= 4119) {
                Fusion.syncTTS("请安装新版示例记事后再试!");
            } else {
                this.parent.editor.inputFileName(true, true);
            }
        }
    }

    @Override
    public final void loadItems(List<ListItem> items) {
        items.add(new CommandListItem(R.string.save_to_file, this.parent.editor.getString(R.string.save_to_file)));
        items.add(new CommandListItem(R.string.save_to_notepad, this.parent.editor.getString(R.string.save_to_notepad)));
    }
}

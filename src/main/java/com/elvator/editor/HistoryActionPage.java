package com.elvator.editor;

import android.content.Intent;

import com.elvator.common.CommandItem;
import com.elvator.common.FileExplorer;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;

import java.io.File;
import java.util.List;

/**
 * Actions on one history entry, looked up by the index chosen on the parent page.
 */
final class ContentDetailEditor$25$1 extends DialogPage {
    final ContentDetailEditor$25 parent;

    ContentDetailEditor$25$1(ContentDetailEditor$25 contentDetailEditor$25) {
        this.parent = contentDetailEditor$25;
    }

    @Override
    public final String getTitle() {
        return "历史操作界面";
    }

    @Override
    public final void onSpecialItemSelected(FileBrowserDialog parentDlg, CommandItem item) {
        // Reads the history list at the moment the action is picked, using the stored index.
        String val = (String) this.parent.historyStore.getHistory().get(this.parent.selectedIndex);
        File file = new File(val);
        if (item.cmdStrId == 1) {
            if (file.exists()) {
                // The dialog and editor close only when the document actually opened.
                if (this.parent.historyStore.openDocument(this.parent.editor, val)) {
                    parentDlg.dismiss();
                    this.parent.editor.finish();
                }
            } else {
                Fusion.syncForceTTS("文件已被删除!");
            }
        } else if (item.cmdStrId == 2) {
            File parentDir = file.getParentFile();
            // Opens the containing folder in the file explorer with request code 2, or speaks a
            // notice if the folder is gone.
            if (parentDir.exists()) {
                Intent opendir = new Intent(this.parent.editor.getApplication(), FileExplorer.class);
                opendir.putExtra("TargetPath", parentDir.getAbsolutePath());
                opendir.putExtra("InvokeType", 2);
                this.parent.editor.startActivityForResult(opendir, 2);
            } else {
                Fusion.syncForceTTS("文件夹已被删除!");
            }
        } else if (item.cmdStrId == 3) {
            ContentDetailEditor.deleteHistory(this.parent.editor, parentDlg, this.parent.historyStore, val);
        } else if (item.cmdStrId == 4) {
            // A null path deletes every entry rather than a single one.
            ContentDetailEditor.deleteHistory(this.parent.editor, parentDlg, this.parent.historyStore, null);
        }
    }

    @Override
    public final void loadItems(List<ListItem> items) {
        items.add(new CommandItem(1, "打开"));
        items.add(new CommandItem(2, "进入文件夹"));
        items.add(new CommandItem(3, "删除"));
        items.add(new CommandItem(4, "全部清空"));
    }
}

/*
 * Action menu for one entry of the opened-file history, reached from HistoryPage. loadItems offers
 * four commands with ids 1 to 4. onSpecialItemSelected looks up the path at the parent's
 * selectedIndex, then either opens the file, browses its folder in FileExplorer, or asks the
 * editor to confirm deleting that entry or the whole history.
 */
package com.elvator.editor;

import android.content.Intent;

import com.elvator.common.CommandListItem;
import com.elvator.common.FileExplorer;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;

import java.io.File;
import java.util.List;

final class HistoryActionPage extends BrowsePage {
    final HistoryPage parent;

    HistoryActionPage(HistoryPage parent) {
        this.parent = parent;
    }

    @Override
    public final String getTitle() {
        return "历史操作界面";
    }

    @Override
    public final void onSpecialItemSelected(FileBrowserDialog parentDlg, CommandListItem item) {
        // The path is read from the store again at selection time, using the index the parent
        // recorded when it opened this page.
        String path = this.parent.historyStore.getHistory().get(this.parent.selectedIndex);
        File file = new File(path);
        if (item.cmdStrId == 1) {
            if (file.exists()) {
                // The dialog and the editor close only when openDocument reports success;
                // otherwise both stay open.
                if (this.parent.historyStore.openDocument(this.parent.editor, path)) {
                    parentDlg.dismiss();
                    this.parent.editor.finish();
                }
            } else {
                Fusion.syncForceTTS("文件已被删除!");
            }
        } else if (item.cmdStrId == 2) {
            File parentDir = file.getParentFile();
            if (parentDir.exists()) {
                Intent opendir = new Intent(this.parent.editor.getApplication(), FileExplorer.class);
                opendir.putExtra("TargetPath", parentDir.getAbsolutePath());
                // The explorer is started for a result with request code 2 and InvokeType 2,
                // pointed at the parent folder's absolute path.
                opendir.putExtra("InvokeType", 2);
                this.parent.editor.startActivityForResult(opendir, 2);
            } else {
                Fusion.syncForceTTS("文件夹已被删除!");
            }
        } else if (item.cmdStrId == 3) {
            this.parent.editor.confirmDeleteHistory(parentDlg, this.parent.historyStore, path);
        } else if (item.cmdStrId == 4) {
            // For the clear-all command, null is passed in place of a single path.
            this.parent.editor.confirmDeleteHistory(parentDlg, this.parent.historyStore, null);
        }
    }

    @Override
    public final void loadItems(List<ListItem> items) {
        items.add(new CommandListItem(1, "打开"));
        items.add(new CommandListItem(2, "进入文件夹"));
        items.add(new CommandListItem(3, "删除"));
        items.add(new CommandListItem(4, "全部清空"));
    }
}

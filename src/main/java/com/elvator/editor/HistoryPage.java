/*
 * Lists the editor's recent-file history by file name, with the full path as second text, and
 * opens HistoryActionPage for the entry the user picks.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;

import java.io.File;
import java.util.List;

final class HistoryPage extends BrowsePage {
    /**
     * Index into historyStore.getHistory() of the entry picked last; HistoryActionPage reads it.
     */
    int selectedIndex;
    final ContentDetailEditor editor;
    final RecentFileStore historyStore;

    HistoryPage(ContentDetailEditor contentDetailEditor, RecentFileStore recentFileStore) {
        this.editor = contentDetailEditor;
        this.historyStore = recentFileStore;
    }

    @Override
    public final String getTitle() {
        return "打开历史管理界面";
    }

    @Override
    public final void onSpecialItemSelected(FileBrowserDialog parentDlg, CommandListItem item) {
        // loadItems uses each entry's list position as its command id, so cmdStrId is the history
        // index.
        this.selectedIndex = item.cmdStrId;
        parentDlg.enterPage(new HistoryActionPage(this));
    }

    @Override
    public final void loadItems(List<ListItem> items) {
        List<String> history = this.historyStore.getHistory();
        for (int i = 0; i < history.size(); i++) {
            String path = history.get(i);
            items.add(new CommandListItem(i, new File(path).getName(), path));
        }
    }
}

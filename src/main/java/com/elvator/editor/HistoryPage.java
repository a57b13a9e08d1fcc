package com.elvator.editor;

import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;

import java.io.File;
import java.util.List;

/**
 * Lists recently opened files. Each item's command id is its index in the history list.
 */
final class ContentDetailEditor$25 extends DialogPage {
    int selectedIndex;
    final ContentDetailEditor editor;
    final RecentFileStore historyStore;

    ContentDetailEditor$25(ContentDetailEditor contentDetailEditor, RecentFileStore recentFileStore) {
        this.editor = contentDetailEditor;
        this.historyStore = recentFileStore;
    }

    @Override
    public final String getTitle() {
        return "打开历史管理界面";
    }

    @Override
    public final void onSpecialItemSelected(FileBrowserDialog parentDlg, CommandItem item) {
        // Remembers the chosen index for the action page before entering it.
        this.selectedIndex = item.cmdStrId;
        parentDlg.enterPage(new ContentDetailEditor$25$1(this));
    }

    @Override
    public final void loadItems(List<ListItem> items) {
        List<String> histroy = this.historyStore.getHistory();
        for (int i = 0; i < histroy.size(); i++) {
            String val = histroy.get(i);
            // Shows only the file name, with the full path passed as the item's second text.
            items.add(new CommandItem(i, new File(val).getName(), val));
        }
    }
}

/*
 * Lists the help files that DMEditorHelps gathered and opens the chosen file's text in
 * ContentDetailEditor. Each item's id is its index in helps.entries, and a click turns that index
 * back into an entry name for readEntry.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;
import java.util.zip.ZipEntry;

final class HelpListFragment extends CommonListFragment {
    final DMEditorHelps helps;

    HelpListFragment(DMEditorHelps helps, CommonListActivity activity) {
        super(activity);
        this.helps = helps;
    }

    @Override
    public void fillListView(List<ListItem> modelList) {
        // The index i is the item id. The first zip file entry gets id 0, the second gets id 1,
        // and so on.
        for (int i = 0; i < helps.entries.size(); i++) {
            ZipEntry entry = helps.entries.get(i);
            String name = entry.getName();
            modelList.add(new CommandListItem(i, name));
        }
    }

    @Override
    public String getPromptText() {
        return "超级编辑器帮助界面";
    }

    @Override
    public void onCmdItemClicked(CommandListItem item) {
        // This lookup only works while entries keeps the order it had when the list was filled.
        ZipEntry entry = helps.entries.get(item.cmdStrId);
        // readEntry reopens the zip and returns null if the name is not found or reading fails.
        String content = helps.readEntry(entry.getName());
        ContentDetailEditor.openWithContent(mActivity, content, "");
    }
}

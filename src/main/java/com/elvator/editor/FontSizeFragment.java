/*
 * Offers three text sizes, 14, 32 and 48, as command items and stores the chosen one. The size
 * itself is used as the item id, so a click passes it straight to setTextSize, then speaks a
 * confirmation and returns to the previous screen.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

final class FontSizeFragment extends CommonListFragment {
    final DMEditorSettings settings;

    FontSizeFragment(DMEditorSettings settings, CommonListActivity activity) {
        super(activity);
        this.settings = settings;
    }

    @Override
    public void fillListView(List<ListItem> modelList) {
        // The labels chosen below match the mapping in SettingsListFragment. 32 and 48 have their
        // own labels, and any other value, here 14, gets the standard label.
        int[] values = {14, 32, 48};
        for (int value : values) {
            String name;
            if (value == 32) {
                name = "大字体";
            } else if (value == 48) {
                name = "超大字体";
            } else {
                name = "标准";
            }
            modelList.add(new CommandListItem(value, name));
        }
    }

    @Override
    public String getPromptText() {
        return "字体设置界面";
    }

    @Override
    public void onCmdItemClicked(CommandListItem item) {
        // cmdStrId holds the size itself. Picking the 48 item stores 48, which the settings list
        // then shows as the extra-large label.
        settings.settings.setTextSize(item.cmdStrId);
        Fusion.syncForceTTS("设置成功!");
        mActivity.back();
    }
}

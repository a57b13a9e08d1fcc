/*
 * Main settings list. It holds four entries whose ids are string resource ids: split settings,
 * skipping empty lines, teleprompter settings and font size. A click is dispatched on that id,
 * either entering a child fragment or toggling the empty-line flag in place. Descriptions are read
 * from the activity's shared TeleprompterConfig each time the list is filled.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

final class SettingsListFragment extends CommonListFragment {
    final DMEditorSettings settings;

    SettingsListFragment(DMEditorSettings settings, CommonListActivity activity) {
        super(activity);
        this.settings = settings;
    }

    @Override
    public void fillListView(List<ListItem> modelList) {
        modelList.add(new CommandListItem(StringIds.splitSettings, settings.getString(StringIds.splitSettings)));
        modelList.add(new CommandListItem(StringIds.skipEmptyLine, settings.getString(StringIds.skipEmptyLine), settings.settings.isSkipEmptyLine() ? "开启" : "关闭"));
        modelList.add(new CommandListItem(StringIds.teleprompterSettings, settings.getString(StringIds.teleprompterSettings)));
        int textSize = settings.settings.getTextSize();
        // A size of 32 or 48 gets its own label, and any other size is shown as standard, matching
        // FontSizeFragment.
        modelList.add(new CommandListItem(StringIds.fontSize, settings.getString(StringIds.fontSize), (textSize == 32) ? "大字体" : (textSize == 48 ? "超大字体" : "标准")));
    }

    @Override
    public String getPromptText() {
        return "超级编辑器设置界面";
    }

    @Override
    public void onCmdItemClicked(CommandListItem item) {
        // Ids are compared against StringIds constants, so any other id is ignored.
        if (item.cmdStrId == StringIds.splitSettings) {
            // The activity is passed twice because it acts both as the settings holder and as the
            // list host.
            settings.enter(new SplitListFragment(settings, settings));
        } else if (item.cmdStrId == StringIds.skipEmptyLine) {
            // The flag is toggled first, and the new value is then read back so the label and the
            // spoken text match what was stored.
            settings.settings.toggleSkipEmptyLine();
            item.cmdDes = settings.settings.isSkipEmptyLine() ? "开启" : "关闭";
            Fusion.syncForceTTS("已" + item.cmdDes);
            refreshModel();
        } else if (item.cmdStrId == StringIds.teleprompterSettings) {
            settings.openTeleprompterSettings();
        } else if (item.cmdStrId == StringIds.fontSize) {
            settings.enter(new FontSizeFragment(settings, settings));
        }
    }
}

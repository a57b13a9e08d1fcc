package com.elvator.editor;

import android.text.TextUtils;

import com.elvator.common.AppUtils;
import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

/**
 * Edits which punctuation characters a split mode uses. Work happens on a local string, selected,
 * seeded from the mode. The first item selects or clears all characters, and every other item
 * toggles one character. Nothing is written to the mode until a right fling, which saves through
 * the shared config and goes back, so leaving any other way discards the edits.
 */
final class SeparatorEditFragment extends CommonListFragment {
    final SplitListFragment owner;
    final SplitMode mode;

    /**
     * Holds the chosen characters. The toggles below add a character only when it is absent and
     * remove every copy of it.
     */
    private String selected;
    private final String separators = "\uff0c,\u3001\u3002.\uff01!\uff1f?\uff1b;\uff1a:\u2014\u201c\u201d\"\u300a\u300b<>\u00b7`\uff08\uff09()\u3010\u3011[]{}~@#$\uffe5%^&*/\\_=\n \u3000+-\u00a9\u2026";

    SeparatorEditFragment(SplitListFragment owner, CommonListActivity activity, SplitMode sm) {
        super(activity);
        this.owner = owner;
        mode = sm;

        selected = sm.getSeperator();
    }

    /**
     * Compares lengths only. It counts as all selected when selected has as many characters as
     * separators.
     */
    final private boolean isAllSelected() {
        return separators.length() == selected.length();
    }

    @Override
    public void fillListView(List<ListItem> modelList) {
        // Id -1 marks the select-all/clear-all command. Ids from 0 upward are indexes into
        // separators.
        modelList.add(new CommandListItem(-1, isAllSelected() ? "取消全部选中" : "全部选中"));
        for (int i = 0; i < separators.length(); i++) {
            char separator = separators.charAt(i);
            modelList.add(new CommandListItem(i, AppUtils.describeChar(separator),
                    selected.contains(String.valueOf(separator)) ? "已选中" : "未选中"));
        }
    }

    @Override
    public String getPromptText() {
        return "拆分方案编辑界面，请选择拆分标点右滑保存";
    }

    @Override
    public void onCmdItemClicked(CommandListItem item) {
        if (item.cmdStrId == -1) {
            // If every character was selected, the command clears them all. Otherwise it selects
            // the full set.
            boolean cancel = isAllSelected();
            Fusion.syncTTS("已" + item.cmdStr);
            selected = cancel ? "" : separators;

            // The whole list is rebuilt because every item's state and the first item's label can
            // change at once.
            List<ListItem> modelList = getListModel();
            modelList.clear();
            fillListView(modelList);
            refreshModel();
        } else {
            // item.cmdStrId indexes separators, so this finds the character shown by the clicked
            // item.
            char separator = separators.charAt(item.cmdStrId);
            if (selected.contains(String.valueOf(separator))) {
                selected = selected.replace(String.valueOf(separator), "");
                item.cmdDes = "未选中";
            } else {
                selected += separator;
                item.cmdDes = "已选中";
            }
            Fusion.syncForceTTS(item.cmdDes);

            // Only this item's description changed, so refreshing the model is enough without
            // rebuilding it.
            refreshModel();
        }
    }

    @Override
    public void onRightFling() {
        // An empty selection is refused, so a saved mode always keeps at least one character.
        if (TextUtils.isEmpty(selected)) {
            Fusion.syncTTS("您至少需要选中1个符号！");
        } else {
            // The mode is changed in place, and then all split modes are saved together.
            mode.setSeperator(selected);
            owner.settings.settings.saveSplitModes();
            Fusion.syncForceTTS("设置成功");
            mActivity.back();
        }
    }
}

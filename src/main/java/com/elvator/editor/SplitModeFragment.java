/*
 * Action menu for a single split mode, with two fixed commands. Id 0 turns the mode on or off,
 * saves all modes at once and goes back. Id 1 hands the same mode to the separator editor through
 * the owning list fragment.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

final class SplitModeFragment extends CommonListFragment {
    final SplitListFragment owner;
    final SplitMode mode;

    SplitModeFragment(SplitListFragment owner, CommonListActivity activity, SplitMode sm) {
        super(activity);

        this.owner = owner;
        mode = sm;
    }

    @Override
    public void fillListView(List<ListItem> modelList) {
        // The first label names the action that will happen, not the current state. A valid mode
        // shows the disable label.
        modelList.add(new CommandListItem(0, mode.isValid() ? "停用" : "启用"));
        modelList.add(new CommandListItem(1, "编辑"));
    }

    @Override
    public String getPromptText() {
        return "拆分方案操作界面";
    }

    @Override
    public void onCmdItemClicked(CommandListItem item) {
        switch (item.cmdStrId) {
            case 0: {
                // The state is flipped and stored on the shared mode object before saving, so the
                // split list sees the change when it is shown again.
                boolean valid = !mode.isValid();
                mode.setValid(valid);
                owner.settings.settings.saveSplitModes();
                Fusion.syncForceTTS(valid ? "已启用" : "已停用");
                mActivity.back();
                break;
            }
            case 1:
                // No save happens here. SeparatorEditFragment saves only when the user flings
                // right.
                owner.editSeparators(mode);
                break;
        }
    }
}

/*
 * Shows the user's split modes from the shared config. Each list entry is a SplitMode object, so a
 * data click casts it back and opens SplitModeFragment for it. editSeparators lets that child
 * fragment open the separator editor for the same mode.
 */
package com.elvator.editor;

import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

final class SplitListFragment extends CommonListFragment {
    final DMEditorSettings settings;

    SplitListFragment(DMEditorSettings settings, CommonListActivity activity) {
        super(activity);
        this.settings = settings;
    }

    /**
     * Called by SplitModeFragment. Passing this fragment as owner lets the editor reach the shared
     * config when it saves.
     */
    void editSeparators(SplitMode mode) {
        mActivity.enter(new SeparatorEditFragment(this, mActivity, mode));
    }

    @Override
    public void fillListView(List<ListItem> modelList) {
        //将该用户定制好的拆分列表显示处理
        modelList.addAll(this.settings.settings.getSplitModes());
    }

    @Override
    public String getPromptText() {
        return "拆分设置界面";
    }

    @Override
    public void onDataItemClicked(ListItem modelItem) {
        // The cast relies on fillListView filling the model only with SplitMode items.
        SplitMode sm = (SplitMode) modelItem;
        mActivity.enter(new SplitModeFragment(this, mActivity, sm));
    }
}

/*
 * A command item with a fixed description. It reports that it is not an on/off switch, so the list
 * treats it as a plain command.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;

@SuppressWarnings("SameParameterValue")
final class NoSwitchItem extends CommandListItem {
    final TeleprompterFragment owner;

    NoSwitchItem(TeleprompterFragment teleprompterListFragment, int cmdStrId, String cmdStr, String cmdDes) {
        super(cmdStrId, cmdStr, cmdDes);
        this.owner = teleprompterListFragment;
    }

    @Override
    public final boolean isSwitchOnOff() {
        return false;
    }
}

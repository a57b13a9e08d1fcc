package com.elvator.editor;

import com.elvator.common.CommandListItem;

/**
 * List item for the teleprompter delay. Its description is computed from the stored delay each
 * time it is read, so a refresh shows the new value.
 */
final class IntervalItem extends CommandListItem {
    final TeleprompterFragment owner;

    IntervalItem(TeleprompterFragment teleprompterListFragment, int cmdStrId, String cmdStr) {
        super(cmdStrId, cmdStr);
        this.owner = teleprompterListFragment;
    }

    @Override
    protected String getDescription() {
        // Reads the delay through the fragment's activity config rather than caching it, which
        // keeps the text current after onActivityResult saves a new value.
        return TeleprompterConfig.getDelayDescription(owner.settings.settings.getTeleprompterDelay());
    }
}

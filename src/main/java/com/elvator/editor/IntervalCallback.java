package com.elvator.editor;

import com.elvator.common.ProgressCallback;
import com.elvator.support.Fusion;

/**
 * Speaks a preview of a teleprompter delay level while the selector moves. It reads a fixed
 * four-line sample with pause markers scaled from the level.
 */
final class IntervalCallback implements ProgressCallback {
    final TeleprompterFragment owner;

    IntervalCallback(TeleprompterFragment teleprompterListFragment) {
        this.owner = teleprompterListFragment;
    }

    @Override
    public final void onProgress(int progress) {
        // Each level adds 300 to the pause value. For example, level 2 makes every marker read
        // [p600], and level 0 makes it [p0].
        int interval = progress * 300;
        Fusion.syncTTS(TeleprompterConfig.getDelayDescription(progress) +
                "：锄禾日当午，[p" + interval +
                "]汗滴禾下土，[p" + interval +
                "]谁知盘中餐，[p" + interval +
                "]粒粒皆辛苦。");
    }
}

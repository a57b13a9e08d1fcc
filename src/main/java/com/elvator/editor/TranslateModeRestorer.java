/*
 * Speech callback that puts the previous translate_mode value back once the matching read-out
 * started by TranslateTask reports a result.
 */
package com.elvator.editor;

import com.elvator.common.SpeakCallback;
import com.elvator.common.SpeakClient;

final class TranslateModeRestorer implements SpeakCallback {
    final TranslateTask parent;
    final int previousMode;

    TranslateModeRestorer(TranslateTask task, int previousMode) {
        this.parent = task;
        this.previousMode = previousMode;
    }

    @Override
    public final void onResult(int taskid, int error) {
        // Results for other task ids are ignored, so only the read-out whose id TranslateTask
        // stored restores the mode.
        if (this.parent.speakTaskId == taskid) {
            SpeakClient.getInstance().setIntSetting("translate_mode", this.previousMode);
        }
    }
}

package com.elvator.editor;

import com.elvator.common.SpeakCallback;
import com.elvator.common.SpeakClient;

/**
 * Restores the previous translate mode once the result has been spoken.
 */
final class ContentDetailEditor$24$1 implements SpeakCallback {
    final ContentDetailEditor$24 parent;
    final int previousMode;

    ContentDetailEditor$24$1(ContentDetailEditor$24 contentDetailEditor$24, int previousMode) {
        this.parent = contentDetailEditor$24;
        this.previousMode = previousMode;
    }

    @Override
    public final void onResult(int taskid, int error) {
        // Ignores callbacks for any task other than the one started in onSuccess.
        if (this.parent.speakTaskId == taskid) {
            SpeakClient.getInstance().setIntSetting("translate_mode", this.previousMode);
        }
    }
}

package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog;

/**
 * Confirmed update: sourceType 1 (the clipboard editor) updates the input method's clip, any other
 * value the clipboard entry. Declining closes the editor.
 */
final class ClipUpdateListener implements FullScreenDialog.onResultListener {
    final ContentDetailEditor editor;

    ClipUpdateListener(ContentDetailEditor contentDetailEditor) {
        this.editor = contentDetailEditor;
    }

    @Override
    public final void onResult(boolean ok) {
        if (ok) {
            if (this.editor.sourceType == 1) {
                this.editor.updateInputMethodClip(true);
            } else {
                this.editor.updateClip(true);
            }
        } else {
            this.editor.finish();
        }
    }
}

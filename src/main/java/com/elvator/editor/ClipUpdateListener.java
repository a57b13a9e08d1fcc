package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog;

/**
 * Confirmed save: saveFormat 1 writes plain text, and any other value writes a doc. Declining
 * closes the editor.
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

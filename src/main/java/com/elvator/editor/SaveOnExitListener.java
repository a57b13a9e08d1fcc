/*
 * Answers the save-on-exit question. Yes writes back to currentFile, or to a note when there is no
 * current file, with exit-after-save set; no finishes the editor without saving.
 */
package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog;

final class SaveOnExitListener implements FullScreenDialog.onResultListener {
    final ContentDetailEditor editor;

    SaveOnExitListener(ContentDetailEditor contentDetailEditor) {
        this.editor = contentDetailEditor;
    }

    @Override
    public final void onResult(boolean ok) {
        if (ok) {
            if (this.editor.currentFile != null) {
                this.editor.saveToFile(this.editor.currentFile, false, true);
            } else {
                this.editor.saveToNote(null, true);
            }
        } else {
            this.editor.finish();
        }
    }
}

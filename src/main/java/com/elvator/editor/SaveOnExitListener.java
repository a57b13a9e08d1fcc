package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog;

/**
 * Confirmed save writes to the open file, or creates a new one when no file is open. Declining
 * closes the editor.
 */
final class ContentDetailEditor$22 implements FullScreenDialog.onResultListener {
    final ContentDetailEditor editor;

    ContentDetailEditor$22(ContentDetailEditor contentDetailEditor) {
        this.editor = contentDetailEditor;
    }

    @Override
    public final void onResult(boolean ok) {
        if (ok) {
            if (this.editor.currentFile != null) {
                // The last argument is the exitAfterSave flag, so the editor exits after saving.
                ContentDetailEditor.saveToFile(this.editor, this.editor.currentFile, false, true);
            } else {
                ContentDetailEditor.saveNewFile(this.editor, null, true);
            }
        } else {
            this.editor.finish();
        }
    }
}

package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog;

/**
 * Confirmed save: saveFormat 1 writes plain text, and any other value writes a doc. Declining
 * closes the editor.
 */
final class ContentDetailEditor$20 implements FullScreenDialog.onResultListener {
    final ContentDetailEditor editor;

    ContentDetailEditor$20(ContentDetailEditor contentDetailEditor) {
        this.editor = contentDetailEditor;
    }

    @Override
    public final void onResult(boolean ok) {
        if (ok) {
            if (this.editor.saveFormat == 1) {
                ContentDetailEditor.saveAsTxt(this.editor, true);
            } else {
                ContentDetailEditor.saveAsDoc(this.editor, true);
            }
        } else {
            this.editor.finish();
        }
    }
}

/*
 * Answers the save question for a new, unsaved document: yes opens the save-type page, and no
 * closes the editor without saving.
 */
package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog;

final class SaveNewDocumentListener implements FullScreenDialog.onResultListener {
    final ContentDetailEditor editor;

    SaveNewDocumentListener(ContentDetailEditor contentDetailEditor) {
        this.editor = contentDetailEditor;
    }

    @Override
    public final void onResult(boolean ok) {
        if (ok) {
            FileBrowserDialog.show(this.editor, "请选择保存类型", new SaveTypePage(this), this.editor);
        } else {
            this.editor.finish();
        }
    }
}

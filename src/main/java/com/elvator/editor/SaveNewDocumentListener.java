package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog;

/**
 * If confirmed, opens the save-type chooser. If declined, the editor closes without saving.
 */
final class ContentDetailEditor$18 implements FullScreenDialog.onResultListener {
    final ContentDetailEditor editor;

    ContentDetailEditor$18(ContentDetailEditor contentDetailEditor) {
        this.editor = contentDetailEditor;
    }

    @Override
    public final void onResult(boolean ok) {
        if (ok) {
            FileBrowserDialog.show(this.editor, "请选择保存类型", new ContentDetailEditor$18$1(this), this.editor);
        } else {
            this.editor.finish();
        }
    }
}

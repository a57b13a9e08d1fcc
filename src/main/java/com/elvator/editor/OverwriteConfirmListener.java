/*
 * Handles the answer to an overwrite question for file. Yes saves into that same file; no asks for
 * a new file name, which RenameInputHandler then saves under.
 */
package com.elvator.editor;

import android.text.InputType;

import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.app.InputDialog;

import java.io.File;

final class OverwriteConfirmListener implements FullScreenDialog.onResultListener {
    final ContentDetailEditor editor;
    final File file;
    final boolean exitAfterSave;
    final boolean saveCopy;

    OverwriteConfirmListener(ContentDetailEditor contentDetailEditor, File file, boolean exitAfterSave, boolean saveCopy) {
        this.editor = contentDetailEditor;
        this.file = file;
        this.exitAfterSave = exitAfterSave;
        this.saveCopy = saveCopy;
    }

    @Override
    public final void onResult(boolean ok) {
        if (ok) {
            // Overwriting passes false for the copy flag, so saveCopy only reaches the save under
            // a new name.
            this.editor.saveToFile(this.file, false, this.exitAfterSave);
        } else {
            InputDialog.openInput(this.editor, "请输入文件名", null, null, InputType.TYPE_CLASS_TEXT, InputDialog.DefaultValidator, new RenameInputHandler(this));
        }
    }
}

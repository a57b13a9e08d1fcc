/*
 * Saves the document under the typed name in the original file's folder, keeping the parent
 * listener's copy and exit flags.
 */
package com.elvator.editor;

import com.elvator.support.app.InputDialog;

import java.io.File;

final class RenameInputHandler implements InputDialog.IInputHandler {
    final OverwriteConfirmListener parent;

    RenameInputHandler(OverwriteConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onInput(String targetName) {
        // ".txt" is always appended, so typing "notes" gives notes.txt next to the original file.
        this.parent.editor.saveToFile(new File(this.parent.file.getParentFile(), targetName + ".txt"), this.parent.saveCopy, this.parent.exitAfterSave);
    }
}

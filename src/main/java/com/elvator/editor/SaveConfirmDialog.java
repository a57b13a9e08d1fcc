/*
 * Confirm dialog for saving, whose option labels tell the user to swipe left to discard and swipe
 * right to save.
 */
package com.elvator.editor;

import android.content.Context;

import com.elvator.support.app.ConfirmDialog;

final class SaveConfirmDialog extends ConfirmDialog {
    final ContentDetailEditor editor;

    SaveConfirmDialog(ContentDetailEditor contentDetailEditor, Context context, String message) {
        super(context, message);
        this.editor = contentDetailEditor;
    }

    @Override
    public final String optCancelText() {
        return "左划放弃";
    }

    @Override
    public final String optOkText() {
        return "右划保存";
    }
}

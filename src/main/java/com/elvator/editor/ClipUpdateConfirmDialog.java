/*
 * Confirmation dialog for updating a clip, whose confirm label depends on the input mode.
 */
package com.elvator.editor;

import android.content.Context;

import com.elvator.common.CursorModeConfig;
import com.elvator.support.app.ConfirmDialog;

final class ClipUpdateConfirmDialog extends ConfirmDialog {
    final ContentDetailEditor editor;

    ClipUpdateConfirmDialog(ContentDetailEditor contentDetailEditor, Context context, String message) {
        super(context, message);
        this.editor = contentDetailEditor;
    }

    @Override
    protected final String onOkText() {
        return "更新";
    }

    @Override
    public final String optOkText() {
        // In cursor mode the label is just "update"; otherwise it tells the user to swipe right to
        // update.
        return CursorModeConfig.isEnabled() ? "更新" : "右划更新";
    }
}

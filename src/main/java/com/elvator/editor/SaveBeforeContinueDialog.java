/*
 * Overrides only the two hint texts of a ConfirmDialog. The message goes to the superclass
 * constructor.
 */
package com.elvator.editor;

import android.content.Context;

import com.elvator.support.app.ConfirmDialog;

/**
 * Confirm dialog with swipe labels: swiping left discards, swiping right saves.
 */
final class SaveBeforeContinueDialog extends ConfirmDialog {
   final ContentDetailEditor editor;

   @Override
   public final String optCancelText() {
      return "左划放弃";
   }

   @Override
   public final String optOkText() {
      return "右划保存";
   }

    /**
     * context and message are passed straight to ConfirmDialog, and editor is stored on this
     * dialog.
     */
    SaveBeforeContinueDialog(ContentDetailEditor editor, Context context, String message) {
      super(context, message);
      this.editor = editor;
   }
}

/*
 * Answers a save-before-continuing prompt. On confirmation the text goes back to the open file, or
 * to a note when no file is open.
 */
package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog;

final class ContinueAfterSaveListener implements FullScreenDialog.onResultListener {
   final ContentDetailEditor editor;
   final Runnable callback;

   @Override
   public final void onResult(boolean confirmed) {
      if(confirmed) {
         if(this.editor.currentFile != null) {
            this.editor.saveToFile(this.editor.currentFile, false, false);
         } else {
            this.editor.saveToNote(null, false);
         }
      }

      // Runs whether or not the user chose to save, so declining only skips the save.
      this.callback.run();
   }

    ContinueAfterSaveListener(ContentDetailEditor editor, Runnable callback) {
      this.editor = editor;
      this.callback = callback;
   }
}

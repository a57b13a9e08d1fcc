package com.elvator.editor;

import com.elvator.support.app.FullScreenDialog$onResultListener;

/**
 * On confirm, saves to currentFile, or goes through saveNamed with no name when none exists. The
 * callback runs either way, after any save.
 */
final class ContentDetailEditor$36 implements FullScreenDialog$onResultListener {
   final ContentDetailEditor editor;
   final Runnable callback;

   @Override
   public final void onResult(boolean confirmed) {
      if(confirmed) {
         if(this.editor.currentFile != null) {
            ContentDetailEditor.saveToFile(this.editor, this.editor.currentFile, false, false);
         } else {
            ContentDetailEditor.saveNamed(this.editor, null, false);
         }
      }

      this.callback.run();
   }

    ContentDetailEditor$36(ContentDetailEditor editor, Runnable callback) {
      this.editor = editor;
      this.callback = callback;
   }
}

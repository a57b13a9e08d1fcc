/*
 * Confirmation result for deleting from the recent-file history. A non-null target removes that
 * one entry and null clears the list; then the browser dialog steps back and the outcome is
 * spoken.
 */
package com.elvator.editor;

import com.elvator.support.Fusion;
import com.elvator.support.app.FullScreenDialog;

final class DeleteHistoryListener implements FullScreenDialog.onResultListener {
   final ContentDetailEditor editor;
   final String target;
   final RecentFileStore store;
   final FileBrowserDialog dialog;

   @Override
   public final void onResult(boolean confirmed) {
      if(confirmed) {
         if(this.target != null) {
            this.store.removeFromHistory(this.target);
         } else {
            this.store.clearHistory();
         }

         this.dialog.onBackPressed();
         // Leave the history list as well once nothing is left in it
         if(this.store.isHistoryEmpty()) {
            this.dialog.onBackPressed();
         }

         // The spoken word follows the same null test: "deleted" for one entry, "cleared" for all.
         Fusion.syncForceTTS(this.target != null? "已删除":"已清空");
      }

   }

    DeleteHistoryListener(ContentDetailEditor editor, String target, RecentFileStore store, FileBrowserDialog dialog) {
      this.editor = editor;
      this.target = target;
      this.store = store;
      this.dialog = dialog;
   }
}

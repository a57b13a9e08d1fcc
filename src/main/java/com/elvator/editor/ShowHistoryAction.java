/*
 * Deferred action that, when run, opens the editor's recent-file history inside the given browser
 * dialog.
 */
package com.elvator.editor;

final class ShowHistoryAction implements Runnable {
   final SuperEditMenuPage owner;
   final FileBrowserDialog dialog;

   @Override
   public final void run() {
      this.owner.editor.showHistory(this.dialog);
   }

    ShowHistoryAction(SuperEditMenuPage owner, FileBrowserDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
}

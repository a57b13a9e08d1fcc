package com.elvator.editor;

/**
 * Defers showing the jump menu for this dialog until run is called.
 */
final class ContentDetailEditor$37$4 implements Runnable {
   final ContentDetailEditor$37 owner;
   final FileBrowserDialog dialog;

   @Override
   public final void run() {
      ContentDetailEditor.showJumpMenu(this.owner.editor, this.dialog);
   }

    ContentDetailEditor$37$4(ContentDetailEditor$37 owner, FileBrowserDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
}

package com.elvator.editor;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the message delayed by a first confirm tap. The message's what is the key code, 23 or
 * 66.
 */
final class ConfirmTapHandler extends Handler {
   final EditorKeyListener owner;

   // Fires when a confirm key tap was not followed by a second tap in time
   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 23:
      case 66:
         // In selection mode the single tap ends the selection; otherwise it speaks the current
         // word.
         if(this.owner.editor.isSelecting()) {
            this.owner.editor.toggleSelectionStart();
         } else {
            this.owner.editor.explainCurrentChar();
         }
      default:
      }
   }

    ConfirmTapHandler(EditorKeyListener owner) {
      this.owner = owner;
   }
}

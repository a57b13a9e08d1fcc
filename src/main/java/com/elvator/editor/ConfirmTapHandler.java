package com.elvator.editor;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Receives the message delayed by a first confirm tap. The message's what is the key code, center or
 * enter.
 */
final class ConfirmTapHandler extends Handler {
   final EditorKeyListener owner;

   // Fires when a confirm key tap was not followed by a second tap in time
   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER:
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

/*
 * Turns D-pad, enter and delete keys into reading, navigation and editing actions on the editor.
 * Taps move through sentences or characters. Long presses switch split mode, open settings or the
 * menu, or repeat the cursor text. For center and enter, the first tap posts a delayed handler
 * message; a second tap removes it, otherwise ConfirmTapHandler receives it later.
 */
package com.elvator.editor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.KeyEvent;

import com.elvator.keyboard.KeyEventListener;

/**
 * Maps the arrow, center, enter and delete keys to editor actions.
 * Both callbacks always return false.
 */
final class EditorKeyListener implements KeyEventListener {
   final ContentDetailEditor editor;
   /**
    * Posts and cancels the delayed confirm-tap messages, using the key code as the message's what,
    * so center and enter are tracked apart.
    */
   @SuppressLint(
      value = {"HandlerLeak"}
   )
   private Handler handler;

   @Override
   public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
      switch(keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
         // Long-pressing down steps split mode forward; long-pressing up steps it back.
         this.editor.wordNavigator.switchSplitMode(keyCode == KeyEvent.KEYCODE_DPAD_DOWN? 1 : -1);
         break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
         DMEditorSettings.start(this.editor, false);
         this.editor.teleprompterShown = true;
         break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
         this.editor.openSuperEditMenu();
         break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER:
         this.editor.announceCursorText();
      }

      return false;
   }

   @Override
   public final boolean onKeyTap(int keyCode) {
      switch(keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
         // Down reads the next sentence and up the previous one; left and right below step one
         // character back or forward.
         this.editor.readSentence(keyCode != KeyEvent.KEYCODE_DPAD_UP? 1 : -1);
         break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
         this.editor.readChar(keyCode != KeyEvent.KEYCODE_DPAD_LEFT? 1 : -1);
         break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER:
         // A second tap within one second counts as a double tap
         if(this.handler.hasMessages(keyCode)) {
            this.handler.removeMessages(keyCode);
            // Removing the pending message keeps the single-tap action from also running after a
            // double tap.
            this.editor.startEditing(false);
         } else {
            this.handler.sendEmptyMessageDelayed(keyCode, 1000L);
         }
         break;
      case KeyEvent.KEYCODE_DEL:
         this.editor.deleteBackward();
      }

      return false;
   }

    EditorKeyListener(ContentDetailEditor editor) {
      this.editor = editor;
      this.handler = new ConfirmTapHandler(this);
   }
}

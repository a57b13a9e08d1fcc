package com.elvator.editor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.KeyEvent;

import com.elvator.keyboard.KeyEventListener;

/**
 * Maps the arrow, center, enter and delete keys (Android codes 19–23, 66, 67) to editor actions.
 * Both callbacks always return false.
 */
final class EditorKeyListener implements KeyEventListener {
   final ContentDetailEditor editor;
   @SuppressLint(
      value = {"HandlerLeak"}
   )
   private Handler handler;

   @Override
   public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
      switch(keyCode) {
      case 19:
      case 20:
         // Long-pressing down (20) steps split mode forward; long-pressing up (19) steps it back.
         this.editor.wordNavigator.switchSplitMode(keyCode == 20? 1 : -1);
         break;
      case 21:
         DMEditorSettings.start(this.editor, false);
         this.editor.teleprompterShown = true;
         break;
      case 22:
         this.editor.openSuperEditMenu();
         break;
      case 23:
      case 66:
         this.editor.announceCursorText();
      }

      return false;
   }

   @Override
   public final boolean onKeyTap(int keyCode) {
      switch(keyCode) {
      case 19:
      case 20:
         this.editor.readSentence(keyCode != 19? 1 : -1);
         break;
      case 21:
      case 22:
         this.editor.readChar(keyCode != 21? 1 : -1);
         break;
      case 23:
      case 66:
         // A second tap within one second counts as a double tap
         if(this.handler.hasMessages(keyCode)) {
            this.handler.removeMessages(keyCode);
            this.editor.startEditing(false);
         } else {
            // The key code is used as the message what, so center and enter taps are timed
            // separately.
            this.handler.sendEmptyMessageDelayed(keyCode, 1000L);
         }
         break;
      case 67:
         this.editor.deleteBackward();
      }

      return false;
   }

    EditorKeyListener(ContentDetailEditor editor) {
      this.editor = editor;
      // The handler binds to the looper of the thread that builds this listener.
      this.handler = new ConfirmTapHandler(this);
   }
}

/*
 * Speech completion callback. It continues automatic reading only when the finished task is the
 * editor's current word task and its status is 0.
 */
package com.elvator.editor;

import com.elvator.common.SpeakCallback;

final class SpeechListener implements SpeakCallback {
   final ContentDetailEditor editor;

   @Override
   public final void onResult(int taskId, int status) {
      if(this.editor.wordTaskId == taskId && status == 0) {
         this.editor.continueAutoRead();
      }

   }

    SpeechListener(ContentDetailEditor editor) {
      this.editor = editor;
   }
}

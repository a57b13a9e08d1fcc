package com.elvator.editor;

import com.elvator.common.SpeakCallback;

final class ContentDetailEditor$3 implements SpeakCallback {
   final ContentDetailEditor editor;

   @Override
   public final void onSelectionChanged(int taskId, int status) {
      // Reacts only to the task stored in wordTaskId, and only when it reports status 0.
      if(this.editor.wordTaskId == taskId && status == 0) {
         ContentDetailEditor.onWordTaskDone(this.editor);
      }

   }

    ContentDetailEditor$3(ContentDetailEditor editor) {
      this.editor = editor;
   }
}

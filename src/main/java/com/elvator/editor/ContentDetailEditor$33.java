package com.elvator.editor;

import com.elvator.common.SpeakCallback;

final class ContentDetailEditor$33 implements SpeakCallback {
   final ContentDetailEditor editor;

   @Override
   public final void onSelectionChanged(int taskId, int status) {
      // Refreshes text and status whenever the textTaskId task reports, whatever its status.
      if(taskId == this.editor.textTaskId) {
         ContentDetailEditor.refreshText(this.editor);
         ContentDetailEditor.refreshStatus(this.editor);
      }

   }

    ContentDetailEditor$33(ContentDetailEditor editor) {
      this.editor = editor;
   }
}

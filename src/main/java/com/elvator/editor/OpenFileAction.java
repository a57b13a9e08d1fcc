/*
 * Opens the file explorer so the user can pick a file for the editor. It starts in the last stored
 * folder when there is one, and it tags the request with invoke type 2 and request code 2 for the
 * editor's activity result.
 */
package com.elvator.editor;

import android.content.Intent;

import com.elvator.common.FileExplorer;
import com.elvator.common.SpeakClient;

final class OpenFileAction implements Runnable {
   final SuperEditMenuPage owner;

   @Override
   public final void run() {
      Intent intent = new Intent(this.owner.editor.getApplication(), FileExplorer.class);
      String lastFolder = SpeakClient.getInstance().getStringSetting("super_editor_last_folder", null);
      if(lastFolder != null) {
         intent.putExtra("TargetPath", lastFolder);
      }

      intent.putExtra("InvokeType", 2);
      this.owner.editor.startActivityForResult(intent, 2);
   }

    OpenFileAction(SuperEditMenuPage owner) {
      this.owner = owner;
   }
}

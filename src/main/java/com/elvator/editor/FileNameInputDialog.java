/*
 * Input dialog for a file name. Its back key speaks a return cue, closes the dialog and has the
 * editor announce its title again.
 */
package com.elvator.editor;

import android.content.Context;

import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;

final class FileNameInputDialog extends InputDialog {
   final ContentDetailEditor editor;

   @Override
   public final void onBackPressed() {
      Fusion.syncForceTTS("返回");
      this.dismiss();
      this.editor.announceTitle();
   }

    FileNameInputDialog(ContentDetailEditor editor, Context context, String title) {
      super(context, title);
      this.editor = editor;
   }
}

/*
 * Handles a typed line number by moving the editor cursor to the start of that line in owner.text,
 * then closes the dialog and speaks a confirmation.
 */
package com.elvator.editor;

import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class JumpToLineHandler implements InputDialog.IInputHandler {
   final SuperEditMenuPage owner;
   final FileBrowserDialog dialog;

   @Override
   public final void onInput(String input) {
      int lineNumber = Integer.parseInt(input);
      Matcher matcher = Pattern.compile("\n").matcher(this.owner.text);

      // Find the offset where the requested line starts
      int offset;
      for(offset = 0; lineNumber > 1 && matcher.find(); --lineNumber) {
         offset = matcher.end();
      }

      this.owner.editor.selectAt(offset);
      this.dialog.dismiss();
      Fusion.syncForceTTS("跳转成功");
   }

    JumpToLineHandler(SuperEditMenuPage owner, FileBrowserDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
}

/*
 * Moves the cursor to a character number typed by the user, closes the menu dialog and speaks
 * success.
 */
package com.elvator.editor;

import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;

final class JumpToCharHandler implements InputDialog.IInputHandler {
   final SuperEditMenuPage owner;
   final FileBrowserDialog dialog;

   @Override
   public final void onInput(String input) {
      // Input is 1-based, so 1 selects offset 0. parseInt throws on non-numeric text.
      int position = Integer.parseInt(input);
      this.owner.editor.selectAt(position - 1);
      this.dialog.dismiss();
      Fusion.syncForceTTS("跳转成功");
   }

    JumpToCharHandler(SuperEditMenuPage owner, FileBrowserDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
}

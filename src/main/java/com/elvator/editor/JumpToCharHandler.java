package com.elvator.editor;

import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog$IInputHandler;

final class ContentDetailEditor$37$9 implements InputDialog$IInputHandler {
   final ContentDetailEditor$37 owner;
   final FileBrowserDialog dialog;

   @Override
   public final void onInput(String input) {
      int position = Integer.valueOf(input).intValue();
      // Input counts from 1 but selectAt takes a 0-based offset, so entering 1 selects offset 0.
      this.owner.editor.selectAt(position - 1);
      this.dialog.dismiss();
      Fusion.syncForceTTS("跳转成功");
   }

    ContentDetailEditor$37$9(ContentDetailEditor$37 owner, FileBrowserDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
}

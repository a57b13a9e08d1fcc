/*
 * Browser page offering two save destinations once a file name is chosen: the default notes folder
 * under storage, or a folder picked in a directory selector. The chosen entry's command id selects
 * the branch, and the detail-mode flag from the owning listener is passed along.
 */
package com.elvator.editor;

import android.content.Intent;

import com.elvator.common.AppUtils;
import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.file.DirectorySelector;

import java.io.File;
import java.util.List;

final class SaveLocationPage extends BrowsePage {
   final FileNameResultListener owner;

   @Override
   public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item) {
      // The dismiss listener is cleared before dismissing, so closing the dialog here skips its
      // dismiss handling.
      dialog.setOnDismissListener(null);
      dialog.dismiss();
      if(item.cmdStrId == 0) {
         File directory = AppUtils.getStorageDir(this.owner.editor);
         this.owner.editor.saveToFile(new File(directory, "示例记事/" + this.owner.editor.defaultFileName), true, this.owner.inDetailMode);
      } else if(item.cmdStrId == 1) {
         Intent intent = new Intent(this.owner.editor, DirectorySelector.class);
         int requestCode;
         if(this.owner.inDetailMode) {
            // The request code carries the detail-mode flag into the activity result: 5 in detail
            // mode, 3 otherwise.
            requestCode = 5;
         } else {
            requestCode = 3;
         }

         this.owner.editor.startActivityForResult(intent, requestCode);
      }

   }

   @Override
   public final void loadItems(List<ListItem> items) {
      items.add(new CommandListItem(0, "保存到默认目录：默认目录为根目录下的示例记事目录"));
      items.add(new CommandListItem(1, "选择目录保存"));
   }

   @Override
   public final String getTitle() {
      return "保存位置选择界面";
   }

    SaveLocationPage(FileNameResultListener owner) {
      this.owner = owner;
   }
}

/*
 * Turns the confirmed file-name dialog into a save. It takes the typed name, or derives one from
 * the text when none is typed, and strips characters not allowed in file names. It then either
 * saves as a note directly or stores the name and opens the save-location browser. An empty or
 * too-long name is reported by speech instead.
 */
package com.elvator.editor;

import android.text.Editable;
import android.text.TextUtils;

import com.elvator.common.SpeakClient;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.app.InputDialog;

final class FileNameResultListener implements FullScreenDialog.onResultListener {
   final ContentDetailEditor editor;
   final InputDialog dialog;
   final String label;
   final boolean directSave;
   final boolean inDetailMode;

    FileNameResultListener(ContentDetailEditor editor, InputDialog dialog, String label, boolean directSave, boolean inDetailMode) {
      this.editor = editor;
      this.dialog = dialog;
      this.label = label;
      this.directSave = directSave;
      this.inDetailMode = inDetailMode;
   }

   @Override
   public final void onResult(boolean confirmed) {
      if(confirmed) {
         String input = this.dialog.getInput();
         String fileName;
         String cleaned;
         CharSequence line;
         Editable content;
         if(TextUtils.isEmpty(input)) {
            // No name entered: derive one from the first non-empty line of the text
            DMEditText editText = this.editor.editText;
            content = editText.getText();
            int start = 0;

            while(true) {
               // Walks the text line by line from start; a bounds[0] of -1 means no line remains,
               // so the name stays null.
               int[] bounds = TeleprompterConfig.findSentenceBounds(editText, start, "\n");
               if(bounds[0] == -1) {
                  fileName = null;
                  break;
               }

               line = content.subSequence(bounds[0], bounds[1]);
               if(!TextUtils.isEmpty(line)) {
                  // Spaces and \ / : * ? " < > | are removed, then at most 16 characters are kept.
                  // For "  My: draft notes" this gives "Mydraftnotes".
                  cleaned = line.toString().trim().replaceAll("[ \\\\\\/\\:\\*\\?\\\"\\<\\>\\|]", "");
                  fileName = cleaned.substring(0, Math.min(cleaned.length(), 16));
                  if(!TextUtils.isEmpty(fileName)) {
                     break;
                  }
               }

               // A line made only of removed characters, like "???", yields an empty name, so the
               // search moves past it.
               start = bounds[1];
            }
         } else {
            fileName = input.replaceAll("[ \\\\\\/\\:\\*\\?\\\"\\<\\>\\|]", "");
         }

         // Only a typed name can reach 255 characters, since derived names are capped at 16.
         if(!TextUtils.isEmpty(fileName) && fileName.length() < 255) {
            if(this.directSave) {
               this.editor.saveToNote(fileName, this.inDetailMode);
               return;
            }

            this.editor.defaultFileName = fileName + ".txt";
            FileBrowserDialog.show(this.editor, "保存位置选择界面", new SaveLocationPage(this), this.editor);
         } else {
            SpeakClient.getInstance().speakQuiet("保存失败，" + this.label + "不合法！");
         }
      }

   }
}

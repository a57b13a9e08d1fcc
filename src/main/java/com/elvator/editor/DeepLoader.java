/*
 * Loads a text file for the editor on a background thread, then hands the text over on the UI
 * thread. loadContent may swap the editor's file for one resolved from its data URI, detects the
 * charset, reads the whole file into content and removes temporary hand-over files. onPostExecute
 * then fills the edit field, records the file in the recent list and restores the saved window and
 * cursor. If loading failed, it speaks a failure and closes the editor instead.
 */
package com.elvator.editor;

import android.os.AsyncTask;

import com.elvator.common.AppUtils;
import com.elvator.support.Fusion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

final class DeepLoader extends AsyncTask {
   private StringBuilder content = new StringBuilder();
   final ContentDetailEditor editor;

   private Boolean loadContent() {
      Boolean result;
      try {
         // Runs when the editor was opened from a URI whose file can't be read directly. If no
         // copy resolves, the unreadable file is still tried, and the read error ends in false.
         if(this.editor.dataUri != null && !this.editor.currentFile.canRead()) {
            File resolved = ContentOps.resolveUriFile(this.editor, this.editor.dataUri, this.editor.currentFile.getName());
            if(resolved != null) {
               this.editor.currentFile = resolved;
            }
         }

         // encoding receives the detected charset name used to decode the file.
         this.editor.encoding = AppUtils.detectEncoding(this.editor.currentFile);
         InputStreamReader streamReader = new InputStreamReader(new FileInputStream(this.editor.currentFile), this.editor.encoding);
         BufferedReader reader = new BufferedReader(streamReader);
         char[] buffer = new char[1024];

         while(true) {
            int count = reader.read(buffer);
            // A count of -1 marks the end of the stream.
            if(count <= 0) {
               reader.close();
               // Temporary hand-over files are removed once read
               if(this.editor.currentFile.getAbsolutePath().endsWith("contentdetail.temp")) {
                  this.editor.currentFile.delete();
                  // Clearing currentFile keeps the deleted temp file out of the recent list in
                  // onPostExecute.
                  this.editor.currentFile = null;
               }

               result = true;
               break;
            }

            this.content.append(buffer, 0, count);
         }
      } catch (Exception e) {
         e.printStackTrace();
         result = false;
      }

      return result;
   }

   @Override
   protected final Object doInBackground(Object... params) {
      return this.loadContent();
   }

   @Override
   protected final void onPostExecute(Object result) {
      if(((Boolean)result).booleanValue()) {
         // Large texts are shown in a window of the first 50000 characters
         if(this.content.length() > 50000) {
            this.editor.windowed = true;
            this.editor.windowEnd = 50000;
            this.editor.fullText = this.content;
            // Only the first 50000 characters go into the field, while fullText keeps everything.
            // A 120000-character file shows offsets 0 to 50000, with windowEnd 50000.
            this.editor.editText.append(this.content, 0, 50000);
         } else {
            this.editor.editText.append(this.content);
         }

         if(this.editor.currentFile != null) {
            RecentFileStore history = this.editor.getHistory();
            history.addToHistory(this.editor.currentFile.getAbsolutePath());
            int[] position = history.getReadPosition(this.editor.currentFile);
            if(position != null) {
               int windowStart = position[0];
               int windowEnd = position[1];
               int cursor = position[2];
               // The saved window is restored only for a windowed text long enough to hold it, and
               // a start of 0 keeps the initial window. With 120000 characters, a saved
               // 50000..100000 passes and setWindow moves there.
               if(windowStart > 0 && windowEnd > windowStart && this.editor.fullText != null && this.editor.fullText.length() >= windowEnd) {
                  this.editor.setWindow(windowStart, windowEnd);
               }

               // The cursor comes back as a one-character selection, and only when a character
               // exists at that offset. Cursor 10 needs a length of at least 11.
               if(this.editor.editText.length() > cursor) {
                  this.editor.editText.setSelection(cursor, cursor + 1);
               }
            }
         }

         this.editor.announceCursorText();
      } else {
         Fusion.syncForceTTS("读取文件失败");
         this.editor.finish();
      }

   }

    DeepLoader(ContentDetailEditor editor) {
      this.editor = editor;
   }
}

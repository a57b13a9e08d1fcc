/*
 * Validator for the file-name input. It accepts every string, including an empty one, and reports
 * no limit text and a max length of 0.
 */
package com.elvator.editor;

import com.elvator.support.app.Validator;

final class FileNameValidator implements Validator {
   final ContentDetailEditor editor;

   @Override
   public final String isValid(String input) {
      return null;
   }

   @Override
   public final boolean isMultiLine() {
      return false;
   }

   @Override
   public final int getMaxLength() {
      return 0;
   }

   @Override
   public final String getLimitString() {
      return null;
   }

    FileNameValidator(ContentDetailEditor editor) {
      this.editor = editor;
   }
}

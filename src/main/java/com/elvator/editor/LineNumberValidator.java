package com.elvator.editor;

import android.text.TextUtils;

import com.elvator.support.app.Validator;

/**
 * Validates a line number in the range 1 to lineCount.
 */
final class LineNumberValidator implements Validator {
   final SuperEditMenuPage owner;

   @Override
   public final String getLimitString() {
      return "输入范围1到" + this.owner.lineCount;
   }

   @Override
   public final boolean isMultiLine() {
      return false;
   }

   @Override
   public final String isValid(String input) {
      String error;
      if(TextUtils.isEmpty(input)) {
         error = "内容不能为空";
      } else {
         // This message remains when parsing fails, for example "abc" or a value beyond int range.
         // "0" or lineCount+1 gives the range error instead.
         error = "输入不合法";

         try {
            int value = Integer.valueOf(input);
            error = value > 0 && value <= this.owner.lineCount ? null : "航数超过范围";
         } catch (Exception e) {
         }
      }

      return error;
   }

   @Override
   public final int getMaxLength() {
      return 0;
   }

    LineNumberValidator(SuperEditMenuPage owner) {
      this.owner = owner;
   }
}

/*
 * Checks that typed text is a whole number from 1 up to the bound given at construction. isValid
 * returns a spoken error message, or null when the input is acceptable.
 */
package com.elvator.editor;

import android.text.TextUtils;

import com.elvator.support.app.Validator;

final class CharNumberValidator implements Validator {
   final SuperEditMenuPage owner;
   final int maxLength;

   @Override
   public final String getLimitString() {
      return "输入范围1到" + this.maxLength;
   }

   @Override
   public final int getMaxLength() {
      return 0;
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
         // This generic message stays when Integer.valueOf throws, for example on "12a". With
         // maxLength 100, "0" or "101" parse but give the out-of-range message, while "100" gives
         // null.
         error = "输入不合法";

         try {
            int value = Integer.valueOf(input);
            error = value > 0 && value <= this.maxLength ? null : "字数超过范围";
         } catch (Exception e) {
         }
      }

      return error;
   }

    CharNumberValidator(SuperEditMenuPage owner, int maxLength) {
      this.owner = owner;
      this.maxLength = maxLength;
   }
}

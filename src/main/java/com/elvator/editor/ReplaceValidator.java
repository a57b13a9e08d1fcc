/*
 * Validator for the replacement input. The input is single-line, has no maximum length (-1) and an
 * empty limit string. isValid returns a fixed message when the input equals the find text and null
 * otherwise.
 */
package com.elvator.editor;

import android.text.TextUtils;

import com.elvator.support.app.Validator;

final class ReplaceValidator implements Validator
{

    @Override
    public final String getLimitString()
    {
        return "";
    }

    @Override
    public final int getMaxLength()
    {
        return -1;
    }

    @Override
    public final boolean isMultiLine()
    {
        return false;
    }

    @Override
    public final String isValid(String s)
    {
        String message;
        // TextUtils.equals treats two nulls as equal, so a null input is rejected when the find
        // text is also null.
        if(TextUtils.equals(s, findText))
            message = "\u67E5\u627E\u5185\u5BB9\u4E0D\u80FD\u548C\u66FF\u6362\u5185\u5BB9\u4E00\u6837";
        else
            message = null;
        return message;
    }

    final SearchInputListener handler;
    final String findText;

    ReplaceValidator(SearchInputListener handler, String findText)
    {
        this.handler = handler;
        this.findText = findText;
    }
}

/*
 * Validates single-line search input. Only text that Fusion.isEmpty flags gets an error, and
 * everything else is accepted.
 */
package com.elvator.editor;

import com.elvator.support.Fusion;
import com.elvator.support.app.Validator;

final class SearchInputValidator implements Validator
{

    @Override
    public final String getLimitString()
    {
        // An empty limit text, where LineNumberValidator states its range.
        return "";
    }

    @Override
    public final int getMaxLength()
    {
        // -1 is the same value SegmentEditValidator returns for its input with no length limit.
        return -1;
    }

    @Override
    public final boolean isMultiLine()
    {
        return false;
    }

    /**
     * Fusion.isEmpty input gets an error message. null means the input is accepted.
     */
    @Override
    public final String isValid(String s)
    {
        String message;
        if(Fusion.isEmpty(s))
            message = "\u8F93\u5165\u5185\u5BB9\u4E0D\u80FD\u4E3A\u7A7A";
        else
            message = null;
        return message;
    }

    final ContentDetailEditor editor;

    SearchInputValidator(ContentDetailEditor editor)
    {
        this.editor = editor;
    }
}

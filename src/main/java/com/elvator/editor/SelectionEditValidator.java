/*
 * Validator that accepts every string, since isValid returns null for any input. The input is
 * multi-line, with no maximum length (-1) and a null limit string.
 */
package com.elvator.editor;

import com.elvator.support.app.Validator;

final class SelectionEditValidator implements Validator
{

    @Override
    public final String getLimitString()
    {
        return null;
    }

    @Override
    public final int getMaxLength()
    {
        return -1;
    }

    @Override
    public final boolean isMultiLine()
    {
        return true;
    }

    @Override
    public final String isValid(String s)
    {
        return null;
    }

    final ContentDetailEditor editor;

    SelectionEditValidator(ContentDetailEditor editor)
    {
        this.editor = editor;
    }
}

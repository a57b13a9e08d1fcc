/*
 * A search-result list row that also carries a line and a column. getSpeakString builds the spoken
 * text from a "[n2]" tag, fixed text around the line and column, and then getDescription.
 * getDescription returns cmdDes, followed by one of two marks chosen by isMultiSelected when
 * showSelectState is true.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;

final class TailSearchResultItem extends CommandListItem
{

    @Override
    protected final String getDescription()
    {
        // The mark is added only when showSelectState was set at construction. isMultiSelected() then
        // picks which mark is shown.
        String s = cmdDes;
        if(showSelectState)
        {
            StringBuilder stringbuilder = (new StringBuilder()).append(s).append(" ");
            String mark;
            if(isMultiSelected())
                mark = "[\u5DF2\u9009\u4E2D]";
            else
                mark = "[\u672A\u9009\u4E2D]";
            s = stringbuilder.append(mark).toString();
        }
        return s;
    }

    @Override
    protected final String getSpeakString()
    {
        return (new StringBuilder()).append("[n2]\u7B2C").append(line).append("\u822A\u7B2C").append(column).append("\u5B57\u3002").append(getDescription()).toString();
    }

    final ContentDetailEditor editor;
    final int line;
    final boolean showSelectState;
    final int column;

    TailSearchResultItem(ContentDetailEditor editor, int cmdStrId, String cmdStr, String cmdDes, boolean showSelectState, int line, int column)
    {
        super(cmdStrId, cmdStr, cmdDes);
        this.editor = editor;
        this.showSelectState = showSelectState;
        this.line = line;
        this.column = column;
    }
}

package com.elvator.editor;

import android.content.Context;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elvator.support.Fusion;

/**
 * EditText that keeps its own copy of the last accepted selection. Scrolling and drawing put that
 * selection back when it changed elsewhere. Keys are ignored unless the input type class is text.
 */
public class DMEditText extends EditText
{

    public DMEditText(Context context)
    {
        super(context);
        stateSaved = false;
    }

    public DMEditText(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        stateSaved = false;
    }

    public DMEditText(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        stateSaved = false;
    }

    public final void setListener(EditorCallback editorcallback)
    {
        listener = editorcallback;
    }

    public final boolean isTextInputType()
    {
        boolean flag;
        // 0xf is InputType.TYPE_MASK_CLASS, and 1 is TYPE_CLASS_TEXT. Flag bits such as multi-line
        // do not affect the result.
        if((0xf & getInputType()) == 1)
            flag = true;
        else
            flag = false;
        return flag;
    }

    // when the selection was moved elsewhere, restore the saved one instead of scrolling
    @Override
    public boolean bringPointIntoView(int i)
    {
        boolean flag;
        if(getSelectionStart() == savedSelectionStart && getSelectionEnd() == savedSelectionEnd)
        {
            flag = super.bringPointIntoView(i);
        } else
        {
            setSelection(savedSelectionStart, savedSelectionEnd);
            flag = false;
        }
        return flag;
    }

    @Override
    protected boolean getDefaultEditable()
    {
        return false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        // Outside text input, key events report unhandled instead of reaching EditText.
        if(isTextInputType())
            flag = super.onKeyDown(i, keyevent);
        else
            flag = false;
        return flag;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        boolean flag;
        if(isTextInputType())
            flag = super.onKeyUp(i, keyevent);
        else
            flag = false;
        return flag;
    }

    @Override
    public boolean onPreDraw()
    {
        boolean flag;
        // Returning false cancels this draw pass while the saved selection is put back.
        if(getSelectionStart() == savedSelectionStart && getSelectionEnd() == savedSelectionEnd)
        {
            flag = super.onPreDraw();
        } else
        {
            setSelection(savedSelectionStart, savedSelectionEnd);
            flag = false;
        }
        return flag;
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // Marks a state save, so a later caret-at-end change, as a restore produces, is not
        // recorded.
        stateSaved = true;
        return super.onSaveInstanceState();
    }

    @Override
    protected void onSelectionChanged(int i, int j)
    {
        super.onSelectionChanged(i, j);
        // A selection is recorded only in text mode and more than 500 ms after an input type
        // change. It is also skipped when a state was saved and the caret sits at the end: with 10
        // characters, (10,10) is ignored.
        if(isTextInputType() && Math.abs(android.os.SystemClock.elapsedRealtime() - inputTypeChangeTime) > 500L && (!stateSaved || i != j || j != getText().length()))
        {
            stateSaved = false;
            savedSelectionStart = i;
            savedSelectionEnd = j;
            if(listener != null)
                listener.onProgress(i, j);
        }
    }

    @Override
    protected void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        super.onTextChanged(charsequence, i, j, k);
        if(isTextInputType() && listener != null)
            listener.onDone();
    }

    @Override
    public void setInputType(int i)
    {
        // The end is read before super.setInputType and restored afterwards.
        int j = getSelectionEnd();
        inputTypeChangeTime = android.os.SystemClock.elapsedRealtime();
        super.setInputType(i);
        setSingleLine(false);
        // Type 1 starts editing with focus. Any other type ends editing, speaks, drops focus and
        // notifies onCancel.
        if(i == 1)
        {
            requestFocus();
        } else
        {
            Fusion.syncForceTTS("\u7F16\u8F91\u5B8C\u6210");
            clearFocus();
            if(listener != null)
                listener.onCancel();
        }
        setSelection(j);
    }

    @Override
    public void setSelection(int i)
    {
        super.setSelection(i);
        savedSelectionStart = i;
        savedSelectionEnd = i;
    }

    @Override
    public void setSelection(int i, int j)
    {
        // Out-of-range bounds are clamped: (-3, 99) on 10 characters gives (0, 10), (20, 20)
        // gives (10, 10). The clamped values become the saved selection.
        int start = Math.max(0, Math.min(i, getText().length()));
        int end = Math.min(j, getText().length());
        super.setSelection(start, end);
        savedSelectionStart = start;
        savedSelectionEnd = end;
    }

    private EditorCallback listener;
    private int savedSelectionEnd;
    private int savedSelectionStart;
    private boolean stateSaved;
    private long inputTypeChangeTime;
}

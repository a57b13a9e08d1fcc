/*
 * An EditText that is not editable by default, ignores key events unless its input class is text,
 * and keeps its own copy of the last accepted selection. bringPointIntoView and onPreDraw put that
 * saved selection back whenever the live selection differs from it, so the two saved fields decide
 * where the cursor ends up. onSelectionChanged accepts a new selection only when more than 500 ms
 * have passed since setInputType. Accepted selections, text changes and the end of editing go to
 * an EditorCallback set through setListener.
 */
package com.elvator.editor;

import android.content.Context;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elvator.support.Fusion;

public class DMEditText extends EditText
{

    public DMEditText(Context context)
    {
        super(context);
        // No instance state has been saved yet, so onSelectionChanged does not filter out a cursor
        // at the end of the text until onSaveInstanceState runs.
        stateSaved = false;
    }

    public DMEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        stateSaved = false;
    }

    public DMEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        stateSaved = false;
    }

    public final void setListener(EditorCallback listener)
    {
        // May stay null; each callback site checks for null before calling.
        this.listener = listener;
    }

    public final boolean isTextInputType()
    {
        // Flag bits such as multi-line do not affect the result.
        return (InputType.TYPE_MASK_CLASS & getInputType()) == InputType.TYPE_CLASS_TEXT;
    }

    // when the selection was moved elsewhere, restore the saved one instead of scrolling
    @Override
    public boolean bringPointIntoView(int offset)
    {
        if(getSelectionStart() == savedSelectionStart && getSelectionEnd() == savedSelectionEnd)
        {
            // The selection matches the saved pair, so scrolling goes ahead normally. After a
            // reset the method returns false, telling the caller that no scrolling happened.
            return super.bringPointIntoView(offset);
        } else
        {
            setSelection(savedSelectionStart, savedSelectionEnd);
            return false;
        }
    }

    @Override
    protected boolean getDefaultEditable()
    {
        // Reports the text as not editable by default to TextView, independent of the input-type
        // gate in onKeyDown and onKeyUp.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With a non-text input class the event is reported as unhandled. The short-circuit keeps
        // super.onKeyDown from running at all.
        return isTextInputType() && super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return isTextInputType() && super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onPreDraw()
    {
        // Runs before each draw. A live selection that differs from the saved pair is replaced
        // with it, and the frame is cancelled by returning false, so the next draw sees the
        // restored selection.
        if(getSelectionStart() == savedSelectionStart && getSelectionEnd() == savedSelectionEnd)
        {
            return super.onPreDraw();
        } else
        {
            setSelection(savedSelectionStart, savedSelectionEnd);
            return false;
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // Sets the flag that makes onSelectionChanged drop a collapsed cursor at the very end of
        // the text until some other selection is accepted.
        stateSaved = true;
        return super.onSaveInstanceState();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        super.onSelectionChanged(selStart, selEnd);
        // The change is accepted only if the input class is text, more than 500 ms have passed
        // since setInputType, and either no state was saved or the selection is not a cursor at
        // the text end. Example: with 10 characters and stateSaved true, (10,10) is dropped, while
        // (3,3) is accepted and clears stateSaved.
        if(isTextInputType() && Math.abs(SystemClock.elapsedRealtime() - inputTypeChangeTime) > 500L && (!stateSaved || selStart != selEnd || selEnd != getText().length()))
        {
            stateSaved = false;
            savedSelectionStart = selStart;
            savedSelectionEnd = selEnd;
            if(listener != null)
                listener.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text changes are forwarded only while the input class is text.
        if(isTextInputType() && listener != null)
            listener.onTextChanged();
    }

    @Override
    public void setInputType(int type)
    {
        // The cursor end is read before super.setInputType and restored at the end through
        // setSelection(int), which also updates the saved pair.
        int end = getSelectionEnd();
        // This timestamp makes onSelectionChanged ignore selection changes for the next 500 ms,
        // including the ones this call itself causes.
        inputTypeChangeTime = SystemClock.elapsedRealtime();
        super.setInputType(type);
        // Keeps the view multi-line whatever type was passed in.
        setSingleLine(false);
        // Text input starts editing with focus. Any other type ends editing, speaks, drops focus and
        // notifies onEditingEnded.
        if(type == InputType.TYPE_CLASS_TEXT)
        {
            requestFocus();
        } else
        {
            Fusion.syncForceTTS("\u7F16\u8F91\u5B8C\u6210");
            clearFocus();
            if(listener != null)
                listener.onEditingEnded();
        }
        setSelection(end);
    }

    @Override
    public void setSelection(int index)
    {
        super.setSelection(index);
        // Keeps the saved pair in step with a cursor move made in code, so that bringPointIntoView
        // and onPreDraw do not undo it.
        savedSelectionStart = index;
        savedSelectionEnd = index;
    }

    @Override
    public void setSelection(int requestedStart, int requestedEnd)
    {
        // Out-of-range bounds are clamped: (-3, 99) on 10 characters gives (0, 10), (20, 20)
        // gives (10, 10). The clamped values become the saved selection.
        int start = Math.max(0, Math.min(requestedStart, getText().length()));
        // The end is clamped only from above, so a negative end is passed on unchanged.
        int end = Math.min(requestedEnd, getText().length());
        super.setSelection(start, end);
        savedSelectionStart = start;
        savedSelectionEnd = end;
    }

    private EditorCallback listener;
    /**
     * The last accepted selection. bringPointIntoView and onPreDraw restore it whenever the live
     * selection differs.
     */
    private int savedSelectionEnd;
    private int savedSelectionStart;
    private boolean stateSaved;
    /**
     * The elapsedRealtime value of the last setInputType call, and 0 until that call happens.
     */
    private long inputTypeChangeTime;
}

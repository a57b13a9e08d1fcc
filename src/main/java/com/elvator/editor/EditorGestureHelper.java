/*
 * Maps touch gestures on the editor view to ContentDetailEditor's reading, menu and selection
 * commands. onTouch records the finger-down point and clears the drag-direction locks on
 * finger-up, then passes every event to the base listener, which calls onGesture with a gesture
 * code. For drag events (code 25) the current point is compared with the stored reference point.
 * Each step of more than 50 pixels moves the reading position by one unit, and the reference point
 * is reset after each successful move.
 */
package com.elvator.editor;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.gesture.TouchGesture;
import com.elvator.common.gesture.TouchGestureListener;

final class EditorGestureHelper extends TouchGestureListener {
    final ContentDetailEditor editor;
    /**
     * downX and downY are the reference point of the current drag. They are set on ACTION_DOWN and
     * advanced after each successful move.
     */
    private int downX;
    private int moveX;
    private int moveY;
    private int downY;
    /**
     * horizontalMoving and verticalScrolling lock a drag to the first direction it takes, until
     * ACTION_UP clears both.
     */
    private boolean horizontalMoving;
    private boolean verticalScrolling;

    EditorGestureHelper(ContentDetailEditor contentDetailEditor, Context context, View view) {
        super(context, view);
        this.editor = contentDetailEditor;
    }

    @Override
    protected final void onGesture(int gesture, MotionEvent me) {
        switch (gesture) {
            case -13:
                DMEditorSettings.start(this.editor, false);
                this.editor.teleprompterShown = true;
                return;
            case -11:
            case -10:
                // Code -10 reads forward (1) and -11 reads backward (-1).
                this.editor.readSentence(gesture == -10 ? 1 : -1);
                return;
            case -9:
                this.editor.openEditMenu(null);
                return;
            case -8:
                this.editor.readFromCursor();
                return;
            case TouchGesture.UP:
                this.editor.readSentence(-1);
                return;
            case TouchGesture.DOWN:
                this.editor.readSentence(1);
                return;
            case TouchGesture.LEFT:
                this.editor.onBackPressed();
                return;
            case TouchGesture.RIGHT:
                this.editor.openSuperEditMenu();
                return;
            case 20:
                if (this.editor.isSelecting()) {
                    this.editor.toggleSelectionStart();
                    return;
                } else {
                    this.editor.toggleSelectionStart();
                    return;
                }
            case 21:
                // The selection is spoken only when mEnterString is non-empty; otherwise the
                // gesture does nothing.
                if (!TextUtils.isEmpty(this.editor.mEnterString)) {
                    this.editor.speakSelection();
                    return;
                }
                return;
            case 23:
                this.editor.explainCurrentChar();
                return;
            case 25:
                // A drag moves by word horizontally or scrolls vertically, locked to the first direction taken.
                this.moveX = (int) me.getX();
                this.moveY = (int) me.getY();
                // The drag counts as horizontal when the x distance exceeds the y distance and is
                // over 50 pixels. For example, down at (100,200) and now at (160,210) gives dx 60
                // and dy 10, so it reads forward.
                if (Math.abs(this.moveY - this.downY) < Math.abs(this.moveX - this.downX) && Math.abs(this.moveX - this.downX) > 50) {
                    if (this.verticalScrolling) {
                        return;
                    }
                    this.horizontalMoving = true;
                    if (this.editor.readSentence(this.moveX > this.downX ? 1 : -1)) {
                        // Moving the reference to the current x means the next step needs another
                        // 50 pixels. If readSentence returns false the reference stays put, so the
                        // next event tries again.
                        this.downX = this.moveX;
                        return;
                    }
                    return;
                } else if (Math.abs(this.moveY - this.downY) > Math.abs(this.moveX - this.downX) && Math.abs(this.moveY - this.downY) > 50 && !this.horizontalMoving) {
                    this.verticalScrolling = true;
                    if (this.editor.readSentence(this.moveY > this.downY ? 1 : -1)) {
                        this.downY = this.moveY;
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = (int) me.getX();
            this.downY = (int) me.getY();
        } else if (me.getAction() == MotionEvent.ACTION_UP) {
            this.verticalScrolling = false;
            this.horizontalMoving = false;
        }
        // The base listener still receives every event so that it can detect the other gestures.
        return super.onTouch(v, me);
    }
}

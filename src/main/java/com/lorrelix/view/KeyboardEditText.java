/*
 * EditText driven by an in-app soft keyboard instead of the system IME. setKeyboard creates the
 * EditTextInputConnection this view hands out and stores the keyboard. The keyboard is then told
 * of every selection change, with the old and new ranges and the composing span. Cursor visibility
 * is also tracked in a static flag shared by all instances, and turning the cursor on or off first
 * ends any composing text.
 */
package com.lorrelix.view;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lorrelix.ime.LorrelixSoftKeyboard;

public class KeyboardEditText extends EditText {
    /**
     * Static, so one value is shared by every instance; it is cleared whenever any instance is
     * detached.
     */
    private static boolean cursorVisibleFlag = false;
    private EditTextInputConnection inputConnection;
    private LorrelixSoftKeyboard keyboard;
    /**
     * The previous selection, sent as the old range in the next update. Both start at 0.
     */
    private int lastSelStart, lastSelEnd;

    public KeyboardEditText(Context context) {
        super(context);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboard(LorrelixSoftKeyboard keyboard) {
        // Until this is called, getInputConnection returns null. A second call replaces the
        // connection with a new one.
        inputConnection = new EditTextInputConnection(this, true, keyboard);
        this.keyboard = keyboard;
    }

    public BaseInputConnection getInputConnection() {
        return inputConnection;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // BaseInputConnection returns -1 for both bounds when there is no composing text.
        int candsStart = BaseInputConnection.getComposingSpanStart(getText());
        int candsEnd = BaseInputConnection.getComposingSpanEnd(getText());
        if (keyboard != null) {
            keyboard.onUpdateSelection(lastSelStart, lastSelEnd, selStart, selEnd, candsStart, candsEnd);
        }
        // Stored after notifying, so the keyboard always receives the old range and then the new
        // one.
        lastSelStart = selStart;
        lastSelEnd = selEnd;
    }

    @Override
    public boolean showContextMenu() {
        IBinder binder;
        try {
            // The menu is shown only while the window token's binder is alive. Otherwise, or if
            // the check throws, the method returns false without showing anything.
            if ((binder = getWindowToken()) != null && binder.isBinderAlive()) {
                return super.showContextMenu();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the shared flag makes the next setCursorVisible on any instance treat the
        // cursor as previously hidden.
        setCursorVisibleFlag(false);
    }

    @Override
    public void setCursorVisible(boolean visible) {
        if (!getCursorVisibleFlag()) { //如果之前没有光标
            if (keyboard != null) {
                InputConnection inputConnection = keyboard
                        .getCurrentInputConnection();
                if (inputConnection != null) {
                    //结束之前可能存在的组合输入
                    inputConnection.finishComposingText();
                }
            }
        }
        // The flag is updated before the checks below, but isCursorVisible still reads the view's
        // old state because super is called last.
        setCursorVisibleFlag(visible);
        if (!visible && inputConnection != null) { //如果有inputconnection, 关闭光标前需要先结束任何组合输入
            inputConnection.finishComposingText();
        }
        if (!isCursorVisible() && visible && keyboard != null) { //如果之前没有光标, 现在要设置光标
            keyboard.onUpdateSelection(0, 0, 1, 2, -1, -1); //模拟一条selection更新, 使键盘状态及时更新
        }
        super.setCursorVisible(visible);
    }

    /**
     * Private, so only setCursorVisible and onDetachedFromWindow change the shared flag.
     */
    private static final void setCursorVisibleFlag(boolean show) {

        cursorVisibleFlag = show;
    }

    public static final boolean getCursorVisibleFlag() {

        return cursorVisibleFlag;
    }
}

/*
 * Feeds key events from the keyboard into an EditText's Editable. Backspace is handled by hand on
 * key release: it deletes the selection, or else the one character before the cursor. Its key-down
 * is swallowed, and every other event goes to the base connection.
 */
package com.lorrelix.view;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import com.lorrelix.ime.LorrelixSoftKeyboard;

public class EditTextInputConnection extends BaseInputConnection {
    private EditText editText;
    private LorrelixSoftKeyboard keyboard;

    public EditTextInputConnection(EditText targetView, boolean fullEditor, LorrelixSoftKeyboard keyboard) {
        super(targetView, fullEditor);
        editText = targetView;
        this.keyboard = keyboard;
    }

    @Override
    public Editable getEditable() {
        return editText.getText();
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // ret stays true for the swallowed DEL key-down, so the caller treats that event as
        // consumed.
        boolean ret = true;
        Editable content = getEditable();
        int textLength = content.length();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (selectionStart == selectionEnd) {
                // A cursor at 0 has nothing before it to delete; for example, a cursor at 3
                // deletes the range 2..3.
                if (textLength > 0 && selectionEnd - 1 >= 0) {
                    content.delete(selectionEnd - 1, selectionEnd);
                }
            } else if (selectionEnd > selectionStart) {
                content.delete(selectionStart, selectionEnd);
            }
        } else if (event.getKeyCode() != KeyEvent.KEYCODE_DEL
                || event.getAction() != KeyEvent.ACTION_DOWN) {
            ret = super.sendKeyEvent(event);
        }
        return ret;
    }
}

package com.lorrelix.ime.autospace;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Whether an editor takes text that words can be predicted for: the text class, and no password.
 */
public class FieldChecker {

    public static boolean isTextField(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }
        int inputType = editorInfo.inputType;
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && !InputTypes.isPasswordLikeInput(inputType);
    }
}

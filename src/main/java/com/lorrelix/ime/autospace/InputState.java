/*
 * Keeps one shared instance holding the current field's EditorInfo, the screen orientation and an
 * enabled flag. It combines them with the InputSettings singleton to decide whether prediction,
 * hints, a given key or a capital suggestion apply. Callers write editorInfo and orientation
 * directly through the public fields. A null editorInfo is read as input type 0, which is not the
 * text class, so every plain-text test fails for it.
 */
package com.lorrelix.ime.autospace;

import android.content.res.Configuration;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Holds state about the current input field and the screen orientation.
 */
class InputState {
    private static final InputState INSTANCE = new InputState();
    public EditorInfo editorInfo;
    public int orientation;
    private boolean enabled;

    private InputState() {
    }

    public static InputState getInstance() {
        return INSTANCE;
    }

    /**
     * Compares by identity, so a different EditorInfo object with equal contents does not match.
     */
    public boolean matchesEditorInfo(EditorInfo ei) {
        return editorInfo == ei;
    }

    public boolean matchesOrientation(Configuration config) {
        return orientation == config.orientation;
    }

    /**
     * The stored flag gates both shouldShowHint and shouldAllowKey.
     */
    public void setEnabled(boolean extraKeysVisible) {
        enabled = extraKeysVisible;
    }

    public boolean isTextField() {
        return FieldChecker.isTextField(editorInfo);
    }

    /**
     * All three must hold: auto-suggest on, settings not dirty, and a text field.
     */
    public boolean shouldPredict() {
        return InputSettings.getInstance().isAutoSuggest()
                && !InputSettings.getInstance().isDirty()
                && FieldChecker.isTextField(editorInfo);
    }

    public boolean shouldShowHint() {
        return InputSettings.getInstance().isAutoSpace()
                && InputTypes.isPlainTextInput(null == editorInfo ? 0 : editorInfo.inputType)
                && enabled;
    }

    /**
     * The order of checks decides the result. With auto-space off nothing is allowed. In a
     * plain-text field the key is ignored and only the enabled flag counts. Elsewhere keys 2 and
     * 14 are refused, and other keys pass only in a URI-variation field while enabled.
     */
    public boolean shouldAllowKey(int key) {
        if (!InputSettings.getInstance().isAutoSpace()) {
            return false;
        }
        int inputType = null == editorInfo ? 0 : editorInfo.inputType;
        if (InputTypes.isPlainTextInput(inputType)) {
            return enabled;
        }
        if (key == 2 || key == 14) {
            return false;
        }
        // URI fields reach this line because isPlainTextInput excludes the URI variation.
        return (inputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_URI && enabled;
    }

    public boolean shouldSuggest(String previous2, int key) {
        if (!InputSettings.getInstance().isAutoCaps() || !InputTypeChecker.isTypingKey(key)) {
            return false;
        }
        int inputType = null == editorInfo ? 0 : editorInfo.inputType;
        boolean shouldSuggest = false;
        // The flags must equal cap-characters exactly: adding TYPE_TEXT_FLAG_AUTO_CORRECT changes
        // the masked flags, so such a field falls through to the sentence check.
        if (InputType.TYPE_CLASS_TEXT == (inputType & InputType.TYPE_MASK_CLASS)
                && (inputType & InputType.TYPE_MASK_FLAGS) == InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) {
            // a text field whose only flag asks for all capital characters
            shouldSuggest = true;
        } else if (InputTypeChecker.isSentenceInputType(editorInfo)) {
            shouldSuggest = InputTypeChecker.isAtSentenceStart(previous2, null);
        }
        return shouldSuggest;
    }

    public boolean isEnabledField() {
        if (!InputSettings.getInstance().isPredictable()) {
            return false;
        }
        return isTextField();
    }
}

/*
 * Provides static tests on Android input-type bit fields and EditorInfo options. Most tests mask
 * inputType to class plus variation and compare the result with a precomputed class-or-variation
 * constant, so flag bits such as auto-correct do not change the answer. isPlainTextInput accepts
 * only the text class, minus password, email and URI variations. getEnterAction and
 * isSearchOrSendAction read imeOptions instead of inputType.
 */
package com.lorrelix.ime.autospace;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Utility methods for testing the various input fields.
 */
public final class InputTypes implements InputType {
    /**
     * Returned by getEnterAction when the field supplies its own action label.
     */
    public static final int ACTION_LABEL_FLAG = 0x100;

    /**
     * Each constant carries the class bits because the tests compare against a value masked to
     * class and variation together; a bare variation would never match a text-class field.
     */
    private static final int TEXT_WEB_PASSWORD =
            TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_WEB_PASSWORD;
    private static final int TEXT_WEB_EMAIL_ADDRESS =
            TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
    private static final int NUMBER_PASSWORD =
            TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD;
    private static final int TEXT_PASSWORD =
            TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD;
    private static final int TEXT_VISIBLE_PASSWORD =
            TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    /**
     * Variations that make isPlainTextInput return false; the normal and web-edit-text variations
     * are absent, so those count as plain text.
     */
    private static final int[] EXCLUDED_VARIATIONS = {
            TYPE_TEXT_VARIATION_PASSWORD,
            TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            TYPE_TEXT_VARIATION_WEB_PASSWORD,
            TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            TYPE_TEXT_VARIATION_URI,
            TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
    };

    private InputTypes() {
    }

    private static boolean isTextWebEditText(int variation) {
        return variation == (TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
    }

    private static boolean isTextWebPassword(int variation) {
        return variation == TEXT_WEB_PASSWORD;
    }

    private static boolean isTextWebEmailAddress(int variation) {
        return variation == TEXT_WEB_EMAIL_ADDRESS;
    }

    private static boolean isNumberPassword(int variation) {
        return variation == NUMBER_PASSWORD;
    }

    private static boolean isTextPassword(int variation) {
        return variation == TEXT_PASSWORD;
    }

    private static boolean isWebEmailAddressVariation(int variation) {
        return variation == TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
    }

    public static boolean isNonWordInput(int inputType) {
        return inputType == TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || isWebEmailAddressVariation(inputType);
    }

    /**
     * Besides web email addresses, this also counts web edit text and web password fields.
     */
    public static boolean isEmailLikeInput(int inputType) {
        int variation = inputType & (TYPE_MASK_CLASS | TYPE_MASK_VARIATION);
        return isTextWebEditText(variation)
                || isTextWebPassword(variation)
                || isTextWebEmailAddress(variation);
    }

    /**
     * Visible passwords are not included here; isVisiblePasswordInput tests them separately.
     */
    public static boolean isPasswordLikeInput(int inputType) {
        int variation = inputType & (TYPE_MASK_CLASS | TYPE_MASK_VARIATION);
        return isTextPassword(variation)
                || isTextWebPassword(variation)
                || isNumberPassword(variation);
    }

    public static boolean isVisiblePasswordInput(int inputType) {
        int variation = inputType & (TYPE_MASK_CLASS | TYPE_MASK_VARIATION);
        return variation == TEXT_VISIBLE_PASSWORD;
    }

    /**
     * Returns true if the given inputType represents a field where plain text -
     * i.e. words or sentences - are to be expected.
     */
    public static boolean isPlainTextInput(int inputType) {
        // TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_SENTENCES has variation 0 and gives true.
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS hits the excluded list and gives
        // false. TYPE_CLASS_NUMBER fails the class test.
        if ((TYPE_CLASS_TEXT == (inputType & TYPE_MASK_CLASS))) {
            int variation = inputType & TYPE_MASK_VARIATION;
            for (int excluded : EXCLUDED_VARIATIONS) {
                if (variation == excluded) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Precedence is fixed: the no-enter-action flag beats an action label, and a label beats the
     * action code. ACTION_LABEL_FLAG (0x100) lies outside IME_MASK_ACTION (0xff), so it cannot
     * equal a real action. info must be non-null.
     */
    public static int getEnterAction(EditorInfo info) {
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        } else if (info.actionLabel != null) {
            return ACTION_LABEL_FLAG;
        } else {
            return info.imeOptions & EditorInfo.IME_MASK_ACTION;
        }
    }

    public static boolean isSearchOrSendAction(EditorInfo info) {
        if (null != info) {
            // The mask keeps IME_FLAG_NO_ENTER_ACTION, so when that flag is set the value no
            // longer equals SEARCH or SEND and the method returns false.
            switch (info.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_SEND:
                    return true;
            }
        }
        return false;
    }
}

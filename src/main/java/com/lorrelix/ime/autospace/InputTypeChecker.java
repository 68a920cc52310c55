/*
 * Classifies editors and key codes for sentence handling. isSentenceInputType accepts plain text
 * editors that are not password, e-mail or URI fields and whose action is not search.
 * isAtSentenceStart looks at the end of committed text and the cursor state in InputStateManager
 * to tell whether the next word starts a sentence.
 */
package com.lorrelix.ime.autospace;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

public class InputTypeChecker {

    /**
     * Text variations that isSentenceInputType rejects: the three password kinds, both e-mail
     * kinds and URI.
     */
    private static final int[] excludedVariations = new int[]{
            InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD,
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            InputType.TYPE_TEXT_VARIATION_URI,
            InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
    };

    public static boolean isTypingKey(int code) {
        // False only for codes 0, 13 and 8; every other code, negative ones included, counts.
        return code != 0 && code != 13 && code != 8;
    }

    public static boolean isSentenceInputType(EditorInfo editorInfo) {
        // A null EditorInfo leaves inputType at 0, whose class is not text, so the method returns
        // false before editorInfo is read again at the search check.
        int inputType = 0;
        if (editorInfo != null) {
            inputType = editorInfo.inputType;
        }
        if (InputType.TYPE_CLASS_TEXT == (inputType & InputType.TYPE_MASK_CLASS)) {
            final int variation = inputType & InputType.TYPE_MASK_VARIATION;
            for (int var : excludedVariations) {
                if (variation == var) {
                    return false;
                }
            }
            return ((editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) != EditorInfo.IME_ACTION_SEARCH);
        }
        return false;
    }

    /**
     * 上屏之后是否在句首
     */
    public static boolean isAtSentenceStart(String currentLabel, String totalAfterCursor) {
        // Any exception, such as from a null label, is swallowed and leaves the result false.
        boolean isAtSentenceStart = false;
        try {
            int len = currentLabel.length();
            // Labels TextChecker sees as a URL, domain or e-mail address never start a sentence.
            if (TextChecker.isUrlOrDomain((CharSequence) currentLabel) || TextChecker.isEmailAddress((CharSequence) currentLabel)) {
                return false;
            }

            if (len == 0) {
                //之前是到达了输入框开头
                if (0 == InputStateManager.getInstance().getCursorOffset()) {
                    isAtSentenceStart = true;
                }
            } else if (len == 1) {
                //输入了第一个字符，如果字符不是句尾符号或者换行，那么就不处于句首。
                if (0 == InputStateManager.getInstance().getCursorOffset()) {
                    String tempLabel = currentLabel.toString();
                    if (".".equals(tempLabel) || "!".equals(tempLabel) || "?".equals(tempLabel)) {
                        isAtSentenceStart = true;
                    } else if (currentLabel.charAt(0) == '\n') {
                        isAtSentenceStart = true;
                    }
                }

            } else if (len == 2) {
                //输入了第二个字符，如果字符不是句尾符号后接空格，那么就不处于句首。
                if (0 == InputStateManager.getInstance().getCursorOffset()) {
                    String tempLabel = currentLabel.toString();
                    if (". ".equals(tempLabel) || "? ".equals(tempLabel) || "! ".equals(tempLabel)) {
                        isAtSentenceStart = true;
                    } else if (tempLabel.endsWith("\n")) {
                        isAtSentenceStart = true;
                    }
                }
            } else {
                // For three or more characters, the cursor offset must be 0 or InputStateManager
                // must report a trailing space. The last one, two and three characters are then
                // checked in turn; e.g. "Hi!  " fails the first two checks and matches "!  " on
                // the third.
                if (0 == InputStateManager.getInstance().getCursorOffset() || InputStateManager.getInstance().hasTrailingSpace()) {
                    String str;
                    str = currentLabel.substring(currentLabel.length() - 1);
                    if (".".equals(str) || "?".equals(str) || "!".equals(str) || str.endsWith("\n")) {
                        isAtSentenceStart = true;
                    } else {
                        str = currentLabel.substring(currentLabel.length() - 2);
                        if (". ".equals(str) || "? ".equals(str) || "! ".equals(str) || str.endsWith("\n")) {
                            isAtSentenceStart = true;
                        } else {
                            str = currentLabel.substring(currentLabel.length() - 3);
                            if (".  ".equals(str) || "?  ".equals(str) || "!  ".equals(str) || str.endsWith("\n")) {
                                isAtSentenceStart = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return isAtSentenceStart;
    }
}

/*
 * Decides whether committed keyboard text gets an automatic space, and reports space adjustments
 * for pressed keys, using the shared InputState, InputStateManager, CharSet and TextChecker
 * helpers. getLabelFor takes a PredictContext and mirrors a lone bracket. It then decides from the
 * source tag and the text before the cursor whether to append a trailing space, checks the editor
 * character at the cursor to avoid a double space, and clears the source tag. getIndexFor mirrors
 * the key code and switches the shared enabled flag by code. It returns -1 when the text before
 * the cursor ends in a word plus one space that the key should attach to.
 */
package com.lorrelix.ime.autospace;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

public class AutoSpaceProcessor implements SuggestionSource {
    @Override
    public CharSequence getLabelFor(PredictContext context) {
        // The shared flag is turned on for every label request; getIndexFor turns it off for codes
        // -68 and -7.
        InputState.getInstance().setEnabled(true);
        boolean shouldInsertSpace = false;

        // Only a one-character label is passed through BracketMirror; longer text keeps its
        // brackets as typed.
        if (context.text.length() == 1){
            char ch = context.text.charAt(0);
            context.text = String.valueOf(BracketMirror.mirrorBracket(context.keyboardType, ch, context.mirror)) ;
        }

        if (InputState.getInstance().shouldAllowKey(context.keyboardType)) {
            // Typing "." right after "www" or "Www" gives no space, so a domain can go on. Text
            // before the cursor that TextChecker sees as a URL, domain or e-mail address also
            // blocks the space.
            shouldInsertSpace = !((".".equals(context.text)) &&
                    (!TextUtils.isEmpty(context.textBeforeCursor) && (context.textBeforeCursor.toString().endsWith("www") || context.textBeforeCursor.toString().endsWith("Www"))));
            shouldInsertSpace = shouldInsertSpace &&
                !TextChecker.isUrlOrDomain(context.textBeforeCursor) && !TextChecker.isEmailAddress(context.textBeforeCursor);

            String triggerSource = context.source.toString();

            // Candidate and popup commits keep the result so far, and space and first-word commits
            // never get a space. Any other source must also pass shouldInsertSpace.
            if ("from_candidate".equals(triggerSource) || "from_popup".equals(triggerSource)) {
                // committed candidates keep the trailing space
            } else if ("from_space".equals(triggerSource)) {
                shouldInsertSpace = false;
            } else if ("from_first".equals(triggerSource)) {
                shouldInsertSpace = false;
            } else {
                shouldInsertSpace = shouldInsertSpace && shouldInsertSpace(context.text, context.textBeforeCursor);
            }
        }

        if (shouldInsertSpace) {
            // The space is skipped when the editor character at the cursor is a space followed by
            // non-blank text, or any CharSet space separator, so no double space is made.
            int position = InputStateManager.getInstance().getCursorPosition();
            if (context.editorText.length() > position) {
                char c = context.editorText.charAt(position);
                if (c == ' ' && context.editorText.toString().substring(position).trim().length() != 0) {
                    // pass
                } else if (CharSet.getInstance().isSpaceSeparator(c)) {
                    // pass
                } else {
                    context.text = context.text + " ";
                }
            } else {
                // At or past the end of the editor text nothing follows the cursor, so the space
                // is appended.
                context.text = context.text + " ";
            }
        }

        // The source tag is cleared so it applies to this commit only.
        context.source.setLength(0);
        return context.text;
    }

    /**
     * Returns false for null, empty or all-blank text before the cursor, then judges by the
     * label's first character. Boundaries never get a space, and a double quote gets one only
     * inside an open quote. ':' and '.' get none in search-action editors. Other auto-space
     * characters get one only when the text before the cursor does not end in a digit; e.g. "3"
     * then "." gets none, so "3.5" can be typed.
     */
    private boolean shouldInsertSpace(CharSequence label, CharSequence textBeforeCursor) {
        if (textBeforeCursor == null || textBeforeCursor.length() == 0 || textBeforeCursor.toString().trim().length() == 0) {
            return false;
        }
        boolean willInsert = false;
        if (!TextUtils.isEmpty(label)) {
            char firstChar = label.charAt(0);
            if (CharSet.getInstance().isLeftBoundary(firstChar) || CharSet.getInstance().isRightBoundary(firstChar)) {
                willInsert = false;
            } else if (firstChar == '"') {
                willInsert = TextChecker.isInsideQuote(textBeforeCursor);
            } else if ((InputState.getInstance().editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH
                    && (firstChar == ':' || firstChar == '.')) {
                // in search fields ':' and '.' get no space
            } else if (CharSet.getInstance().isAutoSpaceChar(firstChar) && !Character.isDigit(textBeforeCursor.charAt(textBeforeCursor.length() - 1))) {
                willInsert = true;
            } else {
                willInsert = false;
            }
        }
        return willInsert;
    }

    @Override
    public int getIndexFor(DeleteRequest deleteRequest) {
        // The switch below works on the mirrored code, the same way getLabelFor mirrors its label.
        deleteRequest.code = BracketMirror.mirrorBracketCode(deleteRequest.keyboardType, deleteRequest.code, deleteRequest.mirror);

        int spaceOffset = 0;
        // The listed codes leave both the offset and the enabled flag as they are, and -68 and -7
        // switch the flag off. Any other code switches it on and may return -1.
        switch (deleteRequest.code) {
            // keys that need no space adjustment
            case -101:
            case -71:
            case -70:
            case -69:
            case -13:
            case -10:
            case -6:
            case -5:
            case -2:
            case -1:
            case 10:
                break;
            case -68:
            case -7:
                InputState.getInstance().setEnabled(false);
                break;
            default:
                InputState.getInstance().setEnabled(true);
                if (InputState.getInstance().shouldAllowKey(deleteRequest.keyboardType)) {
                    boolean isLastAfterSpace = isSpaceAfterWord(deleteRequest.code, deleteRequest.textBeforeCursor);
                    if (isLastAfterSpace) {
                            spaceOffset = -1;
                    }
                }
                break;

        }
        return spaceOffset;
    }

    /**
     * True only when the text has at least two characters, ends in exactly one space after a
     * non-space, and is not a URL, domain or e-mail address. The key must also be an auto-space or
     * left-boundary character, a double quote inside an open quote, or a space separator following
     * a character CharSet also calls a space separator. E.g. "hi  " with two trailing spaces gives
     * false at once.
     */
    private boolean isSpaceAfterWord(int code, CharSequence lastWord) {
        boolean isSpaceAfterWord = false;
        if (lastWord != null && lastWord.toString().trim().length() != 0 && lastWord.length() >= 2) {
            char lastChar = lastWord.charAt(lastWord.length() - 1);
            char preChar = lastWord.charAt(lastWord.length() - 2);
            if (lastChar == ' '
                    && ' ' != preChar
                    && !TextChecker.isUrlOrDomain(lastWord)
                    && !TextChecker.isEmailAddress(lastWord)) {
                if (CharSet.getInstance().isAutoSpaceChar(code)) {
                    isSpaceAfterWord = true;
                } else if (CharSet.getInstance().isLeftBoundary(code)) {
                    isSpaceAfterWord = true;
                } else if ('"' == code) {
                    isSpaceAfterWord = TextChecker.isInsideQuote(lastWord);
                } else if (lastChar == ' ' && CharSet.getInstance().isSpaceSeparator(code) && CharSet.getInstance().isSpaceSeparator(preChar)) {
                    isSpaceAfterWord = true;
                }
            }
        }
        return isSpaceAfterWord;
    }
}

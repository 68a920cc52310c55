/*
 * Mirrors the editor text around the cursor in textBefore and textAfter and tracks the cursor
 * offsets in cursorStart and cursorEnd, so that composing regions and auto-spacing can be decided
 * mostly without querying the editor. Selection reports enter through handleKeyEvent. A jump
 * resyncs through sendKeyEvent, then syncCursor, then scheduleUpdate, which queues
 * MSG_UPDATE_COMPOSING. The handler then either marks the word at the cursor as the composing
 * region or finishes composing, and posts a ComposeEvent on the EventBus. The commit and delete
 * methods change the editor or report changes to it, and they patch the mirror and cursor to
 * match. Composing and mode state is shared through the InputStateManager and InputState
 * singletons.
 */
package com.lorrelix.ime.autospace;

import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lantarex.ime.InputProcessor;
import com.lorrelix.ime.event.ComposeEvent;
import com.lorrelix.util.Logger;
import com.lorrelix.view.KeyboardEditText;

import org.greenrobot.eventbus.EventBus;

public class TextComposer implements InputController
{
    /**
     * scheduleUpdate removes any queued message with this code before sending a new one, so at
     * most one composing update is pending and only the latest one runs.
     */
    private static final int MSG_UPDATE_COMPOSING = 111;
    /**
     * Sentinel for an unknown cursor offset, a missing code point or an unset language type.
     */
    private static final int NONE = -1;
    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so composing
     * updates run on that thread after the current call returns.
     */
    public Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_UPDATE_COMPOSING:
                {
                    // Without a connection nothing changes, but the message still counts as
                    // handled.
                    InputConnection ic = service.getCurrentInputConnection();
                    if (ic != null)
                    {
                        // The word is read fresh from the editor, up to 40 chars on each side, not
                        // from the mirror.
                        final WordMatch wm = getWordAtCursor(currentLanguage.languageType);
                        if (wm != null && wm.length() > 0 && !wm.isDigitWord)
                        {
                            // If the part of the word before the cursor is longer than the
                            // mirrored cursor offset, the region start would be negative. For
                            // example, cursorStart 2 with 5 chars before the cursor gives -3, so
                            // composing is finished instead.
                            if (wm.lengthBeforeCursor() > cursorStart)
                            {
                                ic.finishComposingText();
                                InputStateManager.getInstance().reset();
                                ComposeEvent event = new ComposeEvent();
                                event.schema = 0;
                                EventBus.getDefault().post(event);
                                return true;
                            }
                            // getLastWord reads the mirror and yields the word before the space
                            // that precedes the current word, or null.
                            final String word = getLastWord(currentLanguage.languageType);
                            InputStateManager.getInstance().setLastWord(word);
                            InputStateManager.getInstance().setComposing(currentLanguage, wm.word.toString(), true);
                            // Converts the UTF-16 offset into a code point index. For example,
                            // "a😀b" with 3 units before the cursor gives index 2.
                            InputStateManager.getInstance().setCursorIndex(wm.word.toString().codePointCount(0, wm.lengthBeforeCursor()));
                            // Example: cursorStart 10, cursorEnd 10, 3 chars before and 2 after
                            // the cursor gives the composing region 7 to 12.
                            int start = cursorStart - wm.lengthBeforeCursor();
                            int end = cursorEnd;
                            ic.setComposingRegion(start, end + wm.lengthAfterCursor());
                            ComposeEvent event = new ComposeEvent();
                            event.schema = 4;
                            EventBus.getDefault().post(event);
                            // break leaves the switch, so this path reaches the final return
                            // false, while the other connection paths return true.
                            break;
                        }
                        // Reached when there is no word, when the word is empty, or when it
                        // contains a digit.
                        ic.finishComposingText();
                        InputStateManager.getInstance().reset();
                        ComposeEvent event = new ComposeEvent();
                        event.schema = 0;
                        EventBus.getDefault().post(event);
                    }
                    return true;
                }
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Set by the commit and key paths and cleared when syncCursor reloads the mirror.
     */
    boolean textChanged = false;
    /**
     * Set by deleteBefore when it opens a batch edit. commitPrediction ends that batch and clears
     * the flag.
     */
    private boolean batchEditing;
    private InputMethodService service;

    /**
     * Holds the length change of the last prediction commit. handleKeyEvent's forward-move branch
     * runs only while this is zero or more, and a negative value is reset to 0 on the next
     * selection report.
     */
    private int pendingCount;

    private SuggestionSource predictor;
    private ComposeListener listener;
    public TextComposer(InputMethodService service)
    {
        this.service = service;
        // The predictor answers both prediction commits (getLabelFor) and backspace decisions
        // (getIndexFor).
        predictor = new AutoSpaceProcessor();
    }

    public void setListener(ComposeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void startInput(EditorInfo attribute, boolean restarting)
    {
        // Clears composing state and records the editor info and orientation, then forces a
        // resync. The initial selection is taken as the new one, 0,0 as the previous one, and the
        // candidates as unknown.
        InputStateManager.getInstance().reset();
        InputState.getInstance().editorInfo = attribute;
        InputState.getInstance().orientation = service.getResources().getConfiguration().orientation;
        // force=true makes scheduleUpdate queue an update even though the selection has not moved,
        // as long as prediction is allowed.
        sendKeyEvent(attribute.initialSelStart, attribute.initialSelEnd, 0, 0, NONE, NONE, true);
    }

    /**
     * Mirrors up to 1024 chars before the cursor, and textAfter up to 40 after it. Between resyncs
     * both are patched locally by the commit methods.
     */
    private StringBuilder textBefore = new StringBuilder();
    private StringBuilder textAfter = new StringBuilder();
    /**
     * Holds the last string given to commitString. It is passed as PredictContext.source, so the
     * predictor sees its current contents.
     */
    private StringBuilder contextBuffer = new StringBuilder();
    /**
     * Absolute editor offsets, or NONE when unknown.
     */
    private int cursorStart = NONE;
    private int cursorEnd = NONE;

    /**
     * Used until handleKey supplies another language.
     */
    private LanguageConfig currentLanguage = new LanguageConfig(2,
            2,
            "english",
            false);

    @Override
    public boolean handleKeyEvent(int newSelStart, int newSelEnd,
                                  int lastSelStart, int lastSelEnd,
                                  int candidatesStart, int candidatesEnd)
    {
        boolean shouldReloadKeyboard = false;
        // The arguments bind so that isSelectionContinuous's oldStart and oldEnd receive the new
        // selection, and its newStart and newEnd receive the last one.
        if (!isSelectionContinuous(newSelStart, lastSelStart, newSelEnd, lastSelEnd))
        {
            // A jump disables InputState and reloads the mirror from the editor. Returning true
            // asks the caller to reload the keyboard.
            InputState.getInstance().setEnabled(false);
            sendKeyEvent(lastSelStart, lastSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd, false);
            shouldReloadKeyboard = true;
        }
        else if (pendingCount >= 0)
        {
            // Applies only when the end moved past the last start and no candidate span is
            // reported (start equals end, for example both -1).
            if (lastSelStart < newSelEnd && candidatesStart == candidatesEnd)
            {
                // Only when the mirror shows the cursor at the end of text or just before a space.
                if (TextUtils.isEmpty(textAfter) || textAfter.charAt(0) == " ".charAt(0))
                {
                    InputState.getInstance().setEnabled(false);
                    // The last selection is passed in the new-selection slots and the new
                    // selection in the previous slots.
                    scheduleUpdate(lastSelStart, lastSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd, false);
                }
            }
        }
        else
        {
            // A negative pendingCount from a shrinking prediction is absorbed here, so the next
            // report can take the forward-move branch.
            pendingCount = 0;
        }

        return shouldReloadKeyboard;
    }

    @Override
    public void sendKeyEvent(final int newSelStart, final int newSelEnd,
                             final int prevSelStart, final int prevSelEnd,
                             final int candidatesStart, final int candidatesEnd,
                             final boolean force)
    {
        Logger.log("reload");
        // The cursor must be set before syncCursor, because syncCursor decides from these values
        // whether to recompute them from the mirror length.
        cursorStart = newSelStart;
        cursorEnd = newSelEnd;

        InputStateManager.getInstance().reset();
        syncCursor();
        scheduleUpdate(newSelStart, newSelEnd, prevSelStart, prevSelEnd, candidatesStart, candidatesEnd, force);
    }

    private void scheduleUpdate(final int newSelStart, final int newSelEnd,
                                final int prevSelStart, final int prevSelEnd,
                                final int candidatesStart, final int candidatesEnd,
                                final boolean force)
    {
        // With prediction off, a ComposeEvent of schema 3 is posted instead. It carries the cursor
        // only when the mirror agrees with newSelStart and both candidate bounds are known, and -1
        // otherwise.
        if (!InputState.getInstance().shouldPredict())
        {
            ComposeEvent event = new ComposeEvent(3);
            if (cursorStart == newSelStart && candidatesStart != -1 && candidatesEnd != -1)
            {
                event.cursor = newSelStart;
            }
            else
            {
                event.cursor = -1;
            }
            EventBus.getDefault().post(event);
        }
        else if (currentLanguage.languageType != NONE)
        {
            // The same event is sent while KeyboardEditText reports its cursor flag as visible.
            if (KeyboardEditText.getCursorVisibleFlag())
            {
                ComposeEvent event = new ComposeEvent(3);
                if (cursorStart == newSelStart && candidatesStart != -1 && candidatesEnd != -1)
                {
                    event.cursor = newSelStart;
                }
                else
                {
                    event.cursor = -1;
                }
                EventBus.getDefault().post(event);
            }
            else if ((InputProcessor.isLatinPredictEnable || currentLanguage.languageId != 14)
                    && (InputProcessor.isRussianPredictEnable || currentLanguage.languageId != 6)
                    && (InputProcessor.isCyrillPredictEnable || currentLanguage.languageId != 3))
            {
                // Each of the three InputProcessor flags, when false, blocks updates for one
                // languageId. "unchanged" means the selection did not move and nothing is
                // composing.
                boolean unchanged = prevSelStart == newSelStart && prevSelEnd == newSelEnd
                        && InputStateManager.getInstance().isEmpty();
                // The update is triggered by a move that lands outside the current composing text,
                // tested by the offset newSelStart - prevSelStart.
                boolean lastCaused = !unchanged
                        && !InputStateManager.getInstance().isCursorInComposing(newSelStart - prevSelStart);

                if (force || lastCaused)
                {
                    handler.removeMessages(MSG_UPDATE_COMPOSING);
                    handler.obtainMessage(MSG_UPDATE_COMPOSING).sendToTarget();
                }
            }
        }
    }

    /**
     * @return true if the text before the cursor ends with a word character (one trailing
     * whitespace is skipped), or, when allowDigits is set, if the next character is one
     */
    public boolean isWordBoundary(final CharSet wordCharSet, final boolean allowDigits)
    {
        // With allowDigits, a following non-separator, non-whitespace char (read from the editor)
        // decides the result before the mirror is checked.
        if (allowDigits && startsWithWordChar(wordCharSet))
        {
            return true;
        }

        final int length = textBefore.length();
        // One trailing whitespace is skipped. For example, "ab " checks 'b' and gives true, while
        // "ab  " checks a space and gives false.
        int codePoint = length == 0 ? NONE : textBefore.codePointBefore(length);
        if (wordCharSet.isWhitespace(codePoint))
        {
            // If that whitespace was the only content, there is no code point and the result is
            // false.
            codePoint = length - Character.charCount(codePoint) == 0 ? NONE :
                    textBefore.codePointBefore(length - Character.charCount(codePoint));
        }

        return codePoint != NONE && !wordCharSet.isSeparator(codePoint) && !wordCharSet.isWhitespace(codePoint);
    }

    public boolean startsWithWordChar(CharSet wordCharSet)
    {
        // Reads one char from the editor, not from textAfter. Without a connection it gets "" and
        // returns false.
        final CharSequence textAfter = getTextAfter(1, 0);
        if (!TextUtils.isEmpty(textAfter))
        {
            final int first = Character.codePointAt(textAfter, 0);
            return !wordCharSet.isSeparator(first) && !wordCharSet.isWhitespace(first);
        }
        return false;
    }

    /**
     * Continuous when the mirrored cursor already equals the new selection. It is not continuous
     * when the mirror sits at the old selection and the selection moved, or when the new selection
     * is non-empty. Otherwise the sign products reject a mirrored cursor on the far side of the
     * move. For example, old 5, new 8, cursor 6 gives 3*(-2) < 0, so false, while cursor 10 gives
     * a positive product and passes.
     */
    private boolean isSelectionContinuous(int oldStart, int newStart, int oldEnd, int newEnd)
    {
        if (cursorStart == newStart && cursorEnd == newEnd)
        {
            return true;
        }

        if (cursorStart == oldStart && cursorEnd == oldEnd && (oldStart != newStart || oldEnd != newEnd))
        {
            return false;
        }

        if (newStart != newEnd)
        {
            return false;
        }

        if ((newStart - oldStart) * (cursorStart - newStart) < 0)
        {
            return false;
        }

        return (newEnd - oldEnd) * (cursorEnd - newEnd) >= 0;
    }

    public void syncCursor()
    {
        textChanged = false;
        // Reloads at most 1024 chars before the cursor and 40 after. textBefore is replaced only
        // when the editor returns text.
        final CharSequence tmpBefore = getTextBefore(1024, 0);
        final CharSequence tmpAfter = getTextAfter(40, 0);
        if (tmpBefore == null)
        {
            // A null result marks the cursor unknown and leaves both buffers as they were.
            cursorStart = cursorEnd = NONE;
        }
        else
        {
            textBefore.setLength(0);
            textBefore.append(tmpBefore);
            textAfter.setLength(0);
            if (tmpAfter != null) {
                textAfter.append(tmpAfter);
            }
            final InputConnection ic = service.getCurrentInputConnection();
            final CharSequence selectedText = ic != null ? ic.getSelectedText(0) : null;
            // The cursor is recomputed only when nothing is selected, or when the mirror already
            // holds a range.
            if (tmpBefore != null && (TextUtils.isEmpty(selectedText) || cursorEnd != cursorStart))
            {
                final int length = tmpBefore.length();
                // Under 1024 chars means the whole text before the cursor was returned, so its
                // length is the absolute offset. For example, 300 chars gives cursorStart 300.
                if (length < 1024)
                {
                    if (length > cursorStart || cursorStart < 1024)
                    {
                        boolean wasCollapsed = cursorStart == cursorEnd;
                        cursorStart = length;
                        // A collapsed cursor stays collapsed. A range keeps its end unless the new
                        // start passed it.
                        if (wasCollapsed || cursorStart > cursorEnd)
                        {
                            cursorEnd = cursorStart;
                        }
                    }
                }
            }
            else
            {
                // Selected text with a collapsed mirrored cursor leaves the offsets unknown.
                cursorEnd = cursorStart = NONE;
            }
        }
    }

    /**
     * Returns null for a missing connection or a null editor result, so callers check for it.
     */
    private CharSequence getTextBefore(int length, int flags)
    {
        final InputConnection ic = service.getCurrentInputConnection();
        return ic != null ? ic.getTextBeforeCursor(length, flags) : null;
    }

    private CharSequence getTextAfter(int length, int flags)
    {
        final InputConnection ic = service.getCurrentInputConnection();
        // Gives "" rather than null when there is no connection, although the editor itself may
        // still return null.
        return ic != null ? ic.getTextAfterCursor(length, flags) : "";
    }

    /**
     * Commits the predictor's output in place of the composing text and updates the mirror and
     * cursor to match.
     */
    @Override
    public CharSequence commitPrediction(CharSequence key, int newCursorPosition)
    {
        CharSequence out = null;
        final InputConnection ic = service.getCurrentInputConnection();
        if (ic == null)
        {
            out = null;
        }
        else
        {
            // The context wraps the live buffers, so the predictor sees the mirror before the
            // composing text is removed from it.
            PredictContext predictContext = new PredictContext(contextBuffer, key, textBefore, textAfter);
            predictContext.keyboardType = currentLanguage.languageId;
            predictContext.layout = currentLanguage.layout;
            predictContext.capitalize = currentLanguage.capitalize;
            out = predictor.getLabelFor(predictContext);

            // Composing length before the cursor, read while InputStateManager still holds the
            // composing word.
            int lengthBefore = InputStateManager.getInstance().getComposingLengthBeforeCursor();
            try
            {
                // Removes the composing chars from both sides of the cursor, then appends the
                // result. For example, composing "hel|lo" deletes 3 chars from textBefore and 2
                // from textAfter.
                textBefore.delete(textBefore.length() - lengthBefore, textBefore.length());
                textAfter.delete(0, InputStateManager.getInstance().getComposingLength() - lengthBefore);
                textBefore.append(out);
            }
            catch (Exception e)
            {
                // An out-of-range delete leaves the mirror partly patched and marks the cursor
                // unknown.
                cursorStart = cursorEnd = NONE;
            }
            if (out != null)
            {
                // For example, out "hello " (6) over 3 composing chars before the cursor gives
                // pendingCount 3, and the cursor moves 3 forward. This is why reset must come
                // after this line.
                pendingCount = out.length() - InputStateManager.getInstance().getComposingLengthBeforeCursor();
                if (cursorStart != NONE)
                {
                    cursorEnd = cursorStart += pendingCount;
                }
            }
            InputStateManager.getInstance().reset();
            ic.commitText(out, newCursorPosition);
            // Closes the batch edit opened by deleteBefore, so that deletion and this commit form
            // one editor batch.
            if (batchEditing)
            {
                if (service.getCurrentInputConnection() != null)
                {
                    batchEditing = false;
                    service.getCurrentInputConnection().endBatchEdit();
                }
            }
        }
        return out;
    }


    @Override
    public void commitChar(char code)
    {
        textChanged = true;
        // Only a space or a newline is appended to the mirror, but every char moves the cursor by
        // one. A space also disables InputState.
        if (code == ' ')
        {
            textBefore.append(" ");
            InputState.getInstance().setEnabled(false);
        }
        else if (code == '\n')
        {
            textBefore.append('\n');
        }
        cursorEnd = ++cursorStart;
        InputStateManager.getInstance().reset();
    }

    @Override
    public void commitText(CharSequence text)
    {
        if (!TextUtils.isEmpty(text))
        {
            textChanged = true;
        }
        // For example, composing "hel" replaced by "help" gives delta 1, and the text from the
        // composing-before-cursor index ("p") is appended. "help" replaced by "hel" gives -1, and
        // one char is deleted.
        int delta = text.length() - InputStateManager.getInstance().getComposingLength();
        cursorEnd = cursorStart += delta;
        if (delta < 0 && textBefore.length() >= Math.abs(delta))
        {
            textBefore.delete(textBefore.length() + delta, textBefore.length());
        }
        else
            textBefore.append(text.subSequence(
                    InputStateManager.getInstance().getComposingLengthBeforeCursor(), text.length()));
        // The committed text becomes the new composing text, so the next call's delta is measured
        // against it.
        InputStateManager.getInstance().setComposing(currentLanguage, text.toString(), false);
    }

    @Override
    public void deleteBefore(int length)
    {
        // The predictor decides from the mirror and language: -1 deletes one char, 1 inserts a
        // space, and any other result changes nothing.
        DeleteRequest pendingDeletion = new DeleteRequest(length, textBefore, textAfter, currentLanguage.languageId);
        pendingDeletion.capitalize = currentLanguage.capitalize;
        final int changeResult = predictor.getIndexFor(pendingDeletion);
        final InputConnection ic = service.getCurrentInputConnection();
        if (ic != null)
        {
            switch (changeResult)
            {
                case -1:
                    // Deletes one UTF-16 unit from the mirror and from the editor inside a batch
                    // edit that stays open until commitPrediction ends it.
                    cursorEnd = --cursorStart;
                    textBefore.deleteCharAt(textBefore.length() - 1);
                    batchEditing = true;
                    ic.beginBatchEdit();
                    ic.deleteSurroundingText(1, 0);
                    if (listener != null)
                        listener.onComposingCleared();
                    break;
                case 1:
                    // Inserts a space in the editor and the mirror instead of deleting, then
                    // disables InputState.
                    ic.commitText(" ", 1);
                    textBefore.append(" ");
                    cursorEnd = ++cursorStart;
                    InputState.getInstance().setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setSelection(int start, int end)
    {

    }

    @Override
    public void sendKeyCode(int keyCode)
    {
        textChanged = true;
        // Only KEYCODE_DEL moves the cursor back, and never below 0.
        if (keyCode == KeyEvent.KEYCODE_DEL && cursorStart > 0)
        {
            cursorEnd = --cursorStart;
        }
        // With nothing composing, the last code point is dropped from the mirror for any key code.
        // A surrogate pair removes two units.
        if (InputStateManager.getInstance().getComposingLength() == 0)
        {
            if (textBefore.length() > 0)
            {
                try
                {
                    int lastCodePointStart = textBefore.offsetByCodePoints(textBefore.length(), -1);
                    textBefore.delete(lastCodePointStart, textBefore.length());
                }
                catch (Exception e)
                {
                    // If trimming fails, the mirror is reloaded from the editor.
                    syncCursor();
                }
            }
        }
        else if (InputStateManager.getInstance().getComposingLength() > 0)
        {
            // While composing, the char is removed from the composing state and the mirror is left
            // as it is.
            InputStateManager.getInstance().deleteComposingChar();
        }

    }

    @Override
    public void finishComposing()
    {
        textChanged = true;
        if (textBefore.length() > 0)
        {
            // Drops one UTF-16 unit from the end of the mirror.
            textBefore.delete(textBefore.length() - 1, textBefore.length());
        }
    }

    public boolean endsWithSpace()
    {
        return textBefore.length() > 0 && textBefore.charAt(textBefore.length() - 1) == ' ';
    }

    public boolean startsWithSpace()
    {
        return textAfter.length() > 0 && textAfter.charAt(0) == ' ';
    }

    public boolean isNextCharLetter()
    {
        if (textAfter.length() > 0)
        {
            // Only the first UTF-16 unit after the cursor is tested.
            return Character.isLetterOrDigit(textAfter.charAt(0));
        } else return false;
    }

    public boolean isLastCharLetterOrDigit()
    {
        try
        {
            if (textBefore.length() > 0)
            {
                String composing = InputStateManager.getInstance().getComposingText();
                if (composing.length() == 0)
                {
                    return Character.isLetterOrDigit(textBefore.charAt(textBefore.length() - 1));
                }
                else if (composing.length() != textBefore.length())
                {
                    // Tests the char just before the composing text, on the assumption that it
                    // ends the mirror. For example, "go hel" with composing "hel" tests ' ' at
                    // index 2 and gives false.
                    int position = textBefore.length() - 1 - composing.length();
                    if (position >= 0 && position < textBefore.length())
                    {
                        return Character.isLetterOrDigit(textBefore.charAt(position));
                    }
                    else
                    {
                        // A composing text longer than the mirror makes the index negative, so the
                        // last char is tested. When the lengths are equal, the result is false.
                        return Character.isLetterOrDigit(textBefore.charAt(textBefore.length() - 1));
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        return false;
    }

    /**
     * @return true if the cursor sits between two letters or digits
     */
    @Override
    public boolean isComposing()
    {
        return isLastCharLetterOrDigit() && isNextCharLetter();
    }

    @Override
    public CharSequence getLastTextBefore(int length)
    {
        // Returns the last length chars of textBefore, or the whole buffer if it is shorter.
        return textBefore.length() >= length ? textBefore.substring(textBefore.length() - length) : textBefore.toString();
    }

    @Override
    public boolean isShifted()
    {
        // True while InputStateManager holds composing state.
        return !InputStateManager.getInstance().isEmpty();
    }


    @Override
    public boolean isFullscreen()
    {
        return InputState.getInstance().shouldSuggest(textBefore.toString(), currentLanguage.languageType);
    }

    @Override
    public boolean isInputViewShown()
    {
        return InputState.getInstance().isTextField();
    }

    @Override
    public void handleKey(LanguageConfig currentLanguage)
    {
        // Sets the language used by later word scans, predictions and deletions.
        this.currentLanguage = currentLanguage;
    }

    @Override
    public void commitString(String text)
    {
        // contextBuffer keeps its identity, so contexts built later see this text through
        // PredictContext.source.
        contextBuffer.setLength(0);
        contextBuffer.append(text);
    }

    public WordMatch getWordAtCursor(int languageType) {
        if (service.getCurrentInputConnection() != null) {
            // Flag 1 is InputConnection.GET_TEXT_WITH_STYLES. Up to 40 chars are read on each
            // side, straight from the editor.
            final CharSequence before = getTextBefore(40, 1);
            final CharSequence after = getTextAfter(40, 1);
            if (before != null && after != null) {
                int startIndex = before.length();
                // endIndex is the index of the last word char in after, so -1 means none.
                int endIndex = -1;
                while (startIndex > 0) {
                    final int c = Character.codePointBefore(before, startIndex);
                    if (isWordChar(c, CharSet.getInstance(), languageType)) {
                        startIndex -= Character.charCount(c);
                    } else {
                        break;
                    }
                }
                while (endIndex + 1 < after.length()) {
                    final int c = Character.codePointAt(after, endIndex + 1);
                    if (isWordChar(c, CharSet.getInstance(), languageType)) {
                        endIndex += Character.charCount(c);
                    } else {
                        break;
                    }
                }
                boolean isDigitWord;
                if (WordUtil.hasDigit(before, startIndex, before.length())
                        || WordUtil.hasDigit(after, 0, endIndex + 1)) {
                    isDigitWord = true;
                } else {
                    isDigitWord = false;
                }
                // Example: before "say hel" and after "lo there" give startIndex 4 and endIndex 1,
                // so the match is 4 to 9 in "say hello there", with the cursor at 7.
                return new WordMatch(WordUtil.concat(before, after),
                        startIndex, endIndex + before.length() + 1, before.length(), isDigitWord);
            }
        }

        return null;
    }

    public String getLastWord(int languageType) {
        try {
            InputConnection ic = service.getCurrentInputConnection();
            if (ic == null) {
                return null;
            }
            CharSequence before = textBefore;
            if (before == null) return null;
            // Needs a space somewhere in the mirror, otherwise the result is null.
            if (before.toString().contains(" ")) {
                int startIndex = before.length();

                // First skips the word at the cursor, then requires exactly one space before it.
                while (startIndex > 0) {
                    final int c = Character.codePointBefore(before, startIndex);
                    if (isWordChar(c, CharSet.getInstance(), languageType)) {
                        startIndex -= Character.charCount(c);
                    } else {
                        break;
                    }
                }
                if (startIndex <= 0) {
                    return null;
                }
                if (Character.codePointBefore(before, startIndex) != ' ') {
                    return null;
                }
                // Example: "good mor" skips "mor" to index 5, finds ' ', sets endIndex 4, then
                // scans back to 0, giving "good".
                final int endIndex = startIndex - 1;
                startIndex = startIndex - 1;
                if (startIndex <= 0) {
                    return null;
                }
                while (startIndex > 0) {
                    final int c = Character.codePointBefore(before, startIndex);
                    if (isWordChar(c, CharSet.getInstance(), languageType)) {
                        startIndex -= Character.charCount(c);
                    } else {
                        break;
                    }
                }

                return before.subSequence(startIndex,
                        endIndex).toString();
            }
        } catch (Exception e) {

        }

        return null;
    }


    /**
     * When a CharSet is available, a separator is never a word char. For UNSET, CharFilter accepts
     * every code point, so only separators stop the scans.
     */
    private static boolean isWordChar(int c, CharSet wordChars, int languageType) {
        if (wordChars == null) {
            return CharFilter.isValidChar(c, languageType);
        } else {
            return !wordChars.isSeparator(c) && CharFilter.isValidChar(c, languageType);
        }
    }

    /**
     * Recomputes the cursor the same way syncCursor does, but leaves textBefore and textAfter
     * untouched.
     */
    public void refreshSelection()
    {
        final InputConnection ic = service.getCurrentInputConnection();
        final CharSequence tmpBefore = getTextBefore(1024, 0);
        final CharSequence selectedText = ic != null ? ic.getSelectedText(0) : null;
        if (tmpBefore != null && (TextUtils.isEmpty(selectedText) || cursorEnd != cursorStart))
        {
            final int length = tmpBefore.length();
            if (length < 1024)
            {
                if (length > cursorStart || cursorStart < 1024)
                {
                    boolean wasCollapsed = cursorStart == cursorEnd;
                    cursorStart = length;
                    if (wasCollapsed || cursorStart > cursorEnd)
                    {
                        cursorEnd = cursorStart;
                    }
                }
            }
        }
        else
        {
            cursorEnd = cursorStart = NONE;
        }
    }

    /**
     * deleteBefore calls this after it deletes one char in its -1 case.
     */
    public interface ComposeListener
    {
        void onComposingCleared();
    }

}

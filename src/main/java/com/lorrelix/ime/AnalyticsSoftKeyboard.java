package com.lorrelix.ime;

import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.lantarex.ime.InputProcessor;
import com.google.analytics.a_2;
import com.lorrelix.baselibrary.utils.TextConverter;
import com.lorrelix.ime.autospace.InputController;
import com.lorrelix.ime.autospace.LanguageConfig;
import com.lorrelix.ime.autospace.TextComposer;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.softkeyboard.translate.TranslateViewContainer;
import com.lorrelix.view.KeyboardEditText;

/**
 * Sends every commit, composition, selection change and key through mInputHandler. It also logs
 * each committed string or key to InputProcessor history, so the history matches what reached the
 * editor.
 */
public abstract class AnalyticsSoftKeyboard extends SoftKeyboardBase {
    private static final String TAG2 = AnalyticsSoftKeyboard.class.getName();
    private boolean mSendingBackspace;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run after super.onCreate(), because the listener uses the service context. A
        // handler-driven delete is logged the same way as one backspace in deleteSurrounding.
        mInputHandler = new TextComposer(this);
        ((TextComposer) mInputHandler).setListener(() -> {
            a_2.a(getCurrentPackageName(), KeyEvent.KEYCODE_DEL);
            InputProcessor.getInstance(this).addHistory("\b");
        });
    }

    @Override
    public void onStartInputView(EditorInfo attr, boolean restarting) {
        mInputHandler.startInput(attr, restarting);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
                                  int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // The handler only tracks selection changes while the keyboard is visible. Cursor moves
        // made while it is hidden never reach it.
        if (isInputViewShown()) {
            mInputHandler.handleKeyEvent(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        }
    }

    public void setCandidateState(int wordCount) {
        mInputHandler.deleteBefore(wordCount);
    }

    public void updateComposingWord(String word) {
        mInputHandler.commitString(word);
    }

    public void commitTextWithTransform(CharSequence text, int newCursorPosition) {
        final CharSequence cs;
        // Transliteration takes precedence over font replacement. Both are skipped for password,
        // URI and e-mail fields.
        if (mTransliterate && !isSensitiveInputType()) {
            CharSequence te = text.toString();
            if ("TYPE_EN".equals(mTypeName)) {
                te = Environment.getInstance().applyLatinStyle(mEnCode, te.toString());
            } else if ("TYPE_AR".equals(mTypeName)) {
                te = Environment.getInstance().applyArabicStyle(mArCode, te.toString());
            }
            cs = te;
        } else if (Environment.getInstance().usesReplaceFont() && !isSensitiveInputType()) {
            CharSequence txt = text.toString();
            if (Environment.getInstance().isReplaceFont()) {
                txt = Environment.getInstance().replaceArabic(txt.toString());
            }
            if (Environment.getInstance().isEnReplaceFont()) {
                txt = Environment.getInstance().replaceLatin(txt.toString());
            }
            cs = txt;
        } else {
            cs = text;
        }
        CharSequence textWrapper = "";
        // When the cursor-visible flag is set, the text is transliterated before it is passed to
        // commitPrediction.
        if (KeyboardEditText.getCursorVisibleFlag()) {
            textWrapper = mInputHandler.commitPrediction(TextConverter.transliterate(cs.toString()), newCursorPosition);
        } else {
            textWrapper = mInputHandler.commitPrediction(cs, newCursorPosition);
        }
        // A trailing space in textWrapper makes the commit end with a space. For example,
        // textWrapper "salom " and text "a" commit "a ". History and commitText both take text,
        // not cs.
        if (!TextUtils.isEmpty(textWrapper) && textWrapper.toString().endsWith(" ")) {
            InputProcessor.getInstance(this).addHistory(text + " ");
            commitText(text + " ");
        } else {
            InputProcessor.getInstance(this).addHistory("" + text);
            commitText("" + text);
        }
    }

    // Password, URI and e-mail text fields get their text unchanged.
    protected boolean isSensitiveInputType() {
        EditorInfo editor = getCurrentInputEditorInfo();
        boolean flag = ((editor.inputType
                & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT);
        if (flag) {
            int variation = editor.inputType & InputType.TYPE_MASK_VARIATION;
            if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                    variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                    variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                return true;
            }
            if (variation == InputType.TYPE_TEXT_VARIATION_URI ||
                    variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                    variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every character sent here is followed by a separate space, which is both logged and
     * committed.
     */
    @Override
    public void sendKeyChar(char charCode) {
        mInputHandler.commitChar(charCode);
        super.sendKeyChar(charCode);
        InputProcessor.getInstance(this).addHistory(" ");
        commitText(" ");
    }

    public void setComposingTextWithTransform(CharSequence text, int newCursorPosition) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // Keeps the raw text, before any style or font change.
            mLastComposingText = text.toString();
            // Any exception from the connection or the handler is swallowed. In that case
            // setupSkin does not run for this update.
            try {
                CharSequence cs;
                if (!isSensitiveInputType()) {
                    if (mTransliterate) {
                        CharSequence te = text.toString();
                        if ("TYPE_EN".equals(mTypeName)) {
                            te = Environment.getInstance().applyLatinStyle(mEnCode, te.toString());
                        } else if ("TYPE_AR".equals(mTypeName)) {
                            te = Environment.getInstance().applyArabicStyle(mArCode, te.toString());
                        }
                        cs = te;
                    } else if (Environment.getInstance().usesReplaceFont()) {
                        CharSequence txt = text.toString();
                        if (Environment.getInstance().isReplaceFont()) {
                            txt = Environment.getInstance().replaceArabic(txt.toString());
                        }
                        if (Environment.getInstance().isEnReplaceFont()) {
                            txt = Environment.getInstance().replaceLatin(txt.toString());
                        }
                        cs = txt;
                    } else {
                        cs = text;
                    }
                } else {
                    cs = text;
                }
                mInputHandler.commitText(cs);
                ic.setComposingText(cs, newCursorPosition);
                setupSkin();
            } catch (Exception e) {

            }
        }
    }

    public void setSelectionAndNotify(int start, int end) {
        final InputConnection ic = getCurrentInputConnection();
        // Negative bounds are ignored, and the handler is then left unchanged. The handler is
        // updated before the editor so both see the same selection.
        if (ic != null && start >= 0 && end >= 0) {
            mInputHandler.setSelection(start, end);
            ic.setSelection(start, end);
        }
    }

    public void sendKeyCode(int keyCode) {
        mInputHandler.sendKeyCode(keyCode);
        // mSendingBackspace is true only while the DEL events are being sent. This lets
        // getCurrentInputConnection pick the app's connection for them when the translate box is
        // empty.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            mSendingBackspace = true;
        }
        sendDownUpKeyEvents(keyCode);
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            mSendingBackspace = false;
        }
        a_2.a(getCurrentPackageName(), keyCode);
        InputProcessor.getInstance(this).addHistory(keyCode);
    }

    public abstract void commitText(CharSequence text);

    public void deleteSurrounding(int before, int after) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // Composition is finished before deleting, so the deletion counts from committed text.
            // Only the before count is logged, one backspace per character; after is not logged.
            mInputHandler.finishComposing();
            ic.deleteSurroundingText(before, after);
            for (int i = 0; i < before; i++) {
                a_2.a(getCurrentPackageName(), KeyEvent.KEYCODE_DEL);
                InputProcessor.getInstance(this).addHistory("\b");
            }
        }
    }

    public void finishComposing() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    public CharSequence getSelectedTextFlags(int flags) {
        InputConnection ic = getCurrentInputConnection();
        // Returns "" rather than null when there is no connection. getExtractedTextSafe returns
        // null in the same case.
        return ic != null ? ic.getSelectedText(flags) : "";
    }

    public ExtractedText getExtractedTextSafe(ExtractedTextRequest eq, int flags) {
        InputConnection ic = getCurrentInputConnection();
        return ic != null ? ic.getExtractedText(eq, flags) : null;
    }

    public CharSequence getCandidateText(int flag, int i) {
        return mInputHandler.getLastTextBefore(flag);
    }

    /**
     * Gives "UNKNOW" instead of the base class's "" when no editor info is available.
     */
    @Override
    public String getCurrentPackageName() {
        try {
            return getCurrentInputEditorInfo().packageName;
        } catch (Exception e) {
        }
        return "UNKNOW";
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        a_2.c(this);
    }

    public boolean isCandidateShown() {
        return mInputHandler.isComposing();
    }

    public boolean isSuggestionEnabled() {
        return mInputHandler.isShifted();
    }

    public boolean isAutoCapEnabled() {
        return mInputHandler.isFullscreen();
    }

    public boolean isPredictionEnabled() {
        return mInputHandler.isInputViewShown();
    }

    public String getLastComposingText() {
        return mLastComposingText;
    }

    public void sendEvent(int i, String text, int i1, boolean b) {
        mInputHandler.handleKey(new LanguageConfig(i, i1, text, b));
    }

    /**
     * Starts as "" and is only ever set from text.toString(), so getLastComposingText never
     * returns null.
     */
    private String mLastComposingText = "";
    protected InputController mInputHandler;

    /**
     * Uses the app's connection unless the cursor-visible flag is set and no translation is in
     * progress. A backspace sent while the translate input is empty also goes to the app's
     * connection. Everything else goes to the translate connection.
     */
    @Override
    public InputConnection getCurrentInputConnection() {
        if (!KeyboardEditText.getCursorVisibleFlag() || TranslateViewContainer.translating) {
            return super.getCurrentInputConnection();
        }
        if (mSendingBackspace && TranslateViewContainer.emptyInput) {
            return super.getCurrentInputConnection();
        }
        return createTranslateInputConnection();
    }

    protected abstract InputConnection createTranslateInputConnection();

    protected abstract void setupSkin();

    protected String mTypeName;
    protected int mEnCode;
    protected int mArCode;
    protected boolean mTransliterate;
}

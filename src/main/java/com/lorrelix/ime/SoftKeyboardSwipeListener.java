package com.lorrelix.ime;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import com.google.android.voiceime.e;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.ime.language.LanguageHelper;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.setting.permission.PermissionChecker;
import com.lorrelix.setting.permission.PermissionRequestActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.speech.SpeechRecognizerHelper;
import com.lorrelix.speech.VoicePopup;

import java.util.List;

public abstract class SoftKeyboardSwipeListener extends SoftKeyboardSwitchedListener {
    private static final String TAG4 = SoftKeyboardSwipeListener.class.getName();
    private PopupWindow mVoicePopup;
    private e mVoiceInput;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStartInputView(EditorInfo attr, boolean restarting) {
        super.onStartInputView(attr, restarting);
    }

    @Override
    public void onSwipeLeft(Keyboard.KeyInfo2 key) {
        // a swipe on the space key switches the language
        if (key != null && key.codes[0] == -7) {
            if (!isSymbolKeyboard()) {
                resetSwipeState();
                applyShiftState(true);
                new EventTracker(this).setEventId("onSwipeSpaceKey").putParam("from", Integer.toString(inputState.languageId)).putParam("to", "left").send();
            }
        }
        // A left swipe on a -5 key is sent as code -101 with no codes array. Other text keys are
        // sent as a normal press of their first code.
        if (key != null && key.codes[0] == -5) {
            onKeyPressed(-101, key, 0, null, true);
        } else if (key != null && key.text != null && !key.isModifier()) {
            onKeyPressed(key.codes[0], key, 0, key.codes, true);
        }
    }

    @Override
    public void onSwipeRight(Keyboard.KeyInfo2 key) {
        // On the symbol layouts, a -7 key is not a language switch. It falls through and is
        // handled like any other text key.
        if (key != null && key.codes[0] == -7 && !isSymbolKeyboard()) {
            resetSwipeState();
            applyShiftState(false);
            new EventTracker(this).setEventId("onSwipeSpaceKey").putParam("from", Integer.toString(inputState.languageId)).putParam("to", "right").send();
        } else if (key != null && key.text != null && !key.isModifier()) {
            onKeyPressed(key.codes[0], key, 0, key.codes, true);
        }
    }

    @Override
    public void onSwipeUp(Keyboard.KeyInfo2 key) {
        if (key != null && key.text != null && !key.isModifier()) {
            onKeyPressed(key.codes[0], key, 0, key.codes, true);
        }
    }

    @Override
    public void onSwipeDown(Keyboard.KeyInfo2 key) {
        if (key != null && key.text != null && !key.isModifier()) {
            onKeyPressed(key.codes[0], key, 0, key.codes, true);
        }
    }

    /**
     * The symbol layouts are recognised only by the names "symbolA" and "symbolB". With no
     * keyboard manager the answer is false.
     */
    private boolean isSymbolKeyboard() {
        if (getKeyboardManager() != null) {
            String name = getKeyboardManager().getName();
            if ("symbolA".equals(name) || "symbolB".equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * left picks the direction through the language list. The keyboard is refreshed after the id
     * changes, so it shows the new language.
     */
    private void applyShiftState(boolean left) {
        inputState.languageId = LanguageHelper.nextLanguageId(inputState.languageId, left);
        refreshKeyboard();
    }

    @Override
    public boolean onSwipeUnhandled(Keyboard.KeyInfo2 key) {
        return false;
    }

    /**
     * Needs both an activity that handles ACTION_RECOGNIZE_SPEECH and SpeechRecognizer
     * availability. Without RECORD_AUDIO permission, a permission request is started and false is
     * returned. The popup is built once and then reused.
     */
    protected boolean startVoiceInput() {
        // check speech recognizer exist or not on this device
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(recognizerIntent, 0);
        if (resolveInfos.size() > 0 && SpeechRecognizer.isRecognitionAvailable(this)) {
            if (PermissionChecker.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                if (mVoicePopup == null) {
                    mVoicePopup = new VoicePopup(this, getKeyboardContainer());
                }
                mVoicePopup.showAtLocation(getKeyboardContainer(), Gravity.BOTTOM, 0, 0);
                return true;
            } else {
                // record audio permission check
                PermissionRequestActivity.start(Manifest.permission.RECORD_AUDIO,
                        "", getString(R.string.voice_permissioon_hint));
            }
        } else {
            Log.d("VoiceInput", " no activity can receive recongizerIntent");
            ToastUtils.showLong(BaseApp.appContext, R.string.google_voice_no_active_hint);
            new EventTracker(this).setEventId("VoiceRecognize").putParam("result", "Google Voice Empty").send();
        }
        return false;
    }

    protected abstract View getVoiceAnchorView();

    protected void dismissVoiceInput() {
        // The popup is set to null after dismissal, so the next startVoiceInput builds a new one
        // on the current container.
        if (mVoicePopup != null) {
            mVoicePopup.dismiss();
        }
        SpeechRecognizerHelper.destroy();
        mVoicePopup = null;
    }

}

/*
 * Shows a dimmed popup over the keyboard that runs one speech recognition session and types the
 * result. Showing the popup through showAtLocation starts recognition, using the host's layout
 * name as the language. Lifting or cancelling a touch on the keyboard container stops listening.
 * The RecognitionListener callbacks then update the status text, start the side animations, or
 * switch to the error panel. On results the first candidate is committed through the host and the
 * popup dismisses; on error the popup stays open until the error text is tapped.
 */
package com.lorrelix.speech;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.common.FontUtils;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.Logger;
import com.lorrelix.ime.SoftKeyboardSwipeListener;
import com.lorrelix.ime.view.KeyboardViewContainerView;
import com.lorrelix.softkeyboard.KeyboardContainer;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.ArrayList;

public class VoicePopup extends PopupWindow {
    private static final String TAG = "VoicePopup";
    private static final String TAG_SPEECH = "SpeechRecognition";
    private final SoftKeyboardSwipeListener host;
    private final TextView textIndicator;
    private final ImageView midIndicator;
    private final ImageView errorIndicator;
    private final ImageView leftIndicator;
    private final ImageView rightIndicator;
    private final TextView errorText;
    private final StringBuilder textBuffer = new StringBuilder();
    /**
     * Registered on the keyboard container in the constructor. It stops the shared recognizer when
     * a touch ends or is cancelled, but only while this popup is showing, so keyboard touches
     * while the popup is hidden leave recognition alone.
     */
    private final KeyboardContainer.TouchListener touchListener = new KeyboardContainer.TouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            if (isShowing() && (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)) {
                SpeechRecognizerHelper.stopListening();
            }
        }
    };
    /**
     * Only onBeginningOfSpeech, onEndOfSpeech, onError and onResults change the UI; the other
     * callbacks only log.
     */
    private RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle bundle) {
            Log.d(TAG, "onReadyForSpeech");
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d(TAG, "onBeginningOfSpeech");
            // The casts that follow require the left and right indicator backgrounds in
            // popup_voice to be AnimationDrawables. Any other drawable type would throw
            // ClassCastException here.
            textIndicator.setText(R.string.voice_input);
            ((AnimationDrawable) leftIndicator.getBackground()).start();
            ((AnimationDrawable) rightIndicator.getBackground()).start();
        }

        @Override
        public void onRmsChanged(float v) {
            Log.d(TAG, "onRmsChanged");
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
            Log.d(TAG, "onBufferReceived");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech");
            textIndicator.setText(R.string.voice_reconginzing);
        }

        @Override
        public void onError(int i) {
            Log.d(TAG, "onError");
            // Two messages are shown. The status line gets the code-specific text from
            // getErrorMessage, and showError puts a fixed string into the tappable error text that
            // closes the popup.
            textIndicator.setText(getErrorMessage(i));
            new EventTracker(BaseApp.appContext).setEventId("VoiceRecognize").putParam("result", "onError").send();
            showError(host.getString(R.string.voice_know));
        }

        @Override
        public void onResults(Bundle results) {
            Log.d(TAG, "onResults");
            new EventTracker(BaseApp.appContext).setEventId("VoiceRecognize").putParam("result", "onSuccess").send();
            ArrayList<String> nBest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // A missing or empty candidate list commits nothing and leaves the popup open.
            // Otherwise only the first of up to three candidates is used.
            if (null != nBest && nBest.size() > 0) {
                String result = nBest.get(0);
                host.commitText(result);
                textIndicator.setText("");
                dismiss();
            }
        }

        @Override
        public void onPartialResults(Bundle bundle) {
            Log.d(TAG, "onPartialResults");
        }

        @Override
        public void onEvent(int i, Bundle bundle) {
            Log.d(TAG, "onEvent");
        }
    };

    public VoicePopup(SoftKeyboardSwipeListener host, KeyboardViewContainerView keyboardViewContainerView) {
        super(host);
        this.host = host;
        View contentView = LayoutInflater.from(host).inflate(R.layout.popup_voice, null);
        textIndicator = (TextView) contentView.findViewById(R.id.txt_indicator);
        midIndicator = (ImageView) contentView.findViewById(R.id.img_indicator_mid);
        errorIndicator = (ImageView) contentView.findViewById(R.id.img_indicator_error);
        leftIndicator = (ImageView) contentView.findViewById(R.id.img_indicator_left);
        rightIndicator = (ImageView) contentView.findViewById(R.id.img_indicator_right);

        errorText = (TextView) contentView.findViewById(R.id.txt_error);
        // Tapping the error text is the way out after an error, because onError does not dismiss
        // the popup.
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textIndicator.setText("");
                dismiss();
            }
        });

        setContentView(contentView);
        FontUtils.applyFont(contentView);
        SoundManager.getInstance().disableFeedback(contentView);
        // The size is read once, at construction, so the popup matches the container as it was
        // measured then. A container that has not been laid out yet gives zero.
        setWidth(keyboardViewContainerView.getWidth());
        setHeight(keyboardViewContainerView.getHeight());
        setTouchable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(0xAA000000));

        keyboardViewContainerView.addTouchListener(touchListener);
    }


    /**
     * Tries each voice search settings screen in order and stops at the first one that starts. An
     * exception is logged and the next name is tried. Returns false only when all five fail.
     */
    public boolean startVoiceSearchSettings() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName[] componentNames = {
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.settingsui.VoiceSearchPreferences"),
                new ComponentName("com.google.android.voicesearch", "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.velvet.ui.settings.SettingsActivity")
        };

        for (ComponentName name : componentNames) {
            try {
                intent.setComponent(name);
                host.startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Recognition starts right after the window is shown, so every show begins a new session.
        super.showAtLocation(parent, gravity, x, y);
        startRecognition();
    }

    private void startRecognition() {
        showListening();
        String language = host.getLayoutName();
        // With no layout name, the method returns after showListening and leaves the listening
        // indicators visible without starting the recognizer.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        new EventTracker(BaseApp.appContext).setEventId("VoiceRecognize").putParam("type", language + "").send();
        SpeechRecognizerHelper.startListening(host, language, recognitionListener);
    }

    /**
     * The three listening indicators use INVISIBLE, so they keep their layout space while the
     * error icon and text are shown.
     */
    private void showError(String error) {
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
        errorIndicator.setVisibility(View.VISIBLE);
        leftIndicator.setVisibility(View.INVISIBLE);
        rightIndicator.setVisibility(View.INVISIBLE);
        midIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses showError. The error icon uses GONE, while the error text uses INVISIBLE.
     */
    private void showListening() {
        errorText.setVisibility(View.INVISIBLE);
        errorIndicator.setVisibility(View.GONE);
        leftIndicator.setVisibility(View.VISIBLE);
        rightIndicator.setVisibility(View.VISIBLE);
        midIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a SpeechRecognizer error code to a user message. Codes not listed keep the general
     * string set first. Audio, client, busy and server errors share one failure message, the two
     * network errors share the timeout message, and a speech timeout is reported the same way as
     * no match. For example, the ERROR_CLIENT that SpeechRecognizerHelper reports when starting
     * fails gives voice_recongnize_fail.
     */
    public String getErrorMessage(int error) {
        String message = host.getString(R.string.voice_cannot_recongnized);
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = host.getString(R.string.voice_recongnize_fail);
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = host.getString(R.string.voice_recongnize_fail);
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = host.getString(R.string.voice_no_permission);
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = host.getString(R.string.voice_net_timeout);
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = host.getString(R.string.voice_net_timeout);
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = host.getString(R.string.voice_result_no_match);
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = host.getString(R.string.voice_recongnize_fail);
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = host.getString(R.string.voice_recongnize_fail);
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = host.getString(R.string.voice_result_no_match);
                break;
        }
        return message;
    }
}

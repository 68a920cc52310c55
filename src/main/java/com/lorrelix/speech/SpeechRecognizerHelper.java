/*
 * Keeps one process-wide SpeechRecognizer in a static field and drives it through static calls.
 * startListening creates the recognizer on first use, builds a free-form recognition intent for
 * the given language, and starts it. stopListening ends audio capture. destroy releases the
 * recognizer, so the next startListening creates a new one. startListening and stopListening are
 * synchronized on the class.
 */
package com.lorrelix.speech;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

public class SpeechRecognizerHelper {
    private static SpeechRecognizer recognizer;
    private static Intent recognitionIntent = null;

    /**
     * The listener is attached only here. Later startListening calls reuse the recognizer together
     * with the listener that was passed when it was created.
     */
    private static synchronized void createRecognizer(Context context, RecognitionListener recognitionListener) {
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(recognitionListener);
    }

    public static synchronized void startListening(Context context, String language, RecognitionListener recognitionListener) {
        try {
            if (null == recognizer) {
                createRecognizer(context, recognitionListener);
            }
            recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Asks the recognizer for up to three candidate transcriptions.
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            recognizer.startListening(recognitionIntent);
        } catch (Exception e) {
            // Failures are logged and reported to the caller's listener as a client error.
            Log.d("SpeechRecognition", e.getMessage() + "");
            if (recognitionListener != null) {
                recognitionListener.onError(SpeechRecognizer.ERROR_CLIENT);
            }
        }
    }

    public static synchronized void stopListening() {
        if (recognizer != null) {
            try {
                recognizer.stopListening();
            } catch (Exception e) {
                Log.e("SpeechRecognizer", e.getMessage() + "error");
            }
        }
    }

    /**
     * The field is cleared only after destroy returns normally. If destroy throws, the old
     * recognizer stays in the field and is reused.
     */
    public static void destroy() {
        if (recognizer != null) {
            try {
                recognizer.destroy();
                recognizer = null;
            } catch (Exception e) {
                Log.e("SpeechRecognizer", e.getMessage() + "error");
            }
        }

    }
}

package com.lorrelix.start;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.util.ClipboardMonitor;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.keyboard.KeyboardViewWithMiniKeyboard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for the keyboard, as the system does it: it creates the input method service
 * that the manifest names, starts input on an EditText's connection, shows the input view in a
 * window and touches keys on the keyboard view.
 */
public class KeyboardHost {
    public final Activity activity;
    public final EditText field;
    public final InputMethodService service;
    public final View inputView;

    /**
     * Key names beside the labels: the codes of the keys that show a sign.
     */
    private static final String[][] NAMED_KEYS = {{"shift", "-1"}, {"delete", "-5"}, {"space", "-7"},
            {"enter", "10"}, {"symbol", "-10"}, {"page", "-100"}, {"abc", "-6"}, {"board", "-69"}, {"voice", "-66"}};

    public KeyboardHost(int inputType) throws Exception {
        // Each start is a new process on a device: the clipboard watcher of an earlier start is gone.
        Field clipboardWatcher = ClipboardMonitor.class.getDeclaredField("instance");
        clipboardWatcher.setAccessible(true);
        clipboardWatcher.set(null, null);
        // The device's speech recogniser: an app that answers the recognise intent and its service.
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.example";
        recognizer.activityInfo.name = "Recognizer";
        packages.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        ResolveInfo recognition = new ResolveInfo();
        recognition.serviceInfo = new ServiceInfo();
        recognition.serviceInfo.packageName = "speech.example";
        recognition.serviceInfo.name = "RecognitionService";
        packages.addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognition);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        field.setInputType(inputType);
        activity.setContentView(field);
        field.requestFocus();
        // The system gives the window focus; without it the editor drops the keys that the input method sends.
        field.getViewRootImpl().windowFocusChanged(true);
        idle();
        Intent intent = new Intent("android.view.InputMethod").setPackage(activity.getPackageName());
        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends InputMethodService> type = (Class<? extends InputMethodService>)
                Class.forName(services.get(0).serviceInfo.name);
        service = Robolectric.setupService(type);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = activity.getPackageName();
        Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        startInput.setAccessible(true);
        startInput.invoke(service, connection, editorInfo, false);
        inputView = service.onCreateInputView();
        activity.addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        service.onStartInputView(editorInfo, false);
        idle();
    }

    public KeyboardView keyboardView() {
        return findKeyboardView(inputView);
    }

    private static KeyboardView findKeyboardView(View view) {
        if (view instanceof KeyboardView) {
            return (KeyboardView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyboardView found = findKeyboardView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The key that shows this label, or that the name (shift, delete, space, enter, symbol, page,
     * abc, board, voice) stands for.
     */
    public Keyboard.KeyInfo2 key(String name) {
        String code = null;
        for (String[] named : NAMED_KEYS) {
            if (named[0].equals(name)) {
                code = named[1];
            }
        }
        for (Keyboard.KeyInfo2 key : keyboardView().getKeyboard().getKeys()) {
            if (code != null ? key.codes[0] == Integer.parseInt(code)
                    : key.text != null && name.contentEquals(key.text)) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key " + name + " on " + keyboardView().getKeyboard().getName());
    }

    /**
     * Touches the key in its middle and lifts the finger.
     */
    public void press(String name) {
        swipe(name, 0);
    }

    /**
     * Swipes from the key's middle by dx pixels, fast enough to count as a fling; 0 is a touch.
     */
    public void swipe(String name, int dx) {
        swipe(name, dx, 0);
    }

    /** Swipes from the key's middle by dx and dy pixels. */
    public void swipe(String name, int dx, int dy) {
        Keyboard.KeyInfo2 key = key(name);
        KeyboardView view = keyboardView();
        float x = key.left + key.width / 2f + view.getPaddingLeft();
        float y = key.top + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; (dx != 0 || dy != 0) && step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / 4f, y + dy * step / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /**
     * Holds a finger on the key until it is a long press; if that shows a popup, the finger slides
     * onto the popup's first key before it lifts. Returns the popup's keys.
     */
    public List<String> hold(String name) throws ReflectiveOperationException {
        Keyboard.KeyInfo2 key = key(name);
        KeyboardView view = keyboardView();
        float x = key.left + key.width / 2f + view.getPaddingLeft();
        float y = key.top + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        List<String> popup = new ArrayList<>();
        Method miniKeyboard = KeyboardViewWithMiniKeyboard.class.getDeclaredMethod("getMiniKeyboard");
        miniKeyboard.setAccessible(true);
        KeyboardView mini = (KeyboardView) miniKeyboard.invoke(view);
        if (mini != null && mini.isShown()) {
            for (Keyboard.KeyInfo2 each : mini.getKeyboard().getKeys()) {
                popup.add(String.valueOf(each.text));
            }
            // The view hands its touches to the popup moved by the popup's offsets.
            Keyboard.KeyInfo2 first = mini.getKeyboard().getKeys().get(0);
            x = first.left + first.width / 2f + mini.getPaddingLeft() + offset(view, "popupOffsetX2");
            y = first.top + first.height / 2f + mini.getPaddingTop() + offset(view, "popupOffsetY2");
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return popup;
    }

    private static int offset(KeyboardView view, String name) throws ReflectiveOperationException {
        Field offset = KeyboardViewWithMiniKeyboard.class.getDeclaredField(name);
        offset.setAccessible(true);
        return offset.getInt(view);
    }

    /**
     * Clicks the view of the input view that has this id name (a switch), or the row it sits in.
     */
    public void tap(String idName) {
        View view = inputView.findViewById(id(idName));
        // A switch toggles itself when tapped.
        while (!view.hasOnClickListeners() && !(view instanceof Checkable) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Taps the candidate that shows this word, or else any shown view with this text (a board's
     * symbol, quick text or pasted text).
     */
    public void pick(String word) {
        View item = candidate(word);
        int[] at = center(item);
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(at(item, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0)));
        item.dispatchTouchEvent(at(item, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0], at[1], 0)));
        idle();
    }

    /**
     * Clicks the shown view with this text, or the row or cell it sits in, as a tap on a panel
     * (mini settings, the emoji panel) does.
     */
    public void click(String text) {
        View view = shown(inputView, text);
        if (view == null) {
            throw new IllegalArgumentException("no shown " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Holds a finger on the candidate until it is a long press, then drags it onto the view with
     * this id name and lifts the finger there.
     */
    public void drag(String word, String targetId) {
        View item = candidate(word);
        int[] from = center(item);
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(at(item, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0)));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        idle();
        int[] to = center(inputView.findViewById(id(targetId)));
        long now = SystemClock.uptimeMillis();
        for (int step = 1; step <= 4; step++) {
            item.dispatchTouchEvent(at(item, MotionEvent.obtain(down, now + step * 10, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * step / 4f, from[1] + (to[1] - from[1]) * step / 4f, 0)));
        }
        item.dispatchTouchEvent(at(item, MotionEvent.obtain(down, now + 50, MotionEvent.ACTION_UP, to[0], to[1], 0)));
        idle();
    }

    /**
     * The words the candidate bar shows.
     */
    public List<String> candidates() {
        return words("recyclerView");
    }

    /**
     * The words the transliteration bar shows.
     */
    public List<String> transliterations() {
        return words("transliterate_recycler");
    }

    private List<String> words(String listId) {
        return shownTexts(inputView.findViewById(id(listId)));
    }

    /**
     * The texts that the shown rows of a list show, a row's first text each.
     */
    public static List<String> shownTexts(ViewGroup list) {
        List<String> words = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            TextView text = firstText(list.getChildAt(i));
            if (text != null) {
                words.add(text.getText().toString());
            }
        }
        return words;
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * The candidate, or the transliteration, that shows this word.
     */
    private View candidate(String word) {
        for (String list : new String[]{"recyclerView", "transliterate_recycler"}) {
            ViewGroup group = inputView.findViewById(id(list));
            for (int i = 0; i < group.getChildCount(); i++) {
                View item = group.getChildAt(i);
                if (item instanceof TextView && word.contentEquals(((TextView) item).getText())) {
                    return item;
                }
            }
        }
        View shown = findText(inputView, word);
        if (shown == null) {
            throw new IllegalArgumentException("no candidate " + word + " in " + candidates());
        }
        return shown;
    }

    /**
     * The shown view, or the clickable row around it, that shows this text.
     */
    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.isClickable() ? row : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /**
     * The event, given in window coordinates, as the view sees it; its raw coordinates stay.
     */
    private static MotionEvent at(View view, MotionEvent event) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        event.offsetLocation(-at[0], -at[1]);
        return event;
    }

    private int id(String idName) {
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    /**
     * The user allows the microphone on the permission screen.
     */
    public void allowMicrophone() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The device's recogniser answers the recognition that the keyboard started: with the text as its first
     * result, or with "no match" where the text is empty. Returns the language that the keyboard asked for.
     */
    public String say(String text) {
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (recognizer == null) {
            throw new IllegalStateException("the keyboard started no recognition");
        }
        ShadowSpeechRecognizer recognition = Shadows.shadowOf(recognizer);
        String language = recognition.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
        if (text.isEmpty()) {
            recognition.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        } else {
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(text)));
            recognition.triggerOnResults(results);
        }
        idle();
        return language;
    }

    /**
     * Copies a text to the clipboard, as another app would.
     */
    public void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", text));
        idle();
    }

    /**
     * Lets answers from the stand-in server, which come on other threads, arrive and show.
     */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            // Time passes as it does on a device, so that work posted for later (an image loader's batch) runs.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    public String text() {
        return field.getText().toString();
    }

    public String layout() {
        return keyboardView().getKeyboard().getName();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }
}

package com.lorrelix.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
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
            {"enter", "10"}, {"symbol", "-10"}, {"page", "-100"}, {"abc", "-6"}};

    public KeyboardHost(int inputType) throws Exception {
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
     * abc) stands for.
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
        Keyboard.KeyInfo2 key = key(name);
        KeyboardView view = keyboardView();
        float x = key.left + key.width / 2f + view.getPaddingLeft();
        float y = key.top + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Swipes from the key's middle by dx pixels, fast enough to count as a fling.
     */
    public void swipe(String name, int dx) {
        Keyboard.KeyInfo2 key = key(name);
        KeyboardView view = keyboardView();
        float x = key.left + key.width / 2f + view.getPaddingLeft();
        float y = key.top + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 4f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /**
     * Clicks the view of the input view that has this id name.
     */
    public void tap(String idName) {
        inputView.findViewById(id(idName)).performClick();
        idle();
    }

    /**
     * Taps the candidate that shows this word.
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
        List<String> words = new ArrayList<>();
        ViewGroup list = inputView.findViewById(id(listId));
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                words.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return words;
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
        throw new IllegalArgumentException("no candidate " + word + " in " + candidates());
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

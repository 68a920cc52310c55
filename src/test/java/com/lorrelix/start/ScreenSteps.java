package com.lorrelix.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start's steps on an activity: ID clicks the shown view with that id name, text:TEXT the shown view with that
 * text (_ stands for a space), long:ID holds a finger on a view, type:ID=TEXT types into a field, wait lets answers
 * from the stand-in server arrive. Views are looked for in the latest dialog first, then in the activity.
 * The system's part: system:enable turns this app's keyboard on as the system settings screen does, system:choose
 * makes it the current one as the input method picker does; the screen then gets the window focus back.
 * file:PATH answers the screen's last request for a result (a file picker's) with that file.
 */
public final class ScreenSteps {
    private ScreenSteps() {
    }

    public static void run(Activity activity, String step) throws InterruptedException {
        if (step.equals("wait")) {
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            return;
        }
        if (step.startsWith("file:")) {
            ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(step.substring(5)))));
        } else if (step.startsWith("system:")) {
            ResolveInfo ime = activity.getPackageManager().queryIntentServices(
                    new Intent("android.view.InputMethod").setPackage(activity.getPackageName()), 0).get(0);
            InputMethodInfo info = new InputMethodInfo(activity.getPackageName(), ime.serviceInfo.name, "keyboard", null);
            ShadowInputMethodManager manager = Shadows.shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.setInputMethodInfoList(Collections.singletonList(info));
            manager.setEnabledInputMethodInfoList(Collections.singletonList(info));
            if (step.equals("system:choose")) {
                Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, info.getId());
            }
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            activity.onWindowFocusChanged(true);
        } else if (step.startsWith("type:")) {
            String[] idAndText = step.substring(5).split("=", 2);
            EditText field = (EditText) find(activity, idAndText[0]);
            // A tap gives the field the focus before the keys type into it; Robolectric keeps the activity's apart.
            field.requestFocus();
            Shadows.shadowOf(activity).setCurrentFocus(field);
            field.setText(idAndText[1].replace("_", " "));
        } else if (step.startsWith("long:")) {
            View view = find(activity, step.substring(5));
            long down = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        } else {
            View shown = find(activity, step);
            View view = shown;
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            // With no clickable view around it, the touch goes to the view itself (its own touch listener).
            if (!view.isClickable()) {
                view = shown;
            }
            // A touch on a disabled view does nothing.
            if (view.isEnabled() && !view.performClick()) {
                long down = SystemClock.uptimeMillis();
                float x = view.getWidth() / 2f;
                float y = view.getHeight() / 2f;
                view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static View find(Activity activity, String what) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), what) : null;
        if (found == null) {
            found = find(activity.getWindow().getDecorView(), what);
        }
        // Scrolled to its end, a list may load its next page: the finger goes on once it has come.
        for (int pass = 0; found == null && pass < 2; pass++) {
            if (pass > 0) {
                run(activity, "wait");
            }
            for (RecyclerView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
                for (int i = 0; found == null && i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    ShadowLooper.idleMainLooper();
                    found = find(list, what);
                }
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no shown view " + what);
        }
        return found;
    }

    private static View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (what.startsWith("text:") ? view instanceof TextView
                && ((TextView) view).getText().toString().equals(what.substring(5).replace("_", " "))
                : view.getId() > 0 && what.equals(name(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = find(group.getChildAt(i), what);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE && ((RecyclerView) view).getAdapter() != null) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The id's name; the framework's own ids (android:id/content and the like) are not the app's and have none. */
    private static String name(View view) {
        if (view.getId() >>> 24 == 0x01) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            return "";
        }
    }
}

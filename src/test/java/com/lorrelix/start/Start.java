package com.lorrelix.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/**
 * The start: the host's part only. Under Robolectric it starts the manifest's launcher activity, or the activity
 * named by -Dstart, with extras from -Dextra.KEY=text, -Dint.KEY=number, -Dbool.KEY=true|false and a data URI
 * from -Ddata (a view link), takes it through onResume, prints the visible views with their texts and writes a PNG screenshot
 * to -Dshot (target/start.png). The stand-in server for the app's hosts is started first.
 * Run: mvn -q test -Dtest=Start -Dstart=com.lorrelix.update.UpdateActivity -Dextra.KEY=VALUE
 * -Dtaps lists steps on the screen (see ScreenSteps), and -Dkeys then opens the keyboard after them; "follow" goes on to the activity
 * started last, "follow:NAME" to the one of that class name, and "back" returns from it to the screen below, handing
 * on its result.
 *
 * With -Dstart=keyboard it starts the manifest's input method on an EditText (-Dfield=number for a number field)
 * and presses the keys that -Dkeys lists, split by spaces: a key's label, or shift, delete, space, enter, symbol,
 * page, abc, board, voice; hold:KEY long-presses a key and takes the popup's first key, allow allows the microphone
 * on the permission screen, say:TEXT answers the keyboard's recognition with TEXT (say: with an error); swipe-left:KEY and swipe-right:KEY swipe on a key, tap:ID clicks a view of the keyboard by its id
 * name, click:TEXT clicks a panel's item by its text, pick:WORD taps a candidate (or any shown text; _ stands for a space), drag:WORD>ID long-presses a candidate and drags it onto a
 * view, copy:TEXT copies a text as another app would, wait lets answers from the stand-in server arrive. It prints the field's text, the layout shown and the keyboard's views, and writes the screenshot.
 * Run: mvn -q test -Dtest=Start -Dstart=keyboard -Dkeys="shift s a l o m"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        if ("keyboard".equals(System.getProperty("start"))) {
            startKeyboard();
            return;
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = launchIntent(context);
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        ShadowLooper.idleMainLooper();
        List<Intent> started = new ArrayList<>();
        collectStarted(activity, started);
        Deque<Activity> below = new ArrayDeque<>();
        for (String step : System.getProperty("taps", "").trim().split(" +")) {
            if (step.equals("back") && !below.isEmpty()) {
                Activity finished = activity;
                activity = below.pop();
                ShadowActivity shadow = Shadows.shadowOf(finished);
                Shadows.shadowOf(activity).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                ShadowLooper.idleMainLooper();
            } else if (step.startsWith("follow")) {
                Intent next = started.get(started.size() - 1);
                for (Intent each : started) {
                    if (each.getComponent() != null && step.equals("follow:" + each.getComponent().getShortClassName().replaceAll(".*\\.", ""))) {
                        next = each;
                    }
                }
                started.clear();
                below.push(activity);
                activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
                ShadowLooper.idleMainLooper();
            } else if (!step.isEmpty()) {
                ScreenSteps.run(activity, step);
            }
            collectStarted(activity, started);
        }
        if (System.getProperty("keys") != null) {
            startKeyboard();
            return;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        print(root, "");
        screenshot(root, System.getProperty("shot", "target/start.png"));
    }

    /** Prints each activity that the activity started since the last call and adds it to the list. */
    private static void collectStarted(Activity activity, List<Intent> started) {
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; started.add(next)) {
            System.out.println("started: " + (next.getComponent() != null
                    ? next.getComponent().getClassName() : next.getAction() + " " + next.getData()));
        }
    }

    private static void startKeyboard() throws Exception {
        KeyboardHost host = new KeyboardHost("number".equals(System.getProperty("field"))
                ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        for (String key : System.getProperty("keys", "").trim().split(" +")) {
            if (key.startsWith("swipe-left:")) {
                host.swipe(key.substring(11), -300);
            } else if (key.startsWith("swipe-right:")) {
                host.swipe(key.substring(12), 300);
            } else if (key.startsWith("hold:")) {
                System.out.println("popup: " + host.hold(key.substring(5)));
            } else if (key.startsWith("pick:")) {
                host.pick(key.substring(5).replace("_", " "));
            } else if (key.startsWith("drag:")) {
                String[] wordAndTarget = key.substring(5).split(">");
                host.drag(wordAndTarget[0], wordAndTarget[1]);
            } else if (key.startsWith("click:")) {
                host.click(key.substring(6).replace("_", " "));
            } else if (key.startsWith("copy:")) {
                host.copy(key.substring(5).replace("_", " "));
            } else if (key.startsWith("say:")) {
                System.out.println("recognition language: " + host.say(key.substring(4).replace("_", " ")));
            } else if (key.equals("allow")) {
                host.allowMicrophone();
            } else if (key.equals("wait")) {
                host.settle();
            } else if (key.startsWith("tap:")) {
                host.tap(key.substring(4));
            } else if (!key.isEmpty()) {
                host.press(key);
            }
        }
        host.settle();
        System.out.println("== " + host.service.getClass().getName() + " on an EditText");
        System.out.println("field: \"" + host.text() + "\"");
        System.out.println("layout: " + host.layout());
        System.out.println("candidates: " + host.candidates());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent sent; (sent = Shadows.shadowOf(host.service).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + (sent.getComponent() != null ? sent.getComponent().getClassName()
                    : sent.getAction() + " " + sent.getType() + " " + sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        }
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("popup window:");
            print(popup.getContentView(), "  ");
        }
        print(host.inputView, "");
        screenshot(host.inputView, System.getProperty("shot", "target/start.png"));
    }

    private static Intent launchIntent(Context context) {
        String name = System.getProperty("start", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity: name one with -Dstart");
        }
        for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
            String key = property.getKey().toString();
            String value = property.getValue().toString();
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring(6), value);
            } else if (key.startsWith("int.")) {
                intent.putExtra(key.substring(4), Integer.parseInt(value));
            } else if (key.startsWith("bool.")) {
                intent.putExtra(key.substring(5), Boolean.parseBoolean(value));
            }
        }
        String data = System.getProperty("data");
        if (data != null) {
            intent.setData(Uri.parse(data)).setAction(Intent.ACTION_VIEW);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Prints each visible view: its class, its id's name and its text (a web view's page address). */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static void screenshot(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}

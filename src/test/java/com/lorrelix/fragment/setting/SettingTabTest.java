package com.lorrelix.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.lorrelix.MainActivity;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.setting.FontSettingActivity;
import com.lorrelix.setting.FontTestActivity;
import com.lorrelix.share.FloatShareActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The main screen's settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

    @Test
    public void checkForUpdateOffersTheServersNewerVersionForDownload() throws Exception {
        StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ScreenSteps.run(activity, "wait");
        ScreenSteps.run(activity, "check_update");
        ScreenSteps.run(activity, "wait");
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next.getAction() + " " + next.getDataString());
        }
        assertTrue(started.toString(), started.contains(Intent.ACTION_VIEW + " https://ver.updates.example/files/apk/uzbek-keyboard-1.5.0.apk"));
    }

    @Test
    public void shareTextComesFromTheServerInTheSettingsRowAndTheFloatingPanel() throws Exception {
        StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ScreenSteps.run(activity, "wait");
        ScreenSteps.run(activity, "share");
        String text = "Type Uzbek in Latin and Cyrillic with Uzbek Keyboard.\n\nhttps://ver.updates.example/files/apk/uzbek-keyboard-1.5.0.apk";
        assertEquals(text, sharedText(shadowOf(activity).getNextStartedActivity()));

        FloatShareActivity panel = Robolectric.setupActivity(FloatShareActivity.class);
        ScreenSteps.run(panel, "telegram");
        assertEquals(text, sharedText(shadowOf(panel).getNextStartedActivity()));
        assertTrue(panel.isFinishing());
        FloatShareActivity closed = Robolectric.setupActivity(FloatShareActivity.class);
        ScreenSteps.run(closed, "close_button");
        for (Intent next; (next = shadowOf(closed).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, next.getAction());
        }
        assertTrue(closed.isFinishing());
    }

    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void choosingAKeyboardFontSavesItAndOpensTheTestField() throws Exception {
        FontSettingActivity screen = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        ScreenSteps.run(screen, "text:abcd");
        assertEquals("defaultEn", PrefUtils.getString(screen, "DEFAULT_EN_FONT", ""));
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(FontTestActivity.class.getName(), test.getComponent().getClassName());
        FontTestActivity field = Robolectric.buildActivity(FontTestActivity.class, test).setup().get();
        assertTrue(field.findViewById(R.id.input).hasFocus());
        ScreenSteps.run(field, "root");
        assertTrue(field.isFinishing());
    }
}

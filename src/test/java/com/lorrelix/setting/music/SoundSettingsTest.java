package com.lorrelix.setting.music;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.text.InputType;

import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import server.StandInServer;

/**
 * The sound screen: its switches are kept and the keyboard follows them on key presses; the
 * server's sound pack downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest {

    private static void setVibration(boolean on) {
        ActivityController<VoVSettingActivity> screen = Robolectric.buildActivity(VoVSettingActivity.class).setup();
        android.widget.CompoundButton vibrate = screen.get().findViewById(R.id.cbVibrate);
        if (vibrate.isChecked() != on) {
            vibrate.performClick();
        }
        screen.pause().stop().destroy();
    }

    private static boolean vibratesOnAKey() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
        host.press("a");
        return shadowOf(vibrator).isVibrating();
    }

    @Test
    public void theKeyboardVibratesOnlyWhileTheSwitchIsOn() throws Exception {
        setVibration(true);
        assertTrue(vibratesOnAKey());
        setVibration(false);
        assertFalse(vibratesOnAKey());
    }

    @Test
    public void theServersSoundPackDownloads() throws Exception {
        StandInServer.start();
        VoVSettingActivity screen = Robolectric.buildActivity(VoVSettingActivity.class).setup().get();
        File pack = new File(screen.getFilesDir(), "music/drops/default.wav");
        for (int i = 0; i < 100 && !pack.exists(); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertTrue(pack.exists());
    }
}

package com.lorrelix.setting.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.InputType;

import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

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
    public void withNoSoundPackAKeyPlaysTheNextNotesOfTheChosenSong() throws Exception {
        ActivityController<VoVSettingActivity> screen = Robolectric.buildActivity(VoVSettingActivity.class).setup();
        android.widget.CompoundButton sound = screen.get().findViewById(R.id.cbKeySound);
        if (!sound.isChecked()) {
            sound.performClick();
        }
        screen.get().findViewById(R.id.button3).performClick();
        screen.pause().stop().destroy();
        // The keyboard runs in a process of its own.
        ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
        List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        host.press("a");
        host.press("b");
        for (int i = 0; i < 40 && played.size() < 2; i++) {
            Thread.sleep(50);
        }
        // fur_elise begins with one note a line.
        assertEquals(2, played.size());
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

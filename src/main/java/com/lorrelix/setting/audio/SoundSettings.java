/*
 * Keeps the keyboard's sound, vibration, volume and chosen-script settings in static fields that
 * mirror preferences written through PrefUtils. The first getInstance call stores the context and
 * loads all four values from storage. Each setter updates its field and writes the preference at
 * once, so the getters never touch storage. The setters write with the stored context, so
 * getInstance has to have run before any setter is used.
 */
package com.lorrelix.setting.audio;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PrefUtils;

public class SoundSettings {
    // keys
    private static final String KEY_SOUND = "Sound";
    private static final String KEY_VIBRATE = "Vibrate";
    private static final String KEY_CHOSEN_SCRIPT = "ChosenScript";
    private static final String KEY_VOLUME = "Volume";

    // defaults
    private static final boolean DEFAULT_SOUND = false;
    private static final boolean DEFAULT_VIBRATE = false;
    private static final int DEFAULT_VOLUME = 70;
    private static final String DEFAULT_SCRIPT = "system";

    // settings
    private static boolean soundEnabled = DEFAULT_SOUND;
    private static boolean vibrateEnabled = DEFAULT_VIBRATE;
    private static int volume = DEFAULT_VOLUME;
    private static String chosenScript = DEFAULT_SCRIPT;

    // preference manager
    private static SoundSettings instance = null;
    /**
     * Context kept from the first getInstance call; every setter writes its preference with it.
     */
    private static Context context = null;

    private SoundSettings(Context ctx) {
        context = ctx;
        loadSettings();
    }

    /**
     * Only the first call builds the object and loads stored values. Later calls return that same
     * object without reloading, even when passed another context.
     */
    public static SoundSettings getInstance(Context ctx) {
        if (instance == null)
            instance = new SoundSettings(ctx);
        return instance;
    }

    public static String getChosenScript() {
        return chosenScript;
    }

    public static void setChosenScript(String newVal) {
        chosenScript = newVal;
        PrefUtils.putString(context, KEY_CHOSEN_SCRIPT, newVal);
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean newVal) {
        soundEnabled = newVal;
        PrefUtils.putBoolean(context, KEY_SOUND, newVal);
    }

    public static boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public static void setVibrateEnabled(boolean newVal) {
        vibrateEnabled = newVal;
        PrefUtils.putBoolean(context, KEY_VIBRATE, newVal);
    }

    /**
     * Effective playback volume is the stored volume while sound is on and 0 otherwise. For
     * example, a volume of 70 with sound off gives 0, and with sound on gives 70.
     */
    public static int getCurrentVolume() {
        return (soundEnabled ? volume : 0);
    }

    public static int getVolume() {
        return volume;
    }

    public static void setVolume(int newVal) {
        volume = newVal;
        PrefUtils.putInt(context, KEY_VOLUME, newVal);
    }

    /**
     * Each key falls back to its default when nothing is stored, so a fresh install reads sound
     * off, vibrate off, volume 70 and script "system".
     */
    private static void loadSettings() {
        soundEnabled = PrefUtils.getBoolean(context, KEY_SOUND, DEFAULT_SOUND);
        vibrateEnabled = PrefUtils.getBoolean(context, KEY_VIBRATE, DEFAULT_VIBRATE);
        chosenScript = PrefUtils.getString(context, KEY_CHOSEN_SCRIPT, DEFAULT_SCRIPT);
        volume = PrefUtils.getInt(context, KEY_VOLUME, DEFAULT_VOLUME);
    }

}

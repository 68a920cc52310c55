/*
 * Keeps the keyboard list and stores each keyboard's enabled flag in a private SharedPreferences
 * file, keyed by keyboard name. The constructor copies each stored flag onto its KeyboardInfo,
 * defaulting to enabled. setKeyboardEnabled changes both the object and the stored value. Lookup
 * is a linear scan by name, and the first match wins.
 */
package com.lorrelix.keyboard.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

public class KeyboardRegistry {

    private static final String TAG = KeyboardRegistry.class.getName();

    public static final String PREFS_NAME = "KEYBOARDS_INFO";

    private SharedPreferences prefs;

    private List<KeyboardInfo> keyboards;

    KeyboardRegistry(@NonNull Context context, @NonNull List<KeyboardInfo> keyboards) {
        this.keyboards = keyboards;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (KeyboardInfo keyboardInfo : keyboards) {
            keyboardInfo.setEnabled(prefs.getBoolean(keyboardInfo.getName(), true));
        }
    }

    public KeyboardInfo findKeyboard(@NonNull String keyboardName) {
        // An empty name, or an empty or missing list, returns null without scanning.
        if (TextUtils.isEmpty(keyboardName) || keyboards == null || keyboards.isEmpty()) {
            return null;
        }
        for (KeyboardInfo keyboardInfo : keyboards) {
            if (keyboardInfo == null) {
                continue;
            }
            if (keyboardName.equals(keyboardInfo.getName())) {
                return keyboardInfo;
            }
        }
        return null;
    }

    public boolean setKeyboardEnabled(@NonNull String keyboardName, boolean enable) {
        KeyboardInfo info = findKeyboard(keyboardName);
        if (info == null) {
            return false;
        }
        info.setEnabled(enable);
        // commit writes synchronously and returns whether the write succeeded; the in-memory flag
        // has already changed either way.
        return prefs.edit().putBoolean(keyboardName, enable).commit();
    }

    public List<KeyboardInfo> getKeyboards() {
        return keyboards;
    }

}

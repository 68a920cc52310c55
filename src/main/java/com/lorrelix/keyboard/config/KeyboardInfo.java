/*
 * Settings for one keyboard: name, layout string, resource id, mode, language, enabled flag and
 * scale, all changeable through setters. The name is the key KeyboardRegistry uses for lookup and
 * for storing the enabled flag in preferences. enabled stays false until a registry sets it.
 */
package com.lorrelix.keyboard.config;

public class KeyboardInfo {

    private String name;
    private String layout;
    private int resId;
    private int mode;
    private String language;
    private boolean enabled;
    private float scale;

    /**
     * Uses a scale of 1.
     */
    public KeyboardInfo(String name, String layout, int resId, int mode, String language) {
        this.name = name;
        this.layout = layout;
        this.resId = resId;
        this.mode = mode;
        this.language = language;
        this.scale = 1;
    }

    public KeyboardInfo(String name, String layout, int resId, int mode, String language, float scale) {
        this.name = name;
        this.layout = layout;
        this.resId = resId;
        this.mode = mode;
        this.language = language;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    /**
     * Renaming changes which stored flag KeyboardRegistry reads and writes for this keyboard.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}

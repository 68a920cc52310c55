/*
 * Application base that publishes itself in a static field on create, builds the KeyboardRegistry
 * from the subclass's keyboards and loads the preview flag, which defaults to true. setShowPreview
 * stores the flag, and reloadRegistry builds a new registry that rereads the enabled flags.
 */
package com.lorrelix.keyboard.config;

import android.app.Application;

import com.lorrelix.baselibrary.utils.PrefUtils;

import java.util.List;

public abstract class KeyboardApp extends Application {

    public static KeyboardApp instance;

    private static final String PREVIEW_PREF_KEY = "IS_SHOW_PREVIEW";

    private boolean showPreview;

    public boolean isShowPreview() {
        return showPreview;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
        PrefUtils.putBoolean(this, PREVIEW_PREF_KEY, isShowPreview());
    }

    private KeyboardRegistry registry;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registry = new KeyboardRegistry(this, createKeyboards());
        showPreview = PrefUtils.getBoolean(this, PREVIEW_PREF_KEY, true);
    }

    public KeyboardRegistry getRegistry() {
        return registry;
    }

    /**
     * Called from onCreate and from reloadRegistry; the registry keeps the returned list and sets
     * each entry's enabled flag.
     */
    protected abstract List<KeyboardInfo> createKeyboards();

    public void reloadRegistry() {
        registry = new KeyboardRegistry(this, createKeyboards());
    }

}

package com.lorrelix.baseapp;

import android.content.Context;

import com.lorrelix.constants.ResourceLists;
import com.lorrelix.ime.language.LanguageHelper;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardInfo;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

/**
 * The application. Keeps the application context in appContext for the code that has no context
 * of its own, and gives the keyboard registry this app's layouts.
 */
public class BaseApp extends KeyboardApp {

    public static Context appContext;

    @Override
    public void onCreate() {
        appContext = this;
        super.onCreate();
        // The built-in skins, named by the locale's titles, and the skin lists the keyboard picks from.
        SkinManager.loadPresetSkins(this, getString(R.string.skin_fantasy), getString(R.string.skin_grass),
                getString(R.string.skin_classic));
        SkinManager.setupSkinLists(this, ResourceLists.getSkinZipNames(), ResourceLists.getIconFileNames(), true);
    }

    @Override
    protected List<KeyboardInfo> createKeyboards() {
        return LanguageHelper.buildLanguageList(this);
    }
}

package com.lorrelix.baseapp;

import android.content.Context;

import com.lorrelix.ime.language.LanguageHelper;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardInfo;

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
    }

    @Override
    protected List<KeyboardInfo> createKeyboards() {
        return LanguageHelper.buildLanguageList(this);
    }
}

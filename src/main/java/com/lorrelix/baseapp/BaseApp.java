package com.lorrelix.baseapp;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps the application context in appContext for the code that has no context
 * of its own.
 */
public class BaseApp extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}

package com.lorrelix.util;

import android.app.Application;

import com.lorrelix.facebook.FacebookHelper;

/**
 * Starts the SDKs that the app reports to, once the main screen is up.
 */
public class AppInitializer {

    public static void init(Application application) {
        FacebookHelper.initialize(application);
    }
}

package com.lorrelix.util;

import android.app.Application;

import com.lorrelix.baseapp.GifAlbumUpdater;
import com.lorrelix.baseapp.SkinUpdater;
import com.lorrelix.facebook.FacebookHelper;
import com.lorrelix.setting.FeedReplyChecker;

import rx.Subscriber;

/**
 * Starts the SDKs that the app reports to, once the main screen is up, and brings the installed
 * GIF albums and the current skin up to the server's newer versions; fetches the replies to the
 * user's feedback.
 */
public class AppInitializer {

    public static void init(Application application) {
        FacebookHelper.initialize(application);
        new GifAlbumUpdater().checkUpdate(application);
        FeedReplyChecker.check(application);
        SkinUpdater.updateSkin(application, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean updated) {
            }
        });
    }
}

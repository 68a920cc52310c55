/*
 * Passes the application or a context to Facebook SDK calls, the second with the event name
 * "sendFriendRequest"; each call sits in a try block whose exceptions are only written to the
 * debug log under the tag "Facebook", so callers never see a failure.
 */
package com.lorrelix.facebook;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;

public class FacebookHelper {


    public static void initialize(Application application) {
        try {
            FacebookSdk.sdkInitialize(application);
            AppEventsLogger.activateApp(application);
        } catch (Exception e) {
            // Prefixing "" turns a null exception message into the text "null" rather than passing
            // null to Log.d.
            Log.d("Facebook", "" + e.getMessage());
        }

    }

    public static void sendFriendRequestEvent(Context context) {

        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent("sendFriendRequest");
        } catch (Exception e) {
            Log.d("Facebook", "" + e.getMessage());
        }


    }
}

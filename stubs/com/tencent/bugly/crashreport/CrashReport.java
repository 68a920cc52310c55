// Stand-in for the Bugly crash-report SDK, which no package registry serves: a caught exception that the code
// reports is written to the log instead of being sent.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    public static void postCatchedException(Throwable thr) {
        Log.w("CrashReport", "caught exception", thr);
    }
}

// Stand-in for the analytics SDK that the keyboard reports key use to (an obfuscated name that no package registry
// serves): it counts the keys typed in each app and, when the input view closes, writes the counts to the log
// instead of sending them.
package com.google.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final Map<String, Integer> KEYS_BY_APP = new HashMap<>();

    /** One key typed in the app with this package name. */
    public static synchronized void a(String packageName, int keyCode) {
        KEYS_BY_APP.merge(packageName, 1, Integer::sum);
    }

    /** Reports and clears the counts. */
    public static synchronized void c(Context context) {
        if (!KEYS_BY_APP.isEmpty()) {
            Log.d("Analytics", "keys typed by app: " + KEYS_BY_APP);
            KEYS_BY_APP.clear();
        }
    }
}

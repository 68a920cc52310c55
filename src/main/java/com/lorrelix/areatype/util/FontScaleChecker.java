/*
 * Detects that the system font scale has changed since the last check and then shows a dialog
 * offering to act on it. The last seen scaledDensity is kept in shared preferences. Each call
 * compares the stored value with the current one, shows the dialog only when a stored value exists
 * and differs, and then saves the current value. Button order follows the area type held in
 * AreaState, and the positive button runs the supplied callback.
 */
package com.lorrelix.areatype.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.areatype.AreaTypeDef;
import com.lorrelix.areatype.R;
import com.lorrelix.areatype.widget.CustomDialog;

public class FontScaleChecker {
    private static final String DENSITY_KEY = "CURRENT_SYSTEM_SCALED_DENSITY";

    /**
     * All three arguments must be non-null, or the call does nothing. hostToken is the window
     * token the dialog attaches to.
     */
    public static void checkScaledDensity(Context context, IBinder hostToken, final Handler.Callback onSubmit) {
        if (context != null && hostToken != null && onSubmit!=null) {
            try {
                SharedPreferences preference = context.getSharedPreferences("weiyu_SoftKeyboard", Context.MODE_PRIVATE);
                // A stored 0 means no value has been saved yet. Example: the first call saves 2.0
                // and shows nothing; a later call that sees 2.5 shows the dialog and saves 2.5;
                // the next call at 2.5 does nothing.
                float old = preference.getFloat(DENSITY_KEY, 0f);
                float now = context.getResources().getDisplayMetrics().scaledDensity;
                if (old != 0f) {
                    if (now != old) {

                        @AreaTypeDef int areaType = AreaState.getAreaType();
                        // Area types 1, 2, 4, 5 and 11 get right-to-left button order; every other
                        // type keeps the default order.
                        boolean rtl = areaType == 1
                                || areaType == 2
                                || areaType == 4
                                || areaType == 11
                                || areaType == 5;

                        new CustomDialog(context)
                                .create()
                                .setWindowToken(hostToken)
                                .setButtonsRtl(rtl)
                                .setMessage(context.getString(R.string.font_change_msg))
                                .setNegativeButton(context.getString(R.string.font_change_no),null)
                                .setPositiveButton(context.getString(R.string.font_change_need), new CustomDialog.ButtonClickListener() {
                                    @Override
                                    public boolean onButtonClick(CustomDialog dialog, View view) {
                                        // The callback receives null as its message. Returning
                                        // false then lets CustomDialog dismiss the dialog after
                                        // the callback runs.
                                        onSubmit.handleMessage(null);
                                        return false;
                                    }
                                })
                                .show();
                    }
                }
                // Runs whether or not the dialog was shown, so the prompt appears once per change
                // rather than on every later call.
                if (old != now) {
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putFloat(DENSITY_KEY, now);
                    editor.apply();
                }
            } catch (Exception e) {
                // Any failure, including one from building or showing the dialog, is printed and
                // swallowed, so the caller never sees it.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

        }
    }

}

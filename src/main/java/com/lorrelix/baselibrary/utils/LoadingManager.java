/*
 * Holds one loading dialog for the whole process behind a lazily created singleton. init shows a
 * fresh non-cancelable dialog, and release dismisses it. Since there is only one instance, a later
 * init from any screen replaces the dialog shown by an earlier one.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.baselibrary.base.LoadingDialog;

public class LoadingManager {

    private LoadingDialog helper;

    private LoadingManager() {

    }

    public static LoadingManager getInstance() {
        return BaseManagerHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class BaseManagerHolder {

        private static final LoadingManager INSTANCE = new LoadingManager();
    }

    public void init(Context context) {
        try {
            // Each call dismisses any earlier dialog before creating a new one.
            release();
            helper = new LoadingDialog(context);
            helper.setCancelOnTouchOutside(false);
            helper.show();
        } catch (Exception e) {
            // Exceptions while showing are only printed, leaving helper set to whatever had been
            // assigned before the failure.
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void release() {
        try {
            // The dialog is dismissed when showing; the reference is always cleared.
            if(helper != null && helper.isShowing()) {
                helper.dismiss();
            }
        } catch (Exception e) {
            Log.e("LoadingManager", Log.getStackTraceString(e));
        } finally {
            helper = null;
        }
    }
}

/*
 * Checks, by matching package names in InputMethodManager lists, whether this app's own package is
 * an enabled input method and whether it is the current default one. Any exception from the
 * manager counts as "not found".
 */
package com.lorrelix.util;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public final class InputMethodUtil {

    /**
     * Only enabled methods are scanned, and any exception yields false instead of propagating.
     */
    public static boolean isInputMethodEnabled(Context context, InputMethodManager inputMethodManager) {
        boolean contains = false;
        String packageName = context.getPackageName();
        try {
            List<InputMethodInfo> enabledMethodList = inputMethodManager.getEnabledInputMethodList();
            for (InputMethodInfo methodInfo : enabledMethodList) {
                if (packageName.equals(methodInfo.getPackageName())) {
                    contains = true;
                    break;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return contains;
    }

    /**
     * The secure setting holds an input method id, so this package's entry is looked up first and
     * its id compared; the result is false when the package has no entry.
     */
    public static boolean isDefaultInputMethod(Context context, InputMethodManager inputMethodManager) {
        InputMethodInfo inputMethodInfo = findInputMethodInfo(context.getPackageName(), inputMethodManager);
        String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return inputMethodInfo != null && inputMethodInfo.getId().equals(defaultInputMethod);
    }

    /**
     * Searches every installed method, not just the enabled ones, and returns the first match by
     * package.
     */
    public static InputMethodInfo findInputMethodInfo(String packageName, InputMethodManager inputMethodManager) {
        try {
            List<InputMethodInfo> methodList = inputMethodManager.getInputMethodList();
            for (InputMethodInfo methodInfo : methodList) {
                if (packageName.equals(methodInfo.getPackageName())) {
                    return methodInfo;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

}

/*
 * Callback receiving a single boolean result.
 */
package com.lorrelix.baselibrary.callback;

public interface BooleanCallback {
    void onResult(boolean res);
}

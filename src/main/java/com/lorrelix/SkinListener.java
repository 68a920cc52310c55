/*
 * Declares two no-argument callbacks, onStart and onFinish, that implementers must provide.
 */
package com.lorrelix;

public interface SkinListener {
    void onStart();

    void onFinish();
}

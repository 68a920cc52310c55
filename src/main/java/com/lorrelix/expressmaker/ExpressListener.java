/*
 * Callback interface with one readiness signal and one that carries a file path.
 */
package com.lorrelix.expressmaker;

public interface ExpressListener {
    void onReady();

    void onFileReady(String path);

}

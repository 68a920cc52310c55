/*
 * Contract between the loader and its view: a trigger to load, and the per-tab icon display.
 */
package com.lorrelix.expressmaker.loader;

import android.content.Context;

import java.util.List;

public class LoaderContract {
    public interface LoadCallback {
        void onLoaded();
    }

    public interface LoadView {
        void showIcons(int position, List<String> paths);

        Context getContext();
    }
}

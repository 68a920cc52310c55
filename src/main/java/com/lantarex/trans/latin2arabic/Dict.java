/*
 * Java wrapper over a native latin2arabic lookup library that is loaded once, when the class is
 * initialised. loadFromAssets must succeed before search can return anything: it passes the
 * bundled asset's file descriptor, offset and length to native code. search looks up a key's
 * index, asks how many results it has, then reads them one by one. Errors are caught and turned
 * into false or an empty list.
 */
package com.lantarex.trans.latin2arabic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.getkeepsafe.relinker.ReLinker;
import com.lorrelix.baseapp.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class Dict {
    private static final String LIBRARY_NAME = "latin2arabic";
    private static final String ASSET_FILE_NAME = "latin2arabic.png";

    static {
        try {
            System.loadLibrary(LIBRARY_NAME);
        } catch (UnsatisfiedLinkError e) {
            ReLinker.loadLibrary(BaseApp.appContext, LIBRARY_NAME);
        }
    }

    public static boolean loadFromAssets(Context context) {
        boolean result = false;
        try {
            // openFd needs the asset to be stored uncompressed in the package; the offset and
            // length then locate the dictionary's bytes inside that file.
            AssetFileDescriptor afd = context.getAssets().openFd(ASSET_FILE_NAME);
            try {
                result = loadFd(afd.getParcelFileDescriptor().getFd(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor is closed as soon as the native load returns, whether it
                // succeeded or not.
                afd.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final List<String> search(String key) {
        List<String> results = new ArrayList<>();
        try {
            int index = findIndex(key);
            // A negative index means the key was not found, and the list stays empty.
            if (index >= 0) {
                int resultCount = getResultCount(index);
                if (resultCount >= 0) {
                    for (int i = 0; i < resultCount; i++) {
                        results.add(getResult(index, i));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return results;
    }

    private static final boolean load(String fileName) {
        return nativeLoad(fileName);
    }

    private static final int findIndex(String key) {
        return nativeFind(key);
    }

    private static final int getResultCount(int index) {
        return nativeGetResultCount(index);
    }

    private static final String getResult(int index, int subIndex) {
        return nativeGetResult(index, subIndex);
    }

    private static final boolean loadFd(int fd, long offset, long len) {
        return nativeLoadFd(fd, offset, len);
    }

    private static final native boolean nativeLoad(String fileName);
    private static final native boolean nativeReset();
    private static final native int nativeFind(String key);
    private static final native int nativeGetResultCount(int index);
    private static final native String nativeGetResult(int index, int subIndex);
    private static final native boolean nativeLoadFd(int fd, long offset, long len);
}

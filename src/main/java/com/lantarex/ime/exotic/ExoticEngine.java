/*
 * Java front end for a native prediction engine loaded from a shared library. A single shared
 * instance holds the current language, loads that language's dictionaries, then forwards key
 * input, prediction and result queries to static native methods. loadResources must run after
 * getInstance has set the language, because every dictionary path is built from it. Only the main
 * dictionary sets mDictsLoaded, and nearly every query returns a fixed default (0, -1, false or an
 * empty string) while it is false. Successful user word and phrase additions share a static
 * counter that periodically writes the user dictionary back to app storage.
 */
package com.lantarex.ime.exotic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.lantarex.ime.InputProcessor;
import com.lantarex.ime.exotic.dict.DictUpdateManager;
import com.lantarex.ime.exotic.dict.model.MoreDict;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.util.Logger;

import java.io.IOException;
import java.util.List;

public class ExoticEngine implements InputProcessor.Engine {

    /**
     * Library name used by the ReLinker fallback in the static initializer; the first load attempt
     * passes the same name as a literal.
     */
    private static final String LIB = "babelfish_exotic";

    private static final String TAG = "ExoticEngine";
    /**
     * Appended to the language to form the main dictionary's asset name; the asset is handed to
     * native code as a descriptor, start offset and length.
     */
    private static final String STATIC_DICT_SUFFIX = ".png";
    private static final String WORD2EMOJI_SUFFIX = ".w2e.png";
    /**
     * Suffix of the user dictionary file in the app files directory, loaded by loadUserDict and
     * rewritten by saveUserDict.
     */
    private static final String DYNAMIC_DICT_SUFFIX = ".bin";

    /**
     * Lazily created shared instance whose language is overwritten by every getInstance call.
     */
    private static ExoticEngine sExoticEngine;
    /**
     * Successful user word and phrase additions, modulo SAVE_USER_DICT_INTERVAL, shared by both
     * add methods and set to 0 when the class loads.
     */
    private static int sCount;
    private String mStaticDict = null;
    private String mWord2Emoji = null;
    private String mLanguage = null;
    private String mDynamicDict = null;
    private boolean isEnLoad, isArLoad, isFrenchLoad, isPersianLoad, isKzLatinLoad, isLatinLoad, isRussianLoad;
    /**
     * Set only by loadMainDict and cleared by releaseResources; it gates the native queries, so
     * calls made before loading or after a failed load return defaults instead of reaching native
     * code.
     */
    private boolean mDictsLoaded;

    static {
        // Tries the system loader first and falls back to ReLinker with the application context
        // held by BaseApp; the version log needs the library, so it must come after both attempts.
        try {
            System.loadLibrary("babelfish_exotic");
        } catch (UnsatisfiedLinkError e) {
            ReLinker.loadLibrary(BaseApp.appContext, LIB);
        }
        Log.d(TAG, "ENGINE VERSION : " + nativeGetEngineVersion());
        sCount = 0;
    }

    private ExoticEngine() {

    }

    public void setLanguage(String Language) {
        mLanguage = Language;
    }

    /**
     * Creates the instance on the first call and sets the language on every call, so a later call
     * with another language changes the paths that the next loadResources builds for the same
     * object.
     */
    public static ExoticEngine getInstance(String language) {
        if (sExoticEngine == null) {
            sExoticEngine = new ExoticEngine();
        }
        sExoticEngine.setLanguage(language);
        return sExoticEngine;
    }

    @Override
    public boolean isAlreadyLoad(String language) {
        return false;
    }

    private boolean isEnginePredict() {
        return true;
    }

    //对应引擎加载状态
    private void updateLoadStatus(boolean resoucesLoadStatus) {
    }

    /**
     * Loads in a fixed order. loadEmojiDict only records a file name, and the user and hot-word
     * loads run even when the main dictionary failed, though the gated queries stay disabled in
     * that case.
     */
    @Override
    public void loadResources(Context context) {
        if (isEnginePredict()) {
            loadMainDict(context);
            loadEmojiDict(context);
            loadUserDict(context);
            loadHotWordsDict(context);
            updateLoadStatus(mDictsLoaded);
        }
    }

    /**
     * Passes the path and code straight to native code; unlike the query methods it is not gated
     * by mDictsLoaded.
     */
    @Override
    public void loadForbiddenWord(String path, int code) {
        nativeLoadSensitiveFST(path, code);
    }

    @Override
    public void saveForbiddenWord(String path, int code) {
        nativeSaveSensitiveFST(path, code);
    }

    @Override
    public int notifyForbiddenWord(int code, int output_code) {
        return nativeAddSensitiveWord(code, output_code);
    }

    /**
     * Builds the asset name from the current language, so en gives en.png, and loads it through
     * the asset's descriptor so native code reads it in place inside the package.
     */
    private void loadMainDict(Context context) {

        mStaticDict = mLanguage + STATIC_DICT_SUFFIX;
        try {
            // openFd throws an IOException for missing assets and for assets stored compressed,
            // and the catch below turns either case into a failed load.
            AssetFileDescriptor fd = context.getAssets().openFd(mStaticDict);
            mDictsLoaded = nativeLoadStaticFSTFd(fd.getParcelFileDescriptor().getFd(), fd.getStartOffset(),
                    fd.getLength());
            fd.close();
            if (mDictsLoaded) {
                Log.i(TAG, "Load resources successfully!");
            } else {
                Log.e(TAG, "Failed to load resources");
            }
            // Sends the load result as a tracked event; the IOException path skips this, so only
            // loads that reached the native call are counted.
            EventTracker eventTracker = new EventTracker(context).setEventId("MainDictLoad").putParam("result", mDictsLoaded + "");
            eventTracker.send();
        } catch (IOException e) {
            mDictsLoaded = false;
            Log.e(TAG, "Failed to load resources:", e);
        }
    }

    private void loadEmojiDict(Context context) {
        mWord2Emoji = mLanguage + WORD2EMOJI_SUFFIX;
    }

    /**
     * The path is <files dir>/<language>.bin; the native load result is ignored, and only thrown
     * exceptions are logged.
     */
    private void loadUserDict(Context context) {
        try {
            mDynamicDict = context.getFilesDir().getAbsolutePath() + "/" + mLanguage + DYNAMIC_DICT_SUFFIX;
            nativeLoadDynamicFST(mDynamicDict);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to load DynamicDict " + e.getMessage());
        }
    }

    /**
     * Loads each installed add-on dictionary for the current language whose stored version is at
     * least the threshold parsed below. Each result is only logged, and any exception stops the
     * remaining loads without a log entry.
     */
    private void loadHotWordsDict(Context context) {
        try {
            int appCenterVersion = Integer.parseInt("20190704");
            DictUpdateManager manager = DictUpdateManager.getInstance();
            // Reads installed dictionaries from disk; an uninitialised manager or a missing
            // language directory yields an empty list.
            List<MoreDict> moreDictList = manager.getDictListByLanguage(mLanguage);
            for (MoreDict dict : moreDictList) {
                if (dict.getVersion() >= appCenterVersion) {
                    String dictPath = manager.getDictPath(dict);
                    boolean result = nativeLoadMoreFST(dictPath);
                    Logger.info(TAG, "load more dict " + dictPath + " : " + result);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keys of 16 or more characters are reported to the crash reporter as a caught exception but
     * are still passed on; 61 is forwarded unchanged as the native asciiType argument.
     */
    @Override
    public int processKey(String key, short[] mTypeBuf, boolean fullDigitsMode) {
        int ret = 0;
        if (mDictsLoaded) {
            if (key.length() >= 16) {
                CrashReport.postCatchedException(new Exception("processKey too long"));
            }
            ret = nativeProcessKey(key.toCharArray(), mTypeBuf, 61);
        }
        return ret;
    }

    /**
     * Sets capitalisation mode CAP_MODE_FIRST on every call, even when nothing is loaded, then
     * returns the native result or 0.
     */
    @Override
    public int predict() {
        nativeSetCapMode(CAP_MODE_FIRST);

        if (mDictsLoaded)
            return nativePredict();
        else
            return 0;
    }

    @Override
    public boolean isNthResultEmoji(int n) {
        if (mDictsLoaded)
            return nativeIsNthResultEmoji(n);
        else
            return false;
    }

    @Override
    public int getNthResultRealPosition(int n) {
        if (mDictsLoaded)
            return nativeGetNthResultRealPosition(n);
        else
            return 0;
    }

    @Override
    public boolean isDictLoaded() {
        return mDictsLoaded;
    }

    /**
     * Each successful native add advances the shared counter. Starting from 0, the first success
     * makes it 1 and the 29th makes it 29, which triggers saveUserDict. The 30th wraps it to 0, so
     * later saves come every 30 successes, with phrases from addUserPhrase counted as well.
     */
    @Override
    public boolean addUserWord(int lengthToRemove) {
        boolean ret = false;

        if (mDictsLoaded) {
            ret = nativeAddUserWord(lengthToRemove);
            if (ret != false) {
                // The incremented value is what gets reduced and stored, so the counter rises by
                // exactly one before the modulo.
                sCount = ++sCount % SAVE_USER_DICT_INTERVAL;
                if (sCount + 1 == SAVE_USER_DICT_INTERVAL) {
                    saveUserDict();
                }
            }
        }
        return ret;
    }

    /**
     * Uses the same save cadence as addUserWord through the shared counter.
     */
    @Override
    public boolean addUserPhrase() {
        boolean ret = false;

        if (mDictsLoaded) {
            ret = nativeAddUserPhrase();
            if (ret != false) {
                sCount = ++sCount % SAVE_USER_DICT_INTERVAL;
                if (sCount + 1 == SAVE_USER_DICT_INTERVAL) {
                    saveUserDict();
                }
            }
        }
        return ret;
    }

    @Override
    public boolean isInputInFST() {
        if (mDictsLoaded)
            return nativeInputIsInFST();
        else
            return false;
    }

    @Override
    public int getState() {
        if (mDictsLoaded)
            return nativeGetState();
        return -1;
    }

    @Override
    public int getDictCode() {
        if (mDictsLoaded)
            return nativeGetDictCode();
        else
            return -1;
    }

    @Override
    public int getDictVersion() {
        if (mDictsLoaded)
            return nativeGetDictVersion();
        else
            return -1;
    }

    @Override
    public void addHistory(char[] word) {
        if (mDictsLoaded) {
            nativeAddHistory(word);
        }
    }

    /**
     * Writes to the path set by loadUserDict; before a successful load the gate returns false
     * instead of passing a null path.
     */
    @Override
    public boolean saveUserDict() {
        if (mDictsLoaded)
            return nativeSaveDynamicFST(mDynamicDict);
        else
            return false;
    }

    @Override
    public String getNthResult(int n) {
        if (mDictsLoaded)
            return nativeGetNthResult(n);
        else
            return "";
    }

    @Override
    public void reset() {
        if (mDictsLoaded) {
            nativeReset();
        }
    }

    @Override
    public void resetHistory() {
        if (mDictsLoaded) {
            nativeResetHistory();
        }
    }

    @Override
    public boolean isNthResultCorrected(int n) {
        if (mDictsLoaded)
            return nativeIsNthResultCorrected(n);
        else
            return false;
    }

    @Override
    public boolean isCodeValid(int code) {
        if (mDictsLoaded)
            return nativeIsCodeValid(code);
        else
            return false;
    }

    /**
     * Clears the gate after the native release, so later queries return defaults until
     * loadResources runs again; a second call does nothing.
     */
    @Override
    public void releaseResources() {
        if (mDictsLoaded) {
            updateLoadStatus(false);
            nativeReleaseResources();
            mDictsLoaded = false;
        }
    }

    private static final int CAP_MODE_FIRST = 0;

    private static final int CAP_MODE_ALL = 1;

    /*
     * The interval between save requests during "addUserWord"
     */
    private static final int SAVE_USER_DICT_INTERVAL = 30;

    private static final native boolean nativeLoadStaticFST(String dict);

    private static final native boolean nativeLoadStaticFSTFd(int fd, long start_offs, long length);

    private static final native boolean nativeSaveSensitiveFST(String dict, int code);

    private static final native boolean nativeLoadSensitiveFST(String dict, int code);

    private static final native int nativePeekStaticFSTFdVersion(int fd, long start_offs, long length);


    private static final native boolean nativeLoadDynamicFST(String dict);

    private static final native boolean nativeSaveDynamicFST(String dict);

    private static final native boolean nativeLoadMoreFST(String dict);

    private static final native boolean nativeLoadMoreFSTFd(int fd, long start_offs, long length);

    private static final native int nativeProcessKey(char[] dst, short[] mTypeBuf, int asciiType);

    private static final native int nativePredict();

    private static final native boolean nativeIsNthResultEmoji(int n);

    private static final native int nativeGetNthResultRealPosition(int n);

    private static final native boolean nativeAddUserWord(int fixNumber);

    private static final native boolean nativeAddUserPhrase();

    private static final native boolean nativeInputIsInFST();

    private static final native void nativeReleaseResources();

    private static final native int nativeGetState();

    private static final native int nativeGetDictCode();

    private static final native int nativeGetDictVersion();

    private static final native void nativeAddHistory(char[] word);

    private static final native String nativeGetHistory();

    private static final native void nativeSetCapMode(int capMode);

    private static final native boolean nativeSaveVocabulary(String vocab);

    private static final native boolean nativeSaveVocabularyFd(int fd, long start_offs, long length);

    private static final native String nativeGetNthResult(int n);

    private static final native int nativeGetNthResultNgram(int n);

    private static final native void nativeReset();

    private static final native void nativeResetHistory();

    private static final native boolean nativeIsNthResultCorrected(int n);

    private static final native boolean nativeIsCodeValid(int code);

    private static final native String nativeGetEngineVersion();

    private static final native boolean nativeLoadWord2EmojiFd(int fd, long start_offs, long length);

    private static final native void nativeSetRNNEngineParams(int type, boolean val);

    private static final native int nativeLoadRNNModelFd(int fd, long start_offs, long length);

    private static final native int nativeLoadRNNModel(String model_file, String param_file, String vocab_file, String config_file);

    private static final native boolean nativeLoadVocabulary(String vocab_file);

    private static final native int nativeLoadVocabularyFd(int fd, long start_offs, long length);

    private static final native void nativeTurnAutoPrefixOnUyghur(boolean on);

    private static final native int nativeGetFSTCount();

    private static final native String nativeGetNthFSTName(int i);

    private static final native int nativeGetNthFSTVersion(int i);

    private static final native int nativeAddSensitiveWord(int code, int output_code);
}

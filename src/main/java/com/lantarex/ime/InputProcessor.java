/*
 * Sits between the keyboard and a pluggable prediction Engine, forwarding key input, typing
 * history and dictionary calls and caching the latest result count. It is a process-wide singleton
 * holding the application context. setEngine first releases the previous engine (reset, save user
 * dictionary, release) and then loads the new engine's resources. processKey, processKeys and
 * predict each store the engine's count in mResultCount and report it to the OnActionListener.
 * getNthResult and getNthResultRealPosition reach the engine only for positions below that count,
 * and most other calls fall back to false, 0, -1 or STATE_IDLE while no engine is set.
 */
package com.lantarex.ime;

import android.content.Context;
import android.util.Pair;
import android.view.KeyEvent;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.util.ForbiddenWordUtil;

import java.util.List;

/**
 * 输入处理
 */
public class InputProcessor {
    private static InputProcessor sInputProcessor;
    private Context mContext;
    private OnActionListener mListener;
    private Engine mEngine;
    private int mResultCount;
    /**
     * Process-wide prediction switches; only the Cyrillic, Latin and Russian ones are read from
     * preferences when the singleton is built, and the rest stay true unless these public fields
     * are assigned.
     */
    public static boolean isEnPredictEnable = true;
    public static boolean isArPredictEnable = true;
    public static boolean isPersianPredictEnable = true;
    public static boolean isLatinPredictEnable = true;
    public static boolean isRussianPredictEnable = true;
    public static boolean isCyrillPredictEnable = true;
    public static boolean isFrenchPredictEnable = true;

    private InputProcessor(Context context) {
        mContext = context.getApplicationContext();
        initPredcitStatus();
    }

    /**
     * Each flag defaults to true when its preference is absent.
     */
    private void initPredcitStatus() {
        isCyrillPredictEnable = PrefUtils.getBoolean(mContext, "IS_CYRILL_PREDICT_OPEN", true);
        isLatinPredictEnable = PrefUtils.getBoolean(mContext, "IS_LATIN_PREDICT_OPEN", true);
        isRussianPredictEnable = PrefUtils.getBoolean(mContext, "IS_RUSSIAN_PREDICT_OPEN", true);


    }

    /**
     * The first call fixes the context; later calls ignore their argument.
     */
    public static InputProcessor getInstance(Context context) {
        if (sInputProcessor == null) {
            sInputProcessor = new InputProcessor(context);
        }
        return sInputProcessor;
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    /**
     * The argument must be non-null: the old engine is released first, and loadResources is then
     * called on the new one.
     */
    public void setEngine(Engine engine) {
        releaseResources();
        mEngine = engine;
        mEngine.loadResources(mContext);
    }

    public boolean hasEngine() {
        return mEngine != null;
    }

    public boolean isDictLoaded() {
        return mEngine != null ? mEngine.isDictLoaded() : false;
    }

    /**
     * Builds the per-character accuracy array sent to the engine with the input. With offset at 0
     * and i below count, only index 0 gets 0 and every later position gets 20, so "abc" yields {0,
     * 20, 20}. Inputs of length 0 or 1 get the single-entry array {0}, and input must not be null.
     */
    public Pair<String, short[]> applyMiniKeyboardCorrect(String input) {
        if (input.length() <= 1) {
            return new Pair<>(input, new short[]{0});
        }
        int count = input.length();
        short correction[] = new short[count];
        int offset = 0;
        for (int i = 0; i < count; i++) {
            if (i == 0 || i + offset >= count) {
                correction[i] = 0;
                continue;
            }
            correction[i] = 20;

        }
        return new Pair<>(input, correction);
    }


    public void processKey(String input, boolean isAutoPick) {
        // Without both an engine and a listener, the key is dropped and mResultCount keeps its old
        // value.
        if (mEngine != null && mListener != null) {
            Pair<String, short[]> p = applyMiniKeyboardCorrect(input);
            mResultCount = mEngine.processKey(p.first, p.second, isAutoPick);
            mListener.onProcessKey(mResultCount);
        }
    }

    public void processKeys(List<String> inputs, boolean isAutoPick) {
        if (mEngine != null && mListener != null && inputs != null) {
            // Replays the whole sequence from a reset engine and keeps only the count from the
            // last processKey. An empty list leaves the count at 0, and the listener is still told
            // 0.
            reset();
            int count = 0;
            for (String input : inputs) {
                Pair<String, short[]> p = applyMiniKeyboardCorrect(input);
                count = mEngine.processKey(p.first, p.second, isAutoPick);
            }
            mResultCount = count;
            mListener.onProcessKeys(mResultCount);
        }
    }

    public void predict() {
        // The reset runs even with no engine or listener, so mResultCount always becomes 0 here.
        reset();
        if (mEngine != null && mListener != null) {
            mResultCount = mEngine.predict();
            mListener.onPredict(mResultCount);
        }
    }

    public void addHistory(String text) {
        if (mEngine != null) {
            // Appending "" turns a null text into the four characters "null" rather than throwing.
            mEngine.addHistory((text + "").toCharArray());
        }
    }

    /**
     * Only delete, enter, digit and space keys are recorded, as "\b", "\n", the digit itself and "
     * "; for example, KEYCODE_7 becomes "7". All other codes are ignored.
     */
    public void addHistory(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            addHistory("\b");
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            addHistory("\n");
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            addHistory(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            addHistory(" ");
        }
    }

    public boolean isNthResultCorrected(int position) {
        return mEngine != null ? mEngine.isNthResultCorrected(position) : false;
    }

    public boolean isCodeValid(int keyCode) {
        return mEngine != null ? mEngine.isCodeValid(keyCode) : false;
    }

    public boolean addUserWord(int keyCode) {
        // User words are not added while the engine reports STATE_PREDICTING.
        if (mEngine != null && mEngine.getState() != STATE_PREDICTING) {
            return mEngine.addUserWord(keyCode);
        }
        return false;
    }

    public boolean addUserPhrase() {
        return mEngine != null ? mEngine.addUserPhrase() : false;
    }

    public int getResultCount() {
        return mResultCount;
    }

    /**
     * The bounds check uses the cached count, so a position beyond the latest result set returns
     * null without reaching the engine.
     */
    public String getNthResult(int position) {
        if (position >= 0 && position < mResultCount && mEngine != null) {
            return mEngine.getNthResult(position);
        }
        return null;
    }

    public void reset() {
        if (mEngine != null) {
            mEngine.reset();
        }
        mResultCount = 0;
    }

    public void resetHistory() {
        if (mEngine != null) {
            mEngine.resetHistory();
        }
    }

    /**
     * These values are compared with Engine.getState(); STATE_IDLE is also what getEngineState
     * returns when no engine is set.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PROCESSING = 1;
    public static final int STATE_PREDICTING = 2;

    public int getEngineState() {
        return mEngine != null ? mEngine.getState() : STATE_IDLE;
    }

    public int getEngineDictCode() {
        return mEngine != null ? mEngine.getDictCode() : -1;
    }

    /**
     * The user dictionary is saved before release; setEngine also goes through this path, so
     * switching engines keeps what the old one learned.
     */
    public void releaseResources() {
        reset();
        if (mEngine != null) {
            mEngine.saveUserDict();
            mEngine.releaseResources();
        }
        mEngine = null;
    }

    public int getDictVersion() {
        return mEngine != null ? mEngine.getDictVersion() : 0;
    }

    public boolean isNthResultEmoji(int position) {
        return mEngine != null ? mEngine.isNthResultEmoji(position) : false;
    }

    public boolean isPredicting() {
        return mEngine != null && mEngine.getState() == STATE_PREDICTING;
    }

    public int getNthResultRealPosition(int n) {
        if (n >= 0 && n < mResultCount && mEngine != null) {
            return mEngine.getNthResultRealPosition(n);
        }
        return -1;
    }

    public boolean isInputInFST() {
        return mEngine != null ? mEngine.isInputInFST() : false;
    }

    public boolean isAlreadyLoad(String infoPath) {
        return mEngine != null ? mEngine.isAlreadyLoad(infoPath) : false;
    }

    public int notifyForbiddenWord(int keyboardCode, int keyCode) {
        return mEngine != null ? mEngine.notifyForbiddenWord(keyboardCode, keyCode) : 0;
    }

    /**
     * Each language has two forbidden-word files, indices 0 and 1, loaded into the matching engine
     * slots; saveForbiddenWord writes the same pair.
     */
    public void loadForbiddenWord(int language) {
        if (mEngine != null) {
            mEngine.loadForbiddenWord(ForbiddenWordUtil.getForbiddenFilePath(language, 0), 0);
            mEngine.loadForbiddenWord(ForbiddenWordUtil.getForbiddenFilePath(language, 1), 1);
        }
    }

    public void saveForbiddenWord(int language) {
        if (mEngine != null) {
            mEngine.saveForbiddenWord(ForbiddenWordUtil.getForbiddenFilePath(language, 0), 0);
            mEngine.saveForbiddenWord(ForbiddenWordUtil.getForbiddenFilePath(language, 1), 1);
        }
    }

    /**
     * Each callback receives the value just stored in mResultCount.
     */
    public interface OnActionListener {
        public void onProcessKey(int resultCount);

        public void onProcessKeys(int resultCount);

        public void onPredict(int resultCount);
    }

    public interface Engine {
        public void loadResources(Context context);

        /**
         * keyAccuracy holds one entry per input character, as built by applyMiniKeyboardCorrect;
         * the returned count becomes mResultCount.
         */
        public int processKey(String input, short[] keyAccuracy, boolean isAutoPick);

        public void addHistory(char[] text);

        public void resetHistory();

        public int predict();

        public int getState();

        public boolean isNthResultCorrected(int position);

        public boolean isCodeValid(int keyCode);

        public boolean addUserWord(int keyCode);

        public boolean addUserPhrase();

        public String getNthResult(int position);

        public void reset();

        public void releaseResources();

        public int getDictCode();

        public boolean saveUserDict();

        public int getDictVersion();

        public boolean isNthResultEmoji(int position);

        public int getNthResultRealPosition(int n);

        public boolean isInputInFST();

        public boolean isDictLoaded();

        public boolean isAlreadyLoad(String infoPath);

        public void loadForbiddenWord(String path, int index);

        public void saveForbiddenWord(String path, int index);

        public int notifyForbiddenWord(int keyCode, int type);

    }
}

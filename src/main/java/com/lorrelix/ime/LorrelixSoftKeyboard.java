package com.lorrelix.ime;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.emoji.Emojicon;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.lantarex.ime.InputProcessor;
import com.lantarex.ime.exotic.ExoticEngine;
import com.lantarex.ime.exotic.dict.DictUpdateManager;
import com.lantarex.trans.latin2arabic.Dict;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.YamliTransliterationModel;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.ime.autospace.InputSettings;
import com.lorrelix.ime.autospace.LanguageConfig;
import com.lorrelix.ime.autospace.TransliterationMap;
import com.lorrelix.ime.expression.ExpressionPanelController;
import com.lorrelix.ime.language.LanguageHelper;
import com.lorrelix.ime.priority.ViewPriorityManager;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.ime.view.CandidateTouchInfo;
import com.lorrelix.ime.view.SuggestionDeleteLayout;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardInfo;
import com.lorrelix.paste.PasteBoardFactory;
import com.lorrelix.paste.PasteBoardView;
import com.lorrelix.pic.ExpressionCallback;
import com.lorrelix.pic.gif.GifBoardView;
import com.lorrelix.pic.gif.GifBoardViewFactory;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.quicktext.QuickLayout;
import com.lorrelix.quicktext.QuickLayoutFactory;
import com.lorrelix.setting.audio.SoundSettings;
import com.lorrelix.softkeyboard.LatinKeyboardView;
import com.lorrelix.softkeyboard.SkinnedKeyboard;
import com.lorrelix.softkeyboard.replacefont.FontHelperView;
import com.lorrelix.softkeyboard.skin.AnimatedBitmapDrawable;
import com.lorrelix.softkeyboard.statistics.InputStatReporter;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.softkeyboard.view.CursorControlPopup;
import com.lorrelix.softkeyboard.view.HeightChangePopup;
import com.lorrelix.softkeyboard.view.KzHelpView;
import com.lorrelix.softkeyboard.view.KzHelpViewInflater;
import com.lorrelix.softkeyboard.view.KzRowView;
import com.lorrelix.softkeyboard.view.KzRowViewInflater;
import com.lorrelix.softkeyboard.view.MiniSettingViews;
import com.lorrelix.softkeyboard.view.MiniSettingViewsInflater;
import com.lorrelix.softkeyboard.view.NightAdjustView;
import com.lorrelix.softkeyboard.view.NightAdjustViewInflater;
import com.lorrelix.softkeyboard.view.NumberRowInflater;
import com.lorrelix.softkeyboard.view.NumberRowView;
import com.lorrelix.softkeyboard.view.TextSettingView;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.symbol.SymbolBoardView;
import com.lorrelix.util.AnimationUtils;
import com.lorrelix.util.ClipboardMonitor;
import com.lorrelix.util.ForbiddenWordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The keyboard itself: picks the layout for the field and the language, turns key presses into
 * text, and opens and closes the panels around the keys.
 *
 * Key codes: -1 shift, -5 delete, -7 space (a long press or a swipe on it changes the language),
 * 10 enter, -10 between the letters and the first symbol page, -100 between the two symbol pages,
 * -6 between the number keys and the letters, -13 back to the letters, -69 opens the symbol board,
 * -66 (the voice key) starts voice input.
 */
public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener implements InputProcessor.OnActionListener,
        ExpressionCallback {

    private final Map<String, SkinnedKeyboard> keyboards = new HashMap<>();
    private SkinnedKeyboard currentKeyboard;
    /**
     * The words the candidate bar shows, first the best.
     */
    private final List<String> candidates = new ArrayList<>();
    private final CandidateManager candidateManager = new CandidateManager();
    private final ComposingManager composingManager = new ComposingManager();
    /**
     * The word being typed while suggestions are on; it stands in the field as composing text.
     */
    private final StringBuilder composing = new StringBuilder();
    /**
     * The language whose dictionary the engine holds.
     */
    private String engineLanguage;
    private SuggestionDeleteLayout deleteLayout;
    /**
     * The boards that lie over the keys while open.
     */
    private SymbolBoardView symbolBoard;
    private QuickLayout quickTextBoard;
    private PasteBoardView pasteBoard;
    private GifBoardView gifBoard;
    /** The keys' height the user chose, in pixels; 0 keeps the layouts' own. */
    private int keyboardHeight;
    private View settingPanel;
    private CursorControlPopup cursorControlPopup;
    private final ExpressionPanelController expressionPanel = new ExpressionPanelController();
    /**
     * The language of the word being typed, for the engine's key neighbours.
     */
    private LanguageConfig languageConfig;
    private ViewPriorityManager viewPriorityManager;
    private boolean transliterationDictLoaded;
    /**
     * The online transliteration service.
     */
    private static final String TRANSLITERATION_URL = "https://api.yamli.example/transliterate.ashx";
    private String suppressedInput;
    private boolean suppressNextInput;

    /**
     * Whether the transliteration bar is on; ViewPriorityManager keeps it in the preferences.
     */
    public boolean transliterateOn;

    @Override
    public void onCreate() {
        // The screen's metrics, which the key text sizes are worked out from.
        Environment.getInstance().onConfigurationChanged(getResources().getConfiguration(), this);
        super.onCreate();
        InputProcessor.getInstance(this).setOnActionListener(this);
        // Keeps the texts copied in any app for the paste board.
        ClipboardMonitor.getInstance(this);
        // Fetches the newer dictionaries; the engine takes them when it next loads a language.
        DictUpdateManager.getInstance().init(this);
        DictUpdateManager.getInstance().update();
        // Key sounds: the pack chosen in the sound settings, whose files lie under files/music.
        SoundManager.getInstance().loadMusicFolder(this, PrefUtils.getString(this, "selected_music", "default"), "special");
        // With no pack, key presses play the script chosen there, note by note.
        SoundSettings.getInstance(this);
        if (!SoundManager.getInstance().isMidiLoaded()) {
            SoundManager.getInstance().loadMidiSounds(this);
        }
        SoundManager.getInstance().loadSong(this, SoundSettings.getChosenScript());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Environment.getInstance().onConfigurationChanged(newConfig, this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateInputView() {
        keyboards.clear();
        keyboardHeight = PrefUtils.getInt(this, getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "CURRENT_KEYBOARD_HEIGHT_V1_HOR" : "CURRENT_KEYBOARD_HEIGHT_V1", 0);
        View view = super.onCreateInputView();
        mQuickToolContainer.bindKeyboard(this);
        mTranslateContainer.bindKeyboard(this);
        mTransliterateCandidate.initViews();
        mInputHelperView.initViews();
        mFontHelperView.attach(this, mInputContainer);
        deleteLayout = mInputContainer.findViewById(R.id.suggestion_delete);
        viewPriorityManager = new ViewPriorityManager(this);
        getCandidateView().getTransliterateButton().setOnClickListener(this);
        getCandidateView().getFontHelperButton().setOnClickListener(this);
        mTransliterateCandidate.setOnItemClickListener((adapter, itemView, position) ->
                onCandidateSelected(position, (String) adapter.getItem(position)));
        mTransliterateCandidate.setOnCloseClickListener(v -> {
            viewPriorityManager.setTransliterateOpen(false);
            showTransliteration(null);
        });
        showLetters();
        setupSkin();
        return view;
    }

    @Override
    public void onStartInputView(EditorInfo attr, boolean restarting) {
        super.onStartInputView(attr, restarting);
        if (getKeyboardView() == null) {
            return;
        }
        // Key sound, vibration and volume as the sound settings keep them.
        SoundSettings.getInstance(this);
        SoundManager.getInstance().setSoundEnabled(SoundSettings.isSoundEnabled());
        SoundManager.getInstance().setVibrateEnabled(SoundSettings.isVibrateEnabled());
        SoundManager.getInstance().setVolume(SoundSettings.getCurrentVolume());
        SoundManager.getInstance().setVibrateTime(20 + PrefUtils.getInt(this, "vibrate_time", 50) * 180 / 100);
        int inputClass = attr.inputType & InputType.TYPE_MASK_CLASS;
        if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME) {
            setKeyboard("number");
        } else {
            showLetters();
        }
        LanguageHelper.onStartInput(currentKeyboard, attr);
        currentKeyboard.loadKeyboard(getResources(), attr.imeOptions);
        candidates.clear();
        composing.setLength(0);
        getCandidateView().setCandidateType(inputState.languageId);
        getCandidateView().showEmptyState();
        applyNightMode();
    }

    /**
     * The keyboard of that name from the registry, built on first use and kept.
     */
    private void setKeyboard(String name) {
        SkinnedKeyboard keyboard = keyboards.get(name);
        if (keyboard == null) {
            KeyboardInfo info = KeyboardApp.instance.getRegistry().findKeyboard(name);
            keyboard = buildKeyboard(info.getResId());
            keyboard.setName(name);
            keyboard.applySkin(this);
            keyboards.put(name, keyboard);
        }
        keyboard.resetShiftState();
        keyboard.setShifted(false);
        currentKeyboard = keyboard;
        getKeyboardView().setKeyboard(keyboard);
    }

    /**
     * A keyboard from its layout, its keys stretched or shrunk to the height the user chose (none
     * chosen: the layout's own).
     */
    private SkinnedKeyboard buildKeyboard(int resId) {
        SkinnedKeyboard keyboard = new SkinnedKeyboard(this, resId);
        final int height = keyboardHeight;
        if (height <= 0 || keyboard.getTotalWidth() <= 0) {
            return keyboard;
        }
        float scale = height / (float) keyboard.getTotalWidth();
        // getTotalWidth is the keyboard's height, as the keyboard view reads it.
        keyboard = new SkinnedKeyboard(this, resId) {
            @Override
            public int getTotalWidth() {
                return height;
            }
        };
        for (Keyboard.KeyInfo2 key : keyboard.getKeys()) {
            key.top = Math.round(key.top * scale);
            key.height = Math.round(key.height * scale);
        }
        return keyboard;
    }

    /**
     * Shows the letters of the current language, with its dictionary in the engine and its rules
     * in the text handler.
     */
    private void showLetters() {
        String name = LanguageHelper.languageIdToName(inputState.languageId);
        setKeyboard(name);
        String language = KeyboardApp.instance.getRegistry().findKeyboard(name).getLanguage();
        if (!language.equals(engineLanguage)) {
            engineLanguage = language;
            InputProcessor.getInstance(this).setEngine(ExoticEngine.getInstance(language));
            InputProcessor.getInstance(this).loadForbiddenWord(inputState.languageId);
        }
        sendEvent(inputState.languageId, language, inputState.languageId, false);
        languageConfig = new LanguageConfig(inputState.languageId, inputState.languageId, language, false);
    }

    @Override
    public SkinnedKeyboard getKeyboardManager() {
        return currentKeyboard;
    }

    /**
     * Shows the letters of the current language and keeps the language for the next start.
     */
    @Override
    public void refreshKeyboard() {
        PrefUtils.putInt(this, "CURRENT_LANGUAGE_ID", inputState.languageId);
        showLetters();
        getCandidateView().setCandidateType(inputState.languageId);
    }

    /**
     * A swipe that changes the language ends the word being typed.
     */
    @Override
    public void resetSwipeState() {
        commitComposing();
        clearCandidates();
    }

    public boolean isSymbolKeyboard() {
        String name = currentKeyboard == null ? null : currentKeyboard.getName();
        return "symbolA".equals(name) || "symbolB".equals(name);
    }

    /**
     * Suggestions need prediction on for the language, a text field that is not a password,
     * address or e-mail, and a loaded dictionary.
     */
    public boolean shouldShowSuggestions() {
        EditorInfo editor = getCurrentInputEditorInfo();
        return editor != null
                && (editor.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && !isSensitiveInputType()
                && LanguageHelper.isPredictEnabled(LanguageHelper.languageIdToName(inputState.languageId))
                && InputProcessor.getInstance(this).isDictLoaded();
    }

    @Override
    public void onKeyPressed(int primaryCode, Keyboard.KeyInfo2 currentKey, int hypotenuse, int[] nearByKeyCodes, boolean dbClk) {
        SoundManager.getInstance().playSound(primaryCode == -5 ? SoundManager.INDEX_DELETE
                : primaryCode == 10 ? SoundManager.INDEX_ENTER
                : primaryCode == -7 || primaryCode == 32 ? SoundManager.INDEX_SPACE : SoundManager.INDEX_DEFAULT);
        // While the boom text pictures are open, typing writes the text they show.
        if (mFontHelperView.isPicListShown() && (primaryCode > 0 || primaryCode == -5 || primaryCode == -7)) {
            if (primaryCode == -5) {
                mFontHelperView.deleteChar();
            } else {
                mFontHelperView.appendChar(primaryCode == -7 ? ' ' : (char) primaryCode);
            }
            return;
        }
        switch (primaryCode) {
            case -1:
                currentKeyboard.cycleShiftState();
                applyShift();
                break;
            case -5:
            case -101:
                if (composing.length() > 0) {
                    composing.setLength(composing.length() - 1);
                    setComposingTextWithTransform(composing, 1);
                    InputProcessor.getInstance(this).processKey(TransliterationMap.convertForLayout(languageConfig, "\b"), false);
                    showTransliteration(composing.toString());
                } else {
                    sendKeyCode(KeyEvent.KEYCODE_DEL);
                }
                break;
            case -7:
            case -68:
            case 32:
                commitTyped(" ");
                break;
            case 10:
                if (!sendDefaultEditorAction(true)) {
                    commitTyped("\n");
                }
                break;
            case -10:
                if (currentKeyboard.getName().startsWith("symbol") || "number".equals(currentKeyboard.getName())) {
                    showLetters();
                } else {
                    setKeyboard("symbolA");
                }
                break;
            case -100:
                setKeyboard("symbolA".equals(currentKeyboard.getName()) ? "symbolB" : "symbolA");
                break;
            case -6:
                if ("number".equals(currentKeyboard.getName())) {
                    showLetters();
                } else {
                    setKeyboard("number");
                }
                break;
            case -13:
                showLetters();
                break;
            case -69:
                showSymbolBoard();
                break;
            case Keyboard.CODE_VOICE:
                startVoiceInput();
                break;
            default:
                if (primaryCode > 0) {
                    commitTyped(String.valueOf(Character.toChars(primaryCode)));
                }
                break;
        }
    }

    /**
     * While suggestions are on, letters make up the word being typed, and the engine looks it up.
     */
    private boolean composeLetters(String text) {
        if (!shouldShowSuggestions() || !Character.isLetter(text.codePointAt(0))) {
            return false;
        }
        composing.append(text);
        setComposingTextWithTransform(composing, 1);
        // A key may write two letters (oʻ, gʻ): the engine takes one letter a key.
        for (int i = 0; i < text.length(); i++) {
            InputProcessor.getInstance(this).processKey(TransliterationMap.convertForLayout(languageConfig,
                    text.substring(i, i + 1)), false);
        }
        showTransliteration(composing.toString());
        return true;
    }

    /**
     * Puts the word being typed into the field as it stands, before a key that ends it.
     */
    private void commitComposing() {
        if (composing.length() > 0) {
            commitWord(composing.toString(), "from_space");
        }
    }

    /**
     * With transliteration on, a Latin word being typed is offered in Arabic script too: from the
     * transliteration dictionary at once, and from the online service when it answers. Null or an
     * empty word closes the bar.
     */
    private void showTransliteration(final String word) {
        boolean latin = !"russian".equals(engineLanguage);
        if (TextUtils.isEmpty(word) || !transliterateOn || !latin) {
            mTransliterateCandidate.setData(null);
            mTransliterateCandidate.setVisibility(View.GONE);
            return;
        }
        if (!transliterationDictLoaded) {
            transliterationDictLoaded = Dict.loadFromAssets(this);
        }
        final List<String> words = new ArrayList<>(Dict.search(word));
        mTransliterateCandidate.setVisibility(View.VISIBLE);
        mTransliterateCandidate.setData(words);
        ApiClient.getService().getYamliTransliteration(TRANSLITERATION_URL, word, "api", "000006", "https",
                getPackageName(), "", "1").enqueue(new Callback<YamliTransliterationModel>() {
            @Override
            public void onResponse(Call<YamliTransliterationModel> call, final Response<YamliTransliterationModel> response) {
                // Views change on the main thread only.
                new Handler(Looper.getMainLooper()).post(() -> addOnlineTransliterations(word, words, response.body()));
            }

            @Override
            public void onFailure(Call<YamliTransliterationModel> call, Throwable t) {
            }
        });
    }

    /**
     * The answer lists "word/weight" entries split by "|"; it counts only while the word is still
     * the one being typed.
     */
    private void addOnlineTransliterations(String word, List<String> words, YamliTransliterationModel answer) {
        if (answer == null || answer.getcandidates() == null || !word.equals(composing.toString())) {
            return;
        }
        for (String entry : answer.getcandidates().split("\\|")) {
            String candidate = entry.split("/")[0];
            if (!candidate.isEmpty() && !words.contains(candidate)) {
                words.add(candidate);
            }
        }
        mTransliterateCandidate.setData(words);
    }

    @Override
    public void onProcessKey(int resultCount) {
        showResults(resultCount);
    }

    @Override
    public void onProcessKeys(int resultCount) {
        showResults(resultCount);
    }

    @Override
    public void onPredict(int resultCount) {
        showResults(resultCount);
    }

    /**
     * The engine's results fill the candidate bar; with none it shows its buttons.
     */
    private void showResults(int resultCount) {
        candidates.clear();
        List<KeyboardItem> items = new ArrayList<>();
        for (int i = 0; i < resultCount; i++) {
            String word = InputProcessor.getInstance(this).getNthResult(i);
            if (word != null) {
                candidates.add(word);
                items.add(new KeyboardItem(word, false, false, true, false));
            }
        }
        getCandidateView().setCandidates(items, FontManager.getInstance().getCurrentTypeface(), false);
        getCandidateView().setTransliterateVisible(!items.isEmpty() && !"russian".equals(engineLanguage));
    }

    @Override
    public void onCode(int primaryCode) {
    }

    @Override
    public void onMove(int x, int y, int hyp) {
    }

    @Override
    public void onMoveKey(int x, int y, int hyp, boolean dbClk) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSwipeDown() {
    }

    @Override
    public void onSwipeUp() {
    }

    @Override
    public void onSetShifted(boolean shiftState) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onKeyClick(Keyboard.KeyInfo2 keyInfo2) {
    }

    @Override
    public void onSetRepeat(boolean shiftState) {
    }

    @Override
    public void onText(Keyboard.KeyInfo2 currentKey, CharSequence text) {
        commitTyped(text.toString());
    }

    /**
     * Letters go in upper case while shift is on; a single shift ends with the letter it gave.
     */
    private void commitTyped(String text) {
        if (currentKeyboard.getShiftLevel() > 0) {
            text = text.toUpperCase();
            if (currentKeyboard.getShiftLevel() == 1) {
                currentKeyboard.resetShiftState();
                applyShift();
            }
        }
        if (composeLetters(text)) {
            return;
        }
        commitComposing();
        InputProcessor.getInstance(this).addHistory(text);
        commitText(text);
    }

    /**
     * Puts a word in place of the one being typed, through the text handler's auto-space rules for
     * where it came from ("from_space": as typed, "from_candidate": a picked candidate, which gets
     * a space after it).
     */
    private void commitWord(String word, String source) {
        updateComposingWord(source);
        InputProcessor.getInstance(this).addHistory(word);
        mInputHandler.commitPrediction(styled(word), 1);
        wordCommitted();
    }

    /** The word in the font style picked in the font helper while it is open; else as typed. */
    private String styled(String word) {
        if (mTransliterate && !isSensitiveInputType()) {
            if (FontHelperView.TYPE_EN_TAG.equals(mTypeName)) {
                return Environment.getInstance().applyLatinStyle(mEnCode, word);
            } else if (FontHelperView.TYPE_AR_TAG.equals(mTypeName)) {
                return Environment.getInstance().applyArabicStyle(mArCode, word);
            }
        }
        return word;
    }

    private void applyShift() {
        currentKeyboard.setShifted(currentKeyboard.getShiftLevel() > 0);
        getKeyboardView().invalidateAllKeys();
    }

    /**
     * Sets shift for the next letter, or clears it; caps lock is left alone.
     */
    public void applyShiftState(boolean shift) {
        if (currentKeyboard != null && !currentKeyboard.isCapsLock()) {
            currentKeyboard.setShiftState(shift ? 1 : 0);
            applyShift();
        }
    }

    /**
     * A long press on the space key moves to the next language.
     */
    @Override
    public boolean onKeyAction(Keyboard.KeyInfo2 key) {
        if (isSymbolKeyboard()) {
            return false;
        }
        inputState.languageId = LanguageHelper.nextLanguageId(inputState.languageId, true);
        refreshKeyboard();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gif) {
            showGifBoard();
            return;
        }
        if (id == R.id.font_helper_icon) {
            showFontHelper();
            return;
        }
        if (id == R.id.setting) {
            if (settingPanel instanceof MiniSettingViews) {
                resetPanels();
            } else {
                showMiniSettings();
            }
            return;
        }
        if (id == R.id.emoji) {
            removeBoards();
            expressionPanel.showExpressionBoard(this, mInputContainer, boardHeight());
            return;
        }
        if (id == R.id.transliterate) {
            viewPriorityManager.setTransliterateOpen(!transliterateOn);
            showTransliteration(composing.toString());
            return;
        }
        if (LanguageHelper.languageIdToViewId(LanguageHelper.viewIdToLanguageId(id)) == id) {
            inputState.languageId = LanguageHelper.viewIdToLanguageId(id);
            refreshKeyboard();
        }
    }

    /**
     * Puts text into the field after the word being typed, which is done with then.
     */
    @Override
    public void commitText(CharSequence text) {
        commitComposing();
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
        wordCommitted();
    }

    private void wordCommitted() {
        composing.setLength(0);
        showTransliteration(null);
        InputProcessor.getInstance(this).reset();
        clearCandidates();
    }

    @Override
    protected InputConnection createTranslateInputConnection() {
        return mTranslateContainer.getInputConnection();
    }

    /**
     * Draws the keys, their background and the bars around them with the current skin.
     */
    @Override
    protected void setupSkin() {
        if (mInputContainer == null) {
            return;
        }
        getKeyboardView().applySkin(this);
        // The skin's key animation plays while its skin is on; the one of the skin before stops.
        Drawable animation = mInputContainer.getKeyboardBkgAnimator().getBackground();
        if (animation instanceof AnimatedBitmapDrawable) {
            ((AnimatedBitmapDrawable) animation).stop();
        }
        mInputContainer.refreshBackground();
        animation = mInputContainer.getKeyboardBkgAnimator().getBackground();
        if (animation instanceof AnimatedBitmapDrawable) {
            ((AnimatedBitmapDrawable) animation).start();
        }
        mQuickToolContainer.applySkin();
        mTranslateContainer.applySkin();
    }

    @Override
    protected View getVoiceAnchorView() {
        return getKeyboardView();
    }

    // Candidate bar

    /**
     * The candidate replaces the word being typed; the auto-space rules add the space after it. The
     * pick goes to the input statistics: a candidate of the typed word, or a prediction after a word.
     */
    @Override
    public void onCandidateSelected(int position, String candidate) {
        if (composing.length() > 0) {
            InputStatReporter.getInstance(this).reportCandidate(inputState.languageId, composing.toString(),
                    candidate, position, false, "from_candidate");
        } else {
            InputStatReporter.getInstance(this).reportPredict(inputState.languageId, candidate, position);
        }
        commitWord(candidate, "from_candidate");
    }

    @Override
    public void onEmojiSelected(int position, Emojicon emoji) {
        InputStatReporter.getInstance(this).reportEmoji(inputState.languageId, emoji.getEmoji(), true);
        commitTyped(emoji.getEmoji());
    }

    @Override
    public void onWordClick(String word) {
        commitTyped(word);
    }

    /**
     * A candidate dropped on one of the delete layout's targets is offered no more: 0 marks it as
     * not a word, 1 as offensive.
     */
    @Override
    public void onTouchUp(float x, float y, boolean isTouchedEvent) {
        if (deleteLayout == null || deleteLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        int type = deleteLayout.getSelectedIndex();
        if (type >= 0) {
            InputProcessor processor = InputProcessor.getInstance(this);
            processor.notifyForbiddenWord(deleteLayout.getPriority(), type);
            processor.saveForbiddenWord(inputState.languageId);
            ForbiddenWordUtil.saveForbiddenWord(deleteLayout.getWord(), engineLanguage, String.valueOf(type));
            processor.processKey("", false);
        }
        deleteLayout.setVisibility(View.GONE);
        deleteLayout.removeViews(1, deleteLayout.getChildCount() - 1);
    }

    @Override
    public void onCandidateDrag(int x, int y) {
        if (deleteLayout.getVisibility() == View.VISIBLE) {
            deleteLayout.updateSelection(x, y);
        }
    }

    /**
     * A long press on a candidate opens the delete layout with the candidate under the finger.
     */
    @Override
    public void onCandidateLongPress(CandidateTouchInfo candidateTouchInfo) {
        deleteLayout.setVisibility(View.VISIBLE);
        deleteLayout.layoutDeleteArea(mInputContainer.getHeight(), getResources().getConfiguration().orientation);
        deleteLayout.showSuggestion(candidateTouchInfo);
    }

    @Override
    public void onPanelOpened() {
    }

    @Override
    public void onCollapse() {
    }

    @Override
    public void onBoomRedPointShown() {
    }

    public void clearCandidates() {
        candidates.clear();
        if (getCandidateView() != null) {
            getCandidateView().showEmptyState();
        }
    }

    public String getFirstCandidate() {
        return candidates.isEmpty() ? "" : candidates.get(0);
    }

    public CandidateManager getCandidateManager() {
        return candidateManager;
    }

    public ComposingManager getComposingManager() {
        return composingManager;
    }

    /**
     * The candidates of the word being typed.
     */
    public class CandidateManager {
        /**
         * Forgets the typed word as well as its candidates.
         */
        public void reset() {
            InputProcessor.getInstance(LorrelixSoftKeyboard.this).reset();
            clear();
        }

        /**
         * Commits the candidate at that position, or, without commit, ends the word as it was typed.
         */
        public void setSelection(int position, boolean commit) {
            if (commit && position < candidates.size()) {
                onCandidateSelected(position, candidates.get(position));
            } else {
                commitComposing();
            }
        }

        public void clear() {
            clearCandidates();
        }
    }

    /**
     * The bar above the candidates that shows the word being typed.
     */
    public class ComposingManager {
        public void hide() {
            mTopCandidateView.setVisibility(View.GONE);
        }
    }

    // Editor access for the panels

    public CharSequence getTextBeforeCursor(int length, int flags) {
        InputConnection ic = getCurrentInputConnection();
        return ic == null ? "" : ic.getTextBeforeCursor(length, flags);
    }

    public CharSequence getSelectedText(int flags) {
        return getSelectedTextFlags(flags);
    }

    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return getExtractedTextSafe(request, flags);
    }

    public void setSelection(int start, int end) {
        setSelectionAndNotify(start, end);
    }

    public void deleteSurroundingText(int beforeLength, int afterLength) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public void commitCharSequence(CharSequence text, int newCursorPosition) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, newCursorPosition);
        }
    }

    /**
     * Text from the panels (translation, quick text) goes in as if typed.
     */
    public void commitTextSmart(String text) {
        commitText(text);
    }

    /**
     * A cursor key from the tool bar moves the cursor by one.
     */
    public void updateCompactMode(int keyCode) {
        sendDownUpKeyEvents(keyCode);
    }

    public String getEditorPackageName() {
        return getCurrentPackageName();
    }

    /**
     * The app the keyboard sends to, for the statistics.
     */
    public String getSendTarget() {
        return getCurrentPackageName();
    }

    /**
     * The fonts the typed letters take: ar for Arabic letters, en for Latin ones.
     */
    public void setSymbolKeys(int ar, int en) {
        mArCode = ar;
        mEnCode = en;
    }

    /**
     * The font helper keeps the text typed into its search while that text stands in the field too.
     */
    public void setSuppressNextInput(String text, boolean suppress) {
        suppressedInput = text;
        suppressNextInput = suppress;
    }

    public void clearComposingState() {
        commitComposing();
        suppressedInput = null;
        suppressNextInput = false;
        clearCandidates();
    }

    /**
     * Sends a GIF to the app being typed in, as a shared image.
     */
    @Override
    public void onGifSelected(Gif gif) {
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".gif", gif.getFile());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/gif");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!TextUtils.isEmpty(getCurrentPackageName()) && !"UNKNOW".equals(getCurrentPackageName())) {
                intent.setPackage(getCurrentPackageName());
            }
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort(this, e.getMessage() + "");
        }
    }

    public void redrawKeyboard() {
        getKeyboardView().invalidateAllKeys();
    }

    // Panels

    public void hideAllPanels() {
        removeBoards();
        mQuickToolContainer.setVisibility(View.GONE);
        hideTranslate();
        hideFontHelper();
        getCandidateView().setVisibility(View.VISIBLE);
    }

    /**
     * The height the boards take: that of the keys they cover.
     */
    private int boardHeight() {
        return getKeyboardView().getHeight();
    }

    public void showSymbolBoard() {
        removeBoards();
        symbolBoard = (SymbolBoardView) getLayoutInflater().inflate(R.layout.symbol_board, mInputContainer, false);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, boardHeight());
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        mInputContainer.addView(symbolBoard, params);
        symbolBoard.setup(symbolBoard, this, boardHeight());
    }

    public void removeSymbolBoard() {
        if (symbolBoard != null) {
            mInputContainer.removeView(symbolBoard);
            symbolBoard = null;
        }
    }

    public void showPasteBoard() {
        removeBoards();
        pasteBoard = PasteBoardFactory.create(this, mInputContainer, boardHeight());
        mInputContainer.addView(pasteBoard);
        pasteBoard.setup(pasteBoard, this, getResources().getDisplayMetrics().widthPixels);
        mQuickToolContainer.selectPasteBoard();
    }

    public void removePasteBoard() {
        if (pasteBoard != null) {
            mInputContainer.removeView(pasteBoard);
            pasteBoard = null;
        }
        mQuickToolContainer.resetPasteBoard();
    }

    public void showQuickText() {
        removeBoards();
        quickTextBoard = QuickLayoutFactory.create(this, mInputContainer, boardHeight());
        quickTextBoard.setKeyboard(this);
        mInputContainer.addView(quickTextBoard);
        mQuickToolContainer.selectQuickTextBoard();
    }

    public void removeQuickText() {
        if (quickTextBoard != null) {
            mInputContainer.removeView(quickTextBoard);
            quickTextBoard = null;
        }
        mQuickToolContainer.resetQuickTextBoard();
    }

    /**
     * The GIF board, from the candidate bar's GIF button: the recent GIFs and the server's
     * categories.
     */
    public void showGifBoard() {
        removeBoards();
        gifBoard = GifBoardViewFactory.createGifBoardView(this, mInputContainer, boardHeight());
        mInputContainer.addView(gifBoard);
        gifBoard.init(gifBoard, this, 1);
    }

    public void dismissGifBoard() {
        if (gifBoard != null) {
            mInputContainer.removeView(gifBoard);
            gifBoard = null;
        }
    }

    private void removeBoards() {
        expressionPanel.removeExpressionBoard(mInputContainer);
        dismissGifBoard();
        removeSymbolBoard();
        removePasteBoard();
        removeQuickText();
    }

    // The expression board's events

    @Override
    public void onEmojiSelected(Emojicon emojicon) {
        commitText(emojicon.getEmoji());
    }

    /** A combo is sent whole: its emoji without the separators between them. */
    @Override
    public void onComboSelected(ComboInfo combo, int tag) {
        commitText(combo.emoji.replace(EmojiManager.COMBO_SEPARATOR, ""));
    }

    /** The board's delete key. */
    @Override
    public void onShowView(View view) {
        clearComposing();
    }

    /** The board's back tab, or its open tab tapped again: back to the keys. */
    @Override
    public void onHideView(View view) {
        expressionPanel.removeExpressionBoard(mInputContainer);
    }

    /** A gallery opened one of the app's screens: the board steps away. */
    @Override
    public void onBackClick() {
        expressionPanel.removeExpressionBoard(mInputContainer);
    }

    /**
     * The delete key of the boards: as the keyboard's own.
     */
    public void clearComposing() {
        onKeyPressed(-5, null, 0, null, false);
    }

    /**
     * Folds the tool bar away.
     */
    public void collapseToolbar() {
        mQuickToolContainer.setVisibility(View.GONE);
    }

    public void hideTranslate() {
        mTranslateContainer.hideCursor();
        mTranslateContainer.setVisibility(View.GONE);
    }

    /** The font helper, for Latin text: words typed while it is open take the style picked in it. */
    public void showFontHelper() {
        resetPanels();
        mFontHelperView.setType(FontHelperView.TYPE_EN_TAG);
        mFontHelperView.setVisibility(View.VISIBLE);
        mTypeName = FontHelperView.TYPE_EN_TAG;
        mTransliterate = true;
    }

    public void hideFontHelper() {
        mFontHelperView.setVisibility(View.GONE);
        mTransliterate = false;
    }

    /**
     * The picture editor is opened from the font helper; the keyboard steps out of its way.
     */
    @Override
    public void onAddClick() {
        hideFontHelper();
        requestHideSelf(0);
    }

    // The mini settings and the panels they open. One panel shows at a time, over the keys.

    private void showSettingPanel(View panel) {
        resetPanels();
        settingPanel = panel;
        mInputContainer.addView(panel);
    }

    public void showMiniSettings() {
        MiniSettingViews panel = MiniSettingViewsInflater.inflate(this, mInputContainer, computeKeyboardHeight());
        // The candidate view sits in the keyboard's column here, not beside the panel: the panel,
        // as high as the keys, is pinned to the bottom, which puts it right below the candidates.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) panel.getLayoutParams();
        params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        showSettingPanel(panel);
        panel.setup(panel, this);
    }

    /** Takes away the panel shown over the keys and the boards. */
    public void resetPanels() {
        removeBoards();
        if (settingPanel != null) {
            mInputContainer.removeView(settingPanel);
            settingPanel = null;
        }
    }

    public void hideMiniSettingViews() {
        resetPanels();
    }

    /** Back to the keys, with the tool bar above them or without it. */
    public void closeAllPanels(boolean showToolbar) {
        resetPanels();
        mQuickToolContainer.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
    }

    /** The height of the keys, which the panels take. */
    public int computeKeyboardHeight() {
        return getKeyboardView().getHeight();
    }

    /** The keys' view, whose keyboard gives the key height. */
    public KeyboardView candidatePopup() {
        return getKeyboardView();
    }

    public void showCursorTools() {
        resetPanels();
        cursorControlPopup = new CursorControlPopup(this, this, getKeyboardView().getWidth(), computeKeyboardHeight());
        cursorControlPopup.showAtLocation(getKeyboardView(), Gravity.BOTTOM, 0, 0);
    }

    /** The keyboard height popup, over the whole keyboard. */
    public void showToolbarPopup() {
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        new HeightChangePopup(this, mInputContainer, mInputContainer.getHeight() - computeKeyboardHeight(), portrait ? 1 : 2).show();
    }

    /** Builds the keys again at this height, in pixels. */
    public void applyKeyboardHeight(int height) {
        keyboardHeight = height;
        keyboards.clear();
        showLetters();
    }

    public void showNightAdjust() {
        NightAdjustView panel = NightAdjustViewInflater.inflate(this, mInputContainer, computeKeyboardHeight());
        showSettingPanel(panel);
        panel.attach(panel, this);
    }

    /** Darkens the keyboard by the night level; level 0 leaves it as it is. */
    public void applyNightMode() {
        mInputContainer.setForeground(AnimationUtils.isNightMode() ? AnimationUtils.nightCover() : null);
    }

    public void showNumberRow() {
        NumberRowView panel = NumberRowInflater.inflate(this, mInputContainer, computeKeyboardHeight());
        showSettingPanel(panel);
        panel.attach(panel, this);
    }

    public void removeNumberRow() {
        resetPanels();
    }

    public void resetKeyboardLanguage() {
        showLetters();
    }

    /** The number row setting changed: the letter layouts come again from the registry. */
    public void adjustKeyboardHeight(boolean numberRow, int landscapeKeyHeight, int portraitKeyHeight) {
        KeyboardApp.instance.reloadRegistry();
        keyboards.clear();
        showLetters();
    }

    public void showTextSizeSetting() {
        TextSettingView panel = (TextSettingView) getLayoutInflater().inflate(R.layout.text_setting_view, mInputContainer, false);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) panel.getLayoutParams();
        params.height = computeKeyboardHeight();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        showSettingPanel(panel);
        panel.init(this);
    }

    public void setCandidateTextSize(long size) {
        getCandidateView().setCandidateSize(size);
    }

    public void setKeyboardTextSize(int size) {
        ((LatinKeyboardView) getKeyboardView()).setFuncKeyTextColor(size);
    }

    /** Leaves the text size panel: the sizes saved (or kept) apply again. */
    public void keyboardMode() {
        resetPanels();
        getCandidateView().setCandidateSize(PrefUtils.getLong(this, "DEFAULT_CANDIDATE_SIZE", 22L));
        ((LatinKeyboardView) getKeyboardView()).applyKeyboardSize(this);
    }

    public void showKzRow() {
        KzRowView panel = KzRowViewInflater.inflate(this, mInputContainer, computeKeyboardHeight());
        showSettingPanel(panel);
        panel.bindView(panel, this);
    }

    public void removeKzRow() {
        resetPanels();
    }

    public void removeKzRowGuide() {
        resetPanels();
    }

    /** The row choice changed: the keys are built again. */
    public void reloadKeyboard(int rowIndex) {
        keyboards.clear();
        showLetters();
    }

    /** The Latin help panel. */
    public void onQuickTextAttached() {
        KzHelpView panel = KzHelpViewInflater.inflate(this, mInputContainer, computeKeyboardHeight());
        showSettingPanel(panel);
        panel.bindView(panel, this);
    }

    public void onQuickTextDismissed() {
        getCandidateView().setVisibility(View.VISIBLE);
    }

    public void setLatinEnabled(boolean enabled) {
        keyboards.clear();
        showLetters();
    }

    /** Automatic capitals on or off. */
    public void setOverlayVisible(boolean visible) {
        InputSettings.getInstance().setAutoCaps(visible);
    }

    /** Each language has one letter layout here, so the keys are shown again as they are. */
    public void toggleKeyboardType() {
        resetPanels();
        showLetters();
    }

    public void showTranslate() {
        resetPanels();
        mTranslateContainer.setVisibility(View.VISIBLE);
    }

    public void showBoomTextNotAvailable() {
        ToastUtils.showShort(this, getString(R.string.opera_fail));
    }
}

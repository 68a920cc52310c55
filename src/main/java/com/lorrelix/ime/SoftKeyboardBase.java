package com.lorrelix.ime;

import android.inputmethodservice.InputMethodService;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.view.CandidateView;
import com.lorrelix.ime.view.InputHelperView;
import com.lorrelix.ime.view.KeyboardViewContainerView;
import com.lorrelix.ime.view.TransliterateCandidateView;
import com.lorrelix.keyboard.KeyPressListener;
import com.lorrelix.keyboard.KeyboardLayout;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.softkeyboard.LatinKeyboardLayout;
import com.lorrelix.softkeyboard.replacefont.FontHelperView;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.toolbar.QuickToolContainer;
import com.lorrelix.softkeyboard.translate.TranslateViewContainer;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.MemoryRetry;
import com.lorrelix.util.ObjectStore;

/**
 * input method service base
 */
public abstract class SoftKeyboardBase extends InputMethodService
        implements View.OnClickListener,
        CandidateView.CandidateListener, KeyboardLayout.WordClickListener,
        KeyPressListener {

    private static final String TAG = SoftKeyboardBase.class.getName();
    private InputMethodManager mInputMethodManager;
    protected KeyboardViewContainerView mInputContainer;

    private KeyboardView mKeyboardView;
    private CandidateView mCandidateView;
    protected View mTopCandidateView;
    protected View mNightFrame;
    private ViewGroup mPastedContainer;
    protected QuickToolContainer mQuickToolContainer;
    protected TranslateViewContainer mTranslateContainer;
    protected FontHelperView mFontHelperView;
    protected TransliterateCandidateView mTransliterateCandidate;
    protected InputHelperView mInputHelperView;
    protected boolean mWindowShown;

    @Override
    public void onCreate() {
        super.onCreate();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void onComputeInsets(@NonNull final Insets outInsets) {
        // Outside fullscreen, the content inset is set to the visible top. App content is then
        // laid out only against the visible keyboard, not the full-height window.
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    @Override
    public void setInputView(View view) {
        super.setInputView(view);
        adjustWindowLayout();
    }

    @Override
    public void updateFullscreenMode() {
        super.updateFullscreenMode();
        adjustWindowLayout();
    }

    /**
     * The window is made MATCH_PARENT so views can draw above the keyboard. The input area's
     * parent is then sized and bottom-aligned so the keyboard itself sits at the bottom. This runs
     * after setInputView and updateFullscreenMode, so both recomputations get the same layout.
     */
    private void adjustWindowLayout() {
        final Window window = getWindow().getWindow();
        setWindowHeight(window, ViewGroup.LayoutParams.MATCH_PARENT);
        // Before onCreateInputView has built the container, only the window height is adjusted.
        if (mInputContainer != null) {
            // Resize and bottom-align the frame that holds the input area.
            final View inputArea = window.findViewById(android.R.id.inputArea);
            if (inputArea != null) {
                setViewHeight((View) inputArea.getParent(),
                        isFullscreenMode() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
                setViewGravity((View) inputArea.getParent(), Gravity.BOTTOM);
            }
        }
    }

    private static void setWindowHeight(final Window window, final int height) {
        final WindowManager.LayoutParams params = window.getAttributes();
        // Attributes are written only when the height differs, so repeated calls do not trigger an
        // extra relayout.
        if (params != null && params.height != height) {
            params.height = height;
            window.setAttributes(params);
        }
    }

    private static void setViewHeight(final View view, final int height) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * Only LinearLayout and FrameLayout parameters carry gravity. Any other type throws
     * IllegalArgumentException, and null parameters throw NullPointerException at getClass().
     */
    private static void setViewGravity(final View view, final int gravity) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            if (linearParams.gravity != gravity) {
                linearParams.gravity = gravity;
                view.setLayoutParams(linearParams);
            }
        } else if (params instanceof FrameLayout.LayoutParams) {
            final FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
            if (frameParams.gravity != gravity) {
                frameParams.gravity = gravity;
                view.setLayoutParams(frameParams);
            }
        } else {
            throw new IllegalArgumentException("Layout parameter doesn't have gravity: " +
                    params.getClass().getName());
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateInputView() {
        // Drops the old keyboard view reference before a new container is built.
        if (getKeyboardView() != null) {
            mKeyboardView = null;
        }
        MemoryRetry.getInstance().runWithRetry(TAG, new MemoryRetry.Operation() {
            @Override
            public void execute() {
                mInputContainer = createKeyboardContainer();
            }
        }, true);
        // Everything below assumes the retried operation assigned mInputContainer. If it is still
        // null, this line throws NullPointerException.
        mKeyboardView = mInputContainer.getKeyboardView();
        mKeyboardView.setActionListener(this);
        mCandidateView = mInputContainer.getCandidateView();
        mTopCandidateView = mInputContainer.findViewById(R.id.top_candidate);
        mFontHelperView = mInputContainer.findViewById(R.id.font_helper);
        mQuickToolContainer = mInputContainer.findViewById(R.id.tools);
        mTranslateContainer = mInputContainer.findViewById(R.id.translate);
        mTransliterateCandidate = mInputContainer.findViewById(R.id.transliterate_candidate);
        mInputHelperView = mInputContainer.findViewById(R.id.input_helper_candidate);
        mNightFrame = mInputContainer.findViewById(R.id.nightFrame);
        mPastedContainer = mInputContainer.getPastedPanel();
        mPastedContainer.findViewById(R.id.pasted_text).setOnClickListener(this);
        mPastedContainer.findViewById(R.id.pasted_close).setOnClickListener(this);
        mCandidateView.bindViews(mInputContainer);
        mCandidateView.setOnCandidateClickListener(this);
        mCandidateView.setListener(this);
        mInputContainer.peekKeyboardLayout().setWordListener(this);
        // Runs last, once all views and listeners are bound.
        loadSavedSkin();
        return mInputContainer;
    }

    /**
     * The saved name picks the skin. "custom", "pic1" and "pic2" use skins held by SkinManager.
     * Names starting with "reDesign" are read back from a stored object under the external
     * pictures directory. "default", in any letter case, leaves the current skin. Any exception,
     * including a null external directory or a missing file, is swallowed and the skin stays
     * unchanged.
     */
    private void loadSavedSkin() {
        try {
            String currentSkinName = PrefUtils.getString(this, "current_skin_name", "default");
            if ("custom".equals(currentSkinName)) {
                SkinManager.createCustomSkin(getString(R.string.skin_custom));
                SkinManager.customSkin.setInstalled(true);
                SkinManager.setCurrentSkin(this, SkinManager.customSkin);
            } else if ("pic1".equals(currentSkinName)) {
                SkinManager.setCurrentSkin(this, SkinManager.pic1Skin);
            } else if ("pic2".equals(currentSkinName)) {
                SkinManager.setCurrentSkin(this, SkinManager.pic2Skin);
            } else if (currentSkinName.startsWith("reDesign")) {
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/customSkin/output/" + currentSkinName;
                Skin skin = (Skin) ObjectStore.readObject(path);
                skin.setInstalled(true);
                SkinManager.setCurrentSkin(this, skin);
            } else if (!currentSkinName.equalsIgnoreCase("default")) {
                SkinManager.setCurrentSkin(this, SkinManager.findSkin(this, currentSkinName));
            }
        } catch (Exception e) {
        }
    }

    protected KeyboardView getKeyboardView() {
        return mKeyboardView;
    }

    protected CandidateView getCandidateView() {
        return mCandidateView;
    }

    protected TransliterateCandidateView getTransliterateCandidateView() {
        return mTransliterateCandidate;
    }

    /**
     * mPastedContainer is only set by onCreateInputView; before that this throws
     * NullPointerException.
     */
    protected TextView getPastedTextView() {
        return (TextView) mPastedContainer.findViewById(R.id.pasted_text);
    }

    protected ImageView getPastedCloseView() {
        return (ImageView) mPastedContainer.findViewById(R.id.pasted_close);
    }

    protected InputMethodManager getInputMethodManager() {
        return mInputMethodManager;
    }

    @Override
    public void onDestroy() {
        if (getKeyboardView() != null) {
            mKeyboardView = null;
        }
        super.onDestroy();
    }

    protected KeyboardViewContainerView createKeyboardContainer() {
        return (KeyboardViewContainerView) getLayoutInflater().inflate(R.layout.main_keyboard_layout, null);
    }

    public KeyboardViewContainerView getKeyboardContainer() {
        return mInputContainer;
    }

    protected LatinKeyboardLayout getLatinKeyboardLayout() {
        return mInputContainer.getKeyboardLayout();
    }

    /**
     * Returns "" when there is no current editor info.
     */
    public String getCurrentPackageName() {
        String pkgName = "";
        try {
            pkgName = getCurrentInputEditorInfo().packageName;
        } catch (Exception e) {
        }
        return pkgName;
    }

    protected void updateCandidates(int candidatesShownType) {
        if (mCandidateView != null) {
            mCandidateView.setCandidateType(candidatesShownType);
        }
    }

    protected ViewGroup getPastedContainer() {
        return mPastedContainer;
    }

}

package com.lorrelix.ime;

import android.view.View;

import com.lantarex.ad.IconAdManager;
import com.lorrelix.ime.feedback.DailyReporter;

public class SoftKeyboard extends LorrelixSoftKeyboard {

    /**
     * Set in onCreate and never cleared. createKeyboardManager returns null before the first
     * onCreate, and afterwards the most recently created instance.
     */
    private static SoftKeyboard sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static SoftKeyboard createKeyboardManager() {
        return sInstance;
    }

    @Override
    public void onWindowHidden() {
        // Reported before super.onWindowHidden(), while both views still hold the visibility they
        // had when shown.
        DailyReporter.report(this, mTopCandidateView != null && mTopCandidateView.getVisibility() == View.VISIBLE
                && mFontHelperView != null && mFontHelperView.getVisibility() == View.VISIBLE, shouldShowSuggestions(), () -> {
            getCandidateView().onSettingsChanged(true);
        });
        super.onWindowHidden();
    }


    @Override
    public String getLayoutName() {
        // Language ids 8, 2 and 13, and this build's letter layouts: 3 and 7 (Latin, Uzbek Latin) type Uzbek,
        // 6 (Cyrillic) Russian. Every other id gives "".
        if (inputState.languageId == 8) {
            return "fa";
        } else if (inputState.languageId == 2) {
            return "en";
        } else if (inputState.languageId == 13) {
            return "ar";
        } else if (inputState.languageId == 3 || inputState.languageId == 7) {
            return "uz";
        } else if (inputState.languageId == 6) {
            return "ru";
        }
        return "";
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        IconAdManager.getInstance(this).recordShow("uzyu");
    }
}

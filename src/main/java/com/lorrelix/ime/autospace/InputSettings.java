/*
 * Keeps four keyboard preferences (auto-suggest, auto-space, predictable and auto-caps) in memory,
 * backed by PrefUtils. Each setter writes to storage only when the value actually changes. A
 * separate dirty flag lives only in memory.
 */
package com.lorrelix.ime.autospace;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;

public class InputSettings {
    /**
     * The instance is created eagerly when the class initializes, so its field initializers read
     * preferences at that point. BaseApp.appContext must already be set before the first
     * getInstance call.
     */
    private static final InputSettings INSTANCE = new InputSettings();
    /**
     * Each preference is read once with a default of true. Later changes made to storage outside
     * these setters are not seen.
     */
    private boolean autoSuggest = PrefUtils.getBoolean(BaseApp.appContext, "SETTING_AUTO_SUGGEST", true);
    private boolean autoSpace = PrefUtils.getBoolean(BaseApp.appContext, "SETTING_AUTO_SPACE", true) ;
    private boolean predictable = PrefUtils.getBoolean(BaseApp.appContext, "SETTING_PREDICTABLE", true) ;
    private boolean autoCaps = PrefUtils.getBoolean(BaseApp.appContext, "IS_KZ_AUTO_CAPS", true) ;

    /**
     * Starts false and is never saved. Only setDirty changes it.
     */
    private boolean dirty ;
    private InputSettings() {
    }

    public static InputSettings getInstance() {
        return INSTANCE;
    }

    public boolean isAutoSuggest() {
        return autoSuggest;
    }

    public void setAutoSuggest(boolean autoSuggest) {
        // The equality check skips the storage write when the value is unchanged, for example when
        // setAutoSuggest(true) is called while it is already true.
        if (this.autoSuggest != autoSuggest) {
            this.autoSuggest = autoSuggest;
            PrefUtils.putBoolean(BaseApp.appContext, "SETTING_AUTO_SUGGEST",autoSuggest);
        }
    }

    public boolean isAutoSpace() {
        return autoSpace;
    }

    public void setAutoSpace(boolean autoSpace) {
        if (this.autoSpace != autoSpace) {
            this.autoSpace = autoSpace;
            PrefUtils.putBoolean(BaseApp.appContext, "SETTING_AUTO_SPACE",autoSpace);
        }
    }

    public boolean isAutoCaps() {
        return autoCaps;
    }

    public void setAutoCaps(boolean autoCaps) {
        if (this.autoCaps != autoCaps) {
            this.autoCaps = autoCaps;
            PrefUtils.putBoolean(BaseApp.appContext, "IS_KZ_AUTO_CAPS",autoCaps);
        }
    }

    public boolean isPredictable() {
        return predictable;
    }

    public void setPredictable(boolean predictable) {
        if (this.predictable != predictable) {
            this.predictable = predictable;
            PrefUtils.putBoolean(BaseApp.appContext, "SETTING_PREDICTABLE",predictable);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

}

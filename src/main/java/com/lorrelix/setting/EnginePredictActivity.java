/*
 * Settings screen that turns word suggestion and per-language prediction on or off through paired
 * enable and disable radio buttons. onCreate inflates the layout, and initView binds the views,
 * sets up the toolbar and wires the auto-suggest group to InputSettings. restorePredictStates then
 * makes this activity the shared listener for the seven language groups and checks the saved
 * choice for three of them. Each selection flows into onCheckedChanged, which updates a static
 * flag on InputProcessor, writes the matching preference key and sends a tracking event, so the
 * running flag and the stored setting change together.
 */
package com.lorrelix.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lantarex.ime.InputProcessor;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.autospace.InputSettings;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class EnginePredictActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioButton arabicEnableButton, arabicDisableButton, englishEnableButton,
            englishDisableButton, frenchEnableButton, frenchDisableButton,
            persianEnableButton, persianDisableButton, cyrillEnableButton, cyrillDisableButton,
            russianEnableButton, russianDisableButton, latinDisableButton, latinEnableButton;
    /**
     * Each group holds one enable and one disable button, and all seven share this activity as
     * their listener. Button IDs must stay distinct across groups, because onCheckedChanged picks
     * its case from checkedId alone.
     */
    private RadioGroup arabicGroup, englishGroup,
            persianGroup, cyrillGroup, russianGroup, latinGroup, frenchGroup;
    private LorrelixToolbar toolbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there reads from it.
        setContentView(R.layout.activity_engine_predict);
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setTitle(R.string.predict_setting);
        findViewById(R.id.placeHolder).setVisibility(View.GONE);
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow takes the same path as the system back key.
                onBackPressed();
            }
        });
        arabicEnableButton = findViewById(R.id.arabic_enable);
        arabicDisableButton = findViewById(R.id.arabic_disable);
        englishEnableButton = findViewById(R.id.english_enable);
        englishDisableButton = findViewById(R.id.english_disable);
        frenchEnableButton = findViewById(R.id.french_enable);
        frenchDisableButton = findViewById(R.id.french_disable);
        persianEnableButton = findViewById(R.id.persian_enable);
        persianDisableButton = findViewById(R.id.persian_disable);
        cyrillEnableButton = findViewById(R.id.cyrill_enable);
        cyrillDisableButton = findViewById(R.id.cyrill_disable);
        russianEnableButton = findViewById(R.id.russian_enable);
        russianDisableButton = findViewById(R.id.russian_disable);
        latinDisableButton = findViewById(R.id.latin_disable);
        latinEnableButton = findViewById(R.id.latin_enable);
        arabicGroup = findViewById(R.id.arabic_group);
        frenchGroup = findViewById(R.id.french_group);
        englishGroup = findViewById(R.id.english_group);
        persianGroup = findViewById(R.id.persian_group);
        cyrillGroup = findViewById(R.id.cyrill_group);
        russianGroup = findViewById(R.id.russian_group);
        latinGroup = findViewById(R.id.latin_group);

        // The suggestion views stay local; the anonymous listener below can capture them because
        // they are never reassigned.
        RadioGroup suggestGroup = findViewById(R.id.suggest_group);
        RadioButton suggestEnableButton = findViewById(R.id.suggest_enable);
        RadioButton suggestDisableButton = findViewById(R.id.suggest_disable);

        // The saved value is checked before the listener is attached, so restoring it neither
        // writes it back nor sends a tracking event.
        if (InputSettings.getInstance().isAutoSuggest()) {
            suggestEnableButton.setChecked(true);
        } else {
            suggestDisableButton.setChecked(true);
        }


        suggestGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any ID other than suggest_enable, including -1 when the group is cleared, is
                // treated as disabled.
                if (checkedId == R.id.suggest_enable) {
                    // The button is already checked at this point, so this call changes nothing
                    // and does not fire the listener again.
                    suggestEnableButton.setChecked(true);
                    // InputSettings holds the flag that isAutoSuggest reads when this screen opens
                    // again.
                    InputSettings.getInstance().setAutoSuggest(true);
                    new EventTracker(BaseApp.appContext)
                            .setEventId("EngineSwitch")
                            .putParam("suggestion", "打开")
                            .send();
                } else {
                    suggestDisableButton.setChecked(true);
                    InputSettings.getInstance().setAutoSuggest(false);
                    new EventTracker(BaseApp.appContext)
                            .setEventId("EngineSwitch")
                            .putParam("suggestion", "关闭")
                            .send();
                }
            }
        });
        // Runs last, after every language group has been found, because it attaches listeners to
        // those groups.
        restorePredictStates();
    }


    /**
     * Listeners are attached before the saved states are applied, so any setChecked that changes a
     * group's selection runs onCheckedChanged. That writes the saved value back to preferences,
     * copies it into InputProcessor's static flag and sends a tracking event. For example, with
     * IS_RUSSIAN_PREDICT_OPEN stored as false, checking russianDisableButton sets
     * isRussianPredictEnable to false and stores false again.
     */
    private void restorePredictStates() {
        arabicGroup.setOnCheckedChangeListener(this);
        frenchGroup.setOnCheckedChangeListener(this);
        englishGroup.setOnCheckedChangeListener(this);
        persianGroup.setOnCheckedChangeListener(this);
        cyrillGroup.setOnCheckedChangeListener(this);
        russianGroup.setOnCheckedChangeListener(this);
        latinGroup.setOnCheckedChangeListener(this);
        // A missing key reads as true, so prediction for a language starts enabled until the user
        // turns it off. Only the Cyrillic, Latin and Russian groups are set here; the Arabic,
        // French, English and Persian groups keep the checked state they have after inflation.
        if (PrefUtils.getBoolean(this, "IS_CYRILL_PREDICT_OPEN", true)) {
            cyrillEnableButton.setChecked(true);
        } else {
            cyrillDisableButton.setChecked(true);
        }

        if (PrefUtils.getBoolean(this, "IS_LATIN_PREDICT_OPEN", true)) {
            latinEnableButton.setChecked(true);
        } else {
            latinDisableButton.setChecked(true);
        }

        if (PrefUtils.getBoolean(this, "IS_RUSSIAN_PREDICT_OPEN", true)) {
            russianEnableButton.setChecked(true);
        } else {
            russianDisableButton.setChecked(true);
        }
    }

    /**
     * The group argument is ignored. A -1 from a cleared group matches no case and leaves
     * everything unchanged. Each case does three things in the same order: it sets the static
     * InputProcessor flag, stores the preference and sends a tracking event.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.arabic_enable:
                // The static field and the stored preference are set together so they hold the
                // same value.
                InputProcessor.isArPredictEnable = true;
                PrefUtils.putBoolean(this, "IS_AR_PREDICT_OPEN", true);
                // This listener passes the activity as the tracker's context, while the
                // auto-suggest listener passes BaseApp.appContext.
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "打开阿拉伯联想")
                        .send();
                break;
            case R.id.arabic_disable:
                InputProcessor.isArPredictEnable = false;
                PrefUtils.putBoolean(this, "IS_AR_PREDICT_OPEN", false);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "关闭阿拉伯联想")
                        .send();
                break;
            case R.id.english_enable:
                InputProcessor.isEnPredictEnable = true;
                PrefUtils.putBoolean(this, "IS_EN_PREDICT_OPEN", true);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "打开英语联想")
                        .send();
                break;
            case R.id.english_disable:
                InputProcessor.isEnPredictEnable = false;
                PrefUtils.putBoolean(this, "IS_EN_PREDICT_OPEN", false);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "关闭英语联想")
                        .send();
                break;
            case R.id.french_enable:
                InputProcessor.isFrenchPredictEnable = true;
                PrefUtils.putBoolean(this, "IS_FRENCH_PREDICT_OPEN", true);
                // French changes are sent under their own event id instead of EngineSwitch, so
                // they are counted separately from the other languages.
                new EventTracker(this)
                        .setEventId("FrenchSwitch")
                        .putParam("action", "打开法语联想")
                        .send();
                break;
            case R.id.french_disable:
                InputProcessor.isFrenchPredictEnable = false;
                PrefUtils.putBoolean(this, "IS_FRENCH_PREDICT_OPEN", false);
                new EventTracker(this)
                        .setEventId("FrenchSwitch")
                        .putParam("action", "关闭法语联想")
                        .send();
                break;
            case R.id.persian_enable:
                InputProcessor.isPersianPredictEnable = true;
                PrefUtils.putBoolean(this, "IS_PERSIAN_PREDICT_OPEN", true);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "打开波斯联想")
                        .send();
                break;
            case R.id.persian_disable:
                InputProcessor.isPersianPredictEnable = false;
                PrefUtils.putBoolean(this, "IS_PERSIAN_PREDICT_OPEN", false);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "关闭波斯联想")
                        .send();
                break;
            case R.id.latin_enable:
                InputProcessor.isLatinPredictEnable = true;
                PrefUtils.putBoolean(this, "IS_LATIN_PREDICT_OPEN", true);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "打开拉丁联想")
                        .send();
                break;
            case R.id.latin_disable:
                InputProcessor.isLatinPredictEnable = false;
                PrefUtils.putBoolean(this, "IS_LATIN_PREDICT_OPEN", false);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "关闭拉丁联想")
                        .send();
                break;
            case R.id.cyrill_enable:
                InputProcessor.isCyrillPredictEnable = true;
                PrefUtils.putBoolean(this, "IS_CYRILL_PREDICT_OPEN", true);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "打开西里尔文联想")
                        .send();
                break;
            case R.id.cyrill_disable:
                InputProcessor.isCyrillPredictEnable = false;
                PrefUtils.putBoolean(this, "IS_CYRILL_PREDICT_OPEN", false);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "关闭西里尔文联想")
                        .send();
                break;
            case R.id.russian_enable:
                InputProcessor.isRussianPredictEnable = true;
                // IS_RUSSIAN_PREDICT_OPEN is one of the keys restorePredictStates reads, so both
                // places must use the same name for this choice to come back on the next visit.
                PrefUtils.putBoolean(this, "IS_RUSSIAN_PREDICT_OPEN", true);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "打开俄语联想")
                        .send();
                break;
            case R.id.russian_disable:
                InputProcessor.isRussianPredictEnable = false;
                PrefUtils.putBoolean(this, "IS_RUSSIAN_PREDICT_OPEN", false);
                new EventTracker(this)
                        .setEventId("EngineSwitch")
                        .putParam("action", "关闭俄语联想")
                        .send();
                break;
        }
    }

}

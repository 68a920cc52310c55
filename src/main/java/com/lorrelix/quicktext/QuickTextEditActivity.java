/*
 * A screen for creating or editing one quick text with an optional shortcut. A TextInfo in the
 * launching intent is edited; without one, a new entry is created. Submit is enabled only while
 * the message has non-whitespace text and the shortcut has no space, and text watchers keep a
 * character counter and an error line up to date. Saving writes through QuickTextStore, posts a
 * QuickEvent on the default EventBus, opens the sort screen and closes this one.
 */
package com.lorrelix.quicktext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.api.model.QuickTextBean;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.KeyboardUtil;
import com.lorrelix.common.FontUtils;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.QuickTextStore;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuickTextEditActivity extends Activity {
    public static final String EXTRA_QUICK_TEXT = "QuickTextStr";
    private EditText textEdit;
    private EditText shortCutEdit;
    private LorrelixToolbar toolbar;
    /**
     * Null means a new entry. Non-null means an existing entry is being edited, and the shortcut
     * uniqueness check is skipped.
     */
    @Nullable
    private QuickTextBean.TextInfo editingInfo;
    private TextView errorText;
    private TextView countText;
    private View submitButton;
    private List<View> inputViews;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_text_edit);
        FontUtils.applyFont(findViewById(com.lorrelix.emojicon.R.id.root));
        if (getIntent() != null) {
            editingInfo = getIntent().getParcelableExtra(EXTRA_QUICK_TEXT);
        }
        initViews();
    }

    private void initViews() {
        textEdit = (EditText) findViewById(R.id.quick_text_edittext);
        shortCutEdit = (EditText) findViewById(R.id.quick_edit_short_edit);
        // The two inputs that dispatchTouchEvent treats as inside, so touching them does not hide
        // the soft keyboard.
        inputViews = Arrays.<View>asList(textEdit, shortCutEdit);
        countText = (TextView) findViewById(R.id.text_number);
        errorText = (TextView) findViewById(R.id.edit2_verify);
        toolbar = (LorrelixToolbar) findViewById(R.id.qucik_edit_toolbar);
        findViewById(com.lorrelix.emojicon.R.id.root).setBackgroundResource(R.drawable.config_bkg);
        toolbar.setTitle(R.string.quick_text);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(v -> {
            new EventTracker(BaseApp.appContext)
                    .setEventId("QuickInput")
                    .putParam("edit", "save")
                    .putParam("editCount", "" + textEdit.getText().toString().length())
                    .send();
            saveText();
        });
        toolbar.setBackClickListener(v -> onBackPressed());
        updateSubmitState();
        if (editingInfo != null) {
            textEdit.setText(editingInfo.message);
            // The watchers are attached only after this prefill, so the counter is written by hand
            // here. For example, "hello" shows 5/500.
            countText.setText(editingInfo.message.length() + "/500");
            shortCutEdit.setText(editingInfo.shortCut);
            textEdit.setSelection(editingInfo.message.length());
        }
        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the counter on every edit. For example, deleting one character from a
                // 12-character message shows 11/500.
                int len = s.length();
                countText.setText(len + "/500");
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        shortCutEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A shortcut with any space shows the error and disables submit. Otherwise the
                // error is hidden and the full rules are checked again, since the message may
                // still be blank.
                if (shortCutEdit.getText().toString().contains(" ")) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getText(R.string.quick_text_short_edit_verify));
                    submitButton.setEnabled(false);
                } else {
                    errorText.setVisibility(View.GONE);
                    updateSubmitState();
                }
            }
        });
    }

    /**
     * Enables submit only when the trimmed message is non-empty and the shortcut has no space. For
     * example, a message of "   " is disabled, as is "hi" with the shortcut "a b", while "hi" with
     * "ab" is enabled.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(textEdit.getText().toString().trim())) {
            submitButton.setEnabled(false);
        } else if (shortCutEdit.getText().toString().contains(" ")) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * The message is saved as typed and only the shortcut is trimmed, so " hi " becomes "hi". A
     * new entry is saved only if QuickTextStore reports its shortcut as unique. Otherwise the
     * error is shown and submit is disabled. The shortcut length is tracked in both cases.
     */
    private void saveText() {
        String message = textEdit.getText().toString();
        String shortCut = shortCutEdit.getText().toString().trim();
        QuickTextBean.TextInfo textInfo = new QuickTextBean.TextInfo(shortCut, message);
        boolean saveAvailable = editingInfo != null || QuickTextStore.isShortCutUnique(textInfo);
        if (saveAvailable) {
            QuickTextStore.updateTextInfo(textInfo, editingInfo);
            // Posts the event before this screen closes, so EventBus subscribers hear about the
            // change.
            EventBus.getDefault().post(new QuickEvent(0));
            QuickTextSortActivity.start(this);
            onBackPressed();
        } else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getText(R.string.quick_text_short_verify_shortcut));
            submitButton.setEnabled(false);
        }

        //短语输入
        new EventTracker(this)
                .setEventId("QuickInput")
                .putParam("ShortcutLength", String.valueOf(shortCut == null ? 0 : shortCut.length()))
                .send();
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard for the focused view before the normal back handling closes the
        // screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        super.onBackPressed();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard when the touch falls outside both inputs, then lets normal dispatch
        // go on.
        KeyboardUtil.hideKeyboardIfOutside(this, ev, inputViews);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * NEW_TASK is set in both branches, which lets this start from a non-Activity context. When
     * the package name equals the constant, CLEAR_TOP brings an existing instance forward; any
     * other package gets CLEAR_TASK, which starts a fresh task.
     */
    public static void start(Context context, String imePackageName, QuickTextBean.TextInfo textInfo) {
        Intent intent = new Intent(context, QuickTextEditActivity.class);
        if ("com.lorrelix.softkeyboard.uzbekistan".equals(imePackageName)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // With no textInfo, no extra is sent, so the screen opens for a new entry.
        if (textInfo != null) {
            intent.putExtra(EXTRA_QUICK_TEXT, textInfo);
        }
        context.startActivity(intent);
    }
}

/*
 * Panel where the user types text, converts it with TextConverter.transliterate and commits the
 * result to the editor through the bound keyboard. bindKeyboard resolves the edit field and two
 * buttons, routes their clicks to one listener, adds a watcher that swaps the confirm icon as the
 * field empties or fills, and applies the skin. A confirm tap clears candidates, converts and
 * commits the text, then empties the field. Two public static flags expose whether a conversion is
 * running and whether the field is empty.
 */
package com.lorrelix.softkeyboard.translate;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.TextConverter;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.view.KeyboardEditText;

public class TranslateViewContainer extends RelativeLayout {
    private static final String TAG = TranslateViewContainer.class.getName();
    /**
     * Static, so it is shared by every instance and readable by other classes; it is true only
     * while the synchronous translateText call in the confirm handler runs.
     */
    public static boolean translating = false;
    /**
     * Tracks whether the field is empty; the text watcher updates it after each change.
     */
    public static boolean emptyInput = false;
    private Context context;
    private LorrelixSoftKeyboard keyboard;
    private KeyboardEditText translateEdit;
    private ImageView confirmButton;
    private ImageView closeButton;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Empty input shows a toast instead of converting; candidates are cleared in both
                // cases.
                case R.id.confirm_text:
                    String inputText = translateEdit.getText().toString();
                    keyboard.clearCandidates();
                    if (TextUtils.isEmpty(inputText)) {
                        ToastUtils.showShort(context, context.getString(R.string.please_input_translate_text));
                    } else {
                        translating = true;
                        translateText("cyrill", "latin", inputText);
                        translating = false;
                    }
                    break;
                case R.id.translate_edit:
                    // Tapping the field while the edit's cursor flag is off resets candidates and
                    // restores the cursor and the skin text color, undoing hideCursorAndDimText.
                    if (!KeyboardEditText.getCursorVisibleFlag()) {
                        keyboard.getCandidateManager().reset();
                        setCursorVisible(true);
                    }
                    break;
                case R.id.close_image:
                    keyboard.hideTranslate();
                    break;
            }
        }
    };
    /**
     * Toolbar tint from the skin; 0 means none, in which case fixed black text and untinted icons
     * are used.
     */
    private int tintColor;

    public TranslateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TranslateViewContainer(Context context) {
        super(context);
        this.context = context;
    }

    public TranslateViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Must run after inflation and before applySkin is used, since both dereference the child
     * views.
     */
    public void bindKeyboard(LorrelixSoftKeyboard keyboard) {

        this.keyboard = keyboard;
        confirmButton = (ImageView) findViewById(R.id.confirm_text);
        translateEdit = (KeyboardEditText) findViewById(R.id.translate_edit);
        closeButton = (ImageView) findViewById(R.id.close_image);

        translateEdit.setKeyboard(keyboard);

        confirmButton.setOnClickListener(clickListener);
        translateEdit.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        translateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyboard is redrawn only when the field becomes empty; swapping the icon
                // drops any tint, so the tint is reapplied afterwards.
                if (TextUtils.isEmpty(translateEdit.getText())) {
                    emptyInput = true;
                    TranslateViewContainer.this.keyboard.redrawKeyboard();
                    confirmButton.setImageResource(R.drawable.bkg_translate_button);
                } else {
                    emptyInput = false;
                    confirmButton.setImageResource(R.drawable.bkg_translate_submit);
                }
                if (tintColor != 0 && !SkinManager.reDesignActive) {
                    SkinManager.tintImageView(confirmButton, tintColor);
                }
            }
        });

        applySkin();
    }

    public void applySkin() {
        tintColor = SkinManager.getSkinColor("color_tool_bar_tint", 0);
        if (tintColor == 0 || SkinManager.reDesignActive) {
            translateEdit.setTextColor(0xff000000);
            translateEdit.setHintTextColor(0xff888888);
            closeButton.setImageResource(R.drawable.close_image);
            confirmButton.setImageResource(R.drawable.bkg_translate_button);
        } else {
            SkinManager.tintImageView(closeButton, tintColor);
            SkinManager.tintImageView(confirmButton, tintColor);
            translateEdit.setTextColor(tintColor);
            // The hint keeps the tint's RGB with alpha 0x55: a tint of 0xff336699 gives a hint
            // color of 0x55336699.
            final int tintOpacity = 0x55000000;
            int hintColor = (tintColor & 0x00ffffff) + tintOpacity;
            translateEdit.setHintTextColor(hintColor);
        }
        try {
            setBackground(SkinManager.getSkinDrawable(context, "key_tool_bar", 0));
        } catch (Exception e) {
            setBackgroundColor(0xffffffff);
        }
    }

    /**
     * Both controls are disabled during conversion and re-enabled afterwards. Clearing the field
     * fires the watcher, which sets emptyInput and the idle icon. Newlines are stripped before
     * committing, so "a\nb" is sent as "ab", and success is logged only for a non-empty result.
     */
    private void translateText(String from, String to, String inputText) {
        confirmButton.setEnabled(false);
        translateEdit.setEnabled(false);

        String result = TextConverter.transliterate(inputText);
        translateEdit.setEnabled(true);
        translateEdit.setText("");
        enableConfirmButton();
        if (!TextUtils.isEmpty(result)) {
            keyboard.commitTextSmart(result.replace("\n", ""));
            new EventTracker(context).setEventId("Translate").putParam("action", "翻译成功").send();
        }
    }


    private void enableConfirmButton() {
        confirmButton.setEnabled(true);
    }

    public void hideCursor() {
        translateEdit.setCursorVisible(false);
    }

    /**
     * Hides the cursor and greys the text; setCursorVisible later restores the skin color.
     */
    public void hideCursorAndDimText() {
        translateEdit.setCursorVisible(false);
        translateEdit.setTextColor(0xff888888);
    }

    /**
     * Shows the cursor and restores the text color: the tint when a skin tint applies and the
     * redesign is off, otherwise black.
     */
    public void setCursorVisible(boolean visible) {
        if (this.translateEdit != null) {
            this.translateEdit.setCursorVisible(true);
            if (tintColor != 0 && !SkinManager.reDesignActive) {
                translateEdit.setTextColor(tintColor);
            } else {
                translateEdit.setTextColor(0xff000000);
            }

        }
    }

    /**
     * Returns null before bindKeyboard has found the edit field.
     */
    public InputConnection getInputConnection() {
        return translateEdit != null ? translateEdit.getInputConnection() : null;
    }

}

/*
 * A LinearLayout that shows a sample keyboard and a row of toolbar icons, so skin choices can be
 * seen as they are made. initViews must run once the children are present. It finds the child
 * views, builds a skinned Latin keyboard and attaches it with a listener that ignores all input.
 * After that, the apply and set methods restyle parts on demand: key backgrounds on the keyboard
 * view, panel and keyboard backgrounds, text colors, and icons reloaded from resources and passed
 * through SkinManager tinting or untinting. Every method except the constructors reads fields set
 * by initViews, so calling one earlier throws a NullPointerException.
 */
package com.lorrelix.customskin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.softkeyboard.LatinKeyboardView;
import com.lorrelix.softkeyboard.SkinnedKeyboard;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class SkinPreviewView extends LinearLayout {

    /**
     * Kept from the constructor and passed to the skin calls in initViews.
     */
    private Context context;

    /**
     * keyboardView draws the keys while keyboard holds the layout and icons; icon setters go to
     * keyboard, and background and text setters go to keyboardView.
     */
    private LatinKeyboardView keyboardView;
    private SkinnedKeyboard keyboard;

    /**
     * Toolbar icon views restyled by applyPreviewIconColors and useDefaultPreviewIcons.
     */
    private ImageView collapseView;
    private ImageView settingView;
    private ImageView layoutView;
    private ImageView emojiView;

    /**
     * Language and feature icon views, restyled by the same two methods.
     */
    private ImageView englishView;
    private ImageView latinView;
    private ImageView russianView;
    private ImageView arabicView;
    private ImageView cyrillicView;
    private ImageView gifView;
    private ImageView fontHelperView;
    private ImageView translateView;

    /**
     * Inner container whose background setPanelBackground clears and setPreviewPanelBackground
     * replaces.
     */
    private LinearLayout previewPanel;

    public SkinPreviewView(Context context) {
        // Both shorter constructors chain down to the three-argument one, with null attributes and
        // default style 0, so every path stores the context.
        this(context, null);
    }

    public SkinPreviewView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Looks up children by id, so call it only after the layout holding these ids has been
     * inflated into this view. Each call also builds a new keyboard.
     */
    public void initViews() {
        keyboardView = ((LatinKeyboardView) findViewById(R.id.preview_keyboardView));
        // The view and the keyboard each take the current skin before the keyboard is attached at
        // the end of this method.
        keyboardView.applySkin(context);
        keyboard = new SkinnedKeyboard(context, R.xml.keyboard_latin);
        keyboard.applySkin(context);
        collapseView = ((ImageView) findViewById(R.id.collapse_preview));
        settingView = ((ImageView) findViewById(R.id.setting_preview));
        layoutView = ((ImageView) findViewById(R.id.layout_preview));
        emojiView = ((ImageView) findViewById(R.id.emoji_preview));
        englishView = ((ImageView) findViewById(R.id.english_preview));
        latinView = ((ImageView) findViewById(R.id.latin_preview));
        russianView = ((ImageView) findViewById(R.id.russian_preview));
        arabicView = ((ImageView) findViewById(R.id.arabic_preview));
        cyrillicView = ((ImageView) findViewById(R.id.cyrillic_preview));
        gifView = ((ImageView) findViewById(R.id.gif_preview));
        fontHelperView = ((ImageView) findViewById(R.id.font_helper_preview));
        translateView = ((ImageView) findViewById(R.id.translate_preview));
        previewPanel = ((LinearLayout) findViewById(R.id.preview_panel));
        // Starts the space key with the plain Latin space icon; the icon methods below replace it
        // later.
        keyboard.setSpaceIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.space_latin, null));
        // Every callback is empty and onKeyAction returns false, so touches on the preview reach
        // no input handling here.
        keyboardView.setActionListener(new LatinKeyboardView.SpecialKeyListener() {
            @Override
            public boolean onKeyAction(@Nullable Keyboard.KeyInfo2 key) {
                return false;
            }

            @Override
            public void onSpecialAreaPressed() {

            }

            @Override
            public void onSpecialAreaReleased() {

            }

            @Override
            public void onKeyDown(@Nullable Keyboard.KeyInfo2 key) {

            }

            @Override
            public void onKeyUp(@Nullable Keyboard.KeyInfo2 key) {

            }

            @Override
            public void onKeyClick(@Nullable Keyboard.KeyInfo2 key) {

            }

            @Override
            public void onKeyCancel(@Nullable Keyboard.KeyInfo2 key) {

            }

            @Override
            public void onMove(int x, int y, int pointerId) {

            }

            @Override
            public void onMoveKey(int x, int y, int keyCode, boolean isCode) {

            }

            @Override
            public void onCode(int keyCode) {

            }

            @Override
            public void onKeyPressed(int keyCode, Keyboard.KeyInfo2 keyInfo, int x, int[] keyCodes, boolean isCode) {

            }

            @Override
            public void onSwipeDown() {

            }

            @Override
            public void onText(Keyboard.KeyInfo2 primaryCodes, CharSequence text) {

            }

            @Override
            public void onSetRepeat(boolean on) {

            }

            @Override
            public void onSetShifted(boolean on) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onClose() {

            }

        });
        // Attached last, after its skin, space icon and the listener are in place.
        keyboardView.setKeyboard(keyboard);
    }

    public void setPanelBackground(Drawable drawable) {
        // Clears the inner panel's own background so the drawable shows through it; ViewSkinUtil
        // sets the drawable on this SkinPreviewView itself, not on previewPanel.
        previewPanel.setBackgroundResource(0);
        ViewSkinUtil.setBackgroundPreservingBounds(SkinPreviewView.this, drawable);
    }

    public void applyKeyboardDrawable(Drawable drawable) {
        // Sends one drawable through both setKeyBackground and setAllKeyBackgrounds, combining
        // what applyFunctionKeyDrawable and applyKeyDrawable each do alone.
        keyboardView.setKeyBackground(drawable);
        keyboardView.setAllKeyBackgrounds(drawable);
        // The setters only change what the view will draw; invalidateAllKeys forces every key to
        // repaint with it.
        keyboardView.invalidateAllKeys();
    }

    public void applyFunctionKeyDrawable(Drawable drawable) {
        // Calls only setKeyBackground, leaving whatever setAllKeyBackgrounds last set in place.
        keyboardView.setKeyBackground(drawable);
        keyboardView.invalidateAllKeys();
    }

    public void applyKeyDrawable(Drawable drawable) {
        // Calls only setAllKeyBackgrounds; the drawable from setKeyBackground is kept.
        keyboardView.setAllKeyBackgrounds(drawable);
        keyboardView.invalidateAllKeys();
    }

    public void applyActionKeysDrawable(Drawable drawable) {
        // The same drawable goes to the blank, dot and period keys.
        keyboardView.setBlankKeyBackground(drawable);
        keyboardView.setDotKeyBackground(drawable);
        keyboardView.setPeriodKeyBackground(drawable);
        keyboardView.invalidateAllKeys();
    }

    public void setPreviewPanelBackground(Drawable drawable) {
        // Sets previewPanel directly, unlike setPanelBackground, which targets this view and
        // clears the panel.
        previewPanel.setBackground(drawable);
    }

    public void setKeyboardBackground(Drawable drawable) {
        // Hands the drawable straight to the keyboard view, with no invalidateAllKeys call.
        keyboardView.setKeyboardBackground(drawable);
    }

    public void applyKeyColors(int color) {
        // One color goes to the key, all-key, preview and small text colors before a single
        // redraw.
        keyboardView.setKeyTextColor(color);
        keyboardView.setAllTextColors(color);
        keyboardView.setPreviewTextColor(color);
        keyboardView.setSmallTextColor(color);
        keyboardView.invalidateAllKeys();
    }

    /**
     * Loads each icon afresh from resources on every call, tints it with color through
     * SkinManager, and gives it to the keyboard.
     */
    public void applyKeyboardIconColors(int color) {
        Drawable shiftOffDrawable;
        Drawable shiftDrawable;
        Drawable shiftLockedDrawable;

        shiftOffDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_shift_before, null);
        shiftDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_shift_temp, null);
        shiftLockedDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_shift_perm, null);
        shiftOffDrawable = SkinManager.tintDrawable(shiftOffDrawable, color);
        shiftDrawable = SkinManager.tintDrawable(shiftDrawable, color);
        shiftLockedDrawable = SkinManager.tintDrawable(shiftLockedDrawable, color);
        // The three shift states, off, temporary and locked, are tinted alike and set together.
        keyboard.setShiftIcons(shiftOffDrawable, shiftDrawable, shiftLockedDrawable);
        Drawable returnDrawable;
        returnDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_return, null);
        returnDrawable = SkinManager.tintDrawable(returnDrawable, color);
        keyboard.applyEnterIcon(returnDrawable);
        Drawable deleteDrawable;
        deleteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_delete_before, null);
        deleteDrawable = SkinManager.tintDrawable(deleteDrawable, color);
        keyboard.setDeleteIcon(deleteDrawable);
        Drawable smileDrawable;
        smileDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.smile, null);
        smileDrawable = SkinManager.tintDrawable(smileDrawable, color);
        keyboard.setEmojiIcon(smileDrawable);
        Drawable spaceDrawable;
        spaceDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.space_latin, null);
        spaceDrawable = SkinManager.tintDrawable(spaceDrawable, color);
        keyboard.setSpaceIcon(spaceDrawable);
        // The icons are held by the keyboard object, so the view must repaint all keys to show
        // them.
        keyboardView.invalidateAllKeys();
    }

    /**
     * Tints the toolbar and language icons shown in this view; layoutView is the one icon field
     * not set here.
     */
    public void applyPreviewIconColors(int color) {
        Drawable collapseDrawable;
        collapseDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_collapse, null);
        collapseView.setImageDrawable(SkinManager.tintDrawable(collapseDrawable, color));
        Drawable settingDrawable;
        settingDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings, null);
        settingView.setImageDrawable(SkinManager.tintDrawable(settingDrawable, color));
        Drawable emojiDrawable;
        emojiDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_emoji, null);
        emojiView.setImageDrawable(SkinManager.tintDrawable(emojiDrawable, color));
        Drawable englishDrawable;
        englishDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_english, null);
        englishView.setImageDrawable(SkinManager.tintDrawable(englishDrawable, color));
        Drawable latinDrawable;
        latinDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_latin, null);
        latinView.setImageDrawable(SkinManager.tintDrawable(latinDrawable, color));
        Drawable russianDrawable;
        russianDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_russian, null);
        russianView.setImageDrawable(SkinManager.tintDrawable(russianDrawable, color));
        Drawable arabicDrawable;
        arabicDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arabic, null);
        arabicView.setImageDrawable(SkinManager.tintDrawable(arabicDrawable, color));
        Drawable cyrillicDrawable;
        cyrillicDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_latin_uzbek, null);
        cyrillicView.setImageDrawable(SkinManager.tintDrawable(cyrillicDrawable, color));
        Drawable gifDrawable;
        gifDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_gif, null);
        gifView.setImageDrawable(SkinManager.tintDrawable(gifDrawable, color));
        Drawable helperDrawable;
        helperDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_font_helper, null);
        fontHelperView.setImageDrawable(SkinManager.tintDrawable(helperDrawable, color));
        Drawable translateDrawable;
        translateDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_transliterate, null);
        translateView.setImageDrawable(SkinManager.tintDrawable(translateDrawable, color));
    }

    /**
     * Counterpart of applyKeyboardIconColors for the same icons (space, return, delete, smile and
     * the three shift states): each is reloaded and passed through SkinManager.untintDrawable
     * before going to the keyboard.
     */
    public void useDefaultKeyboardIcons() {
        Drawable spaceDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.space_latin, null);
        spaceDrawable = SkinManager.untintDrawable(spaceDrawable);
        keyboard.setSpaceIcon(spaceDrawable);

        Drawable returnDrawable;
        returnDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_return, null);
        returnDrawable = SkinManager.untintDrawable(returnDrawable);
        keyboard.applyEnterIcon(returnDrawable);
        Drawable deleteDrawable;
        deleteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_delete_before, null);
        deleteDrawable = SkinManager.untintDrawable(deleteDrawable);
        keyboard.setDeleteIcon(deleteDrawable);
        Drawable smileDrawable;
        smileDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.smile, null);
        smileDrawable = SkinManager.untintDrawable(smileDrawable);
        keyboard.setEmojiIcon(smileDrawable);

        Drawable shiftOffDrawable;
        Drawable shiftDrawable;
        Drawable shiftLockedDrawable;

        shiftOffDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_shift_before, null);
        shiftDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_shift_temp, null);
        shiftLockedDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sym_keyboard_shift_perm, null);
        shiftOffDrawable = SkinManager.untintDrawable(shiftOffDrawable);
        shiftDrawable = SkinManager.untintDrawable(shiftDrawable);
        shiftLockedDrawable = SkinManager.untintDrawable(shiftLockedDrawable);
        keyboard.setShiftIcons(shiftOffDrawable, shiftDrawable, shiftLockedDrawable);
        // Repaint so the untinted icons appear.
        keyboardView.invalidateAllKeys();
    }

    /**
     * Counterpart of applyPreviewIconColors, with untinted drawables for the same eleven icon
     * views; only the order differs.
     */
    public void useDefaultPreviewIcons() {
        Drawable collapseDrawable;
        collapseDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_collapse, null);
        collapseView.setImageDrawable(SkinManager.untintDrawable(collapseDrawable));
        Drawable settingDrawable;
        settingDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings, null);
        settingView.setImageDrawable(SkinManager.untintDrawable(settingDrawable));
        Drawable emojiDrawable;
        emojiDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_emoji, null);
        emojiView.setImageDrawable(SkinManager.untintDrawable(emojiDrawable));
        Drawable englishDrawable;
        englishDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_english, null);
        englishView.setImageDrawable(SkinManager.untintDrawable(englishDrawable));
        Drawable latinDrawable;
        latinDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_latin, null);
        latinView.setImageDrawable(SkinManager.untintDrawable(latinDrawable));
        Drawable russianDrawable;
        russianDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_russian, null);
        russianView.setImageDrawable(SkinManager.untintDrawable(russianDrawable));
        Drawable gifDrawable;
        gifDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_gif, null);
        gifView.setImageDrawable(SkinManager.untintDrawable(gifDrawable));
        Drawable arabicDrawable;
        arabicDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arabic, null);
        arabicView.setImageDrawable(SkinManager.untintDrawable(arabicDrawable));
        Drawable cyrillicDrawable;
        cyrillicDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_latin_uzbek, null);
        cyrillicView.setImageDrawable(SkinManager.untintDrawable(cyrillicDrawable));
        Drawable helperDrawable;
        helperDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_font_helper, null);
        fontHelperView.setImageDrawable(SkinManager.untintDrawable(helperDrawable));
        Drawable translateDrawable;
        translateDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_transliterate, null);
        translateView.setImageDrawable(SkinManager.untintDrawable(translateDrawable));
    }

    /**
     * Laid-out height in pixels, which is 0 until the keyboard view has been through a layout
     * pass.
     */
    public int getKeyboardHeight() {
        return keyboardView.getHeight();
    }
}

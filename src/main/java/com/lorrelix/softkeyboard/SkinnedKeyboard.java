/*
 * Extends the shared keyboard with skin support: it finds special keys by their first key code,
 * keeps a three-level shift state and puts skin drawables onto those keys. Enter, delete and icon
 * keys are recorded as the key factory creates them. Shift, emoji, space, label and zwj keys are
 * found by scanning the key list in each constructor. applySkin loads each icon from SkinManager
 * with a built-in fallback and hands it to the matching setter. updateEnterKey then picks the
 * enter icon for the editor's action, and layoutRows recomputes row geometry for a target height.
 */
package com.lorrelix.softkeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lorrelix.ime.language.LanguageHelper;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.softkeyboard.skin.SkinApplier;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

public class SkinnedKeyboard extends com.lorrelix.keyboard.SkinnedKeyboard implements SkinApplier {
    /**
     * Holds the layout resource id from the first two constructors; the five-argument constructor
     * leaves it at 0.
     */
    private int keyboardType;
    /**
     * shiftOffIcon, shiftTempIcon and shiftPermIcon hold the drawables for shift states 0, 1 and
     * 2, and refreshShiftIcon chooses among them.
     */
    private Drawable shiftOffIcon;
    // 0 = off, 1 = shifted once, 2 = caps lock
    private int shiftState = 0;
    private Drawable shiftTempIcon;
    private Drawable shiftPermIcon;
    /**
     * These enter variants are filled by applySkin, and updateEnterKey selects one of them by
     * editor action.
     */
    private Drawable enterIcon;
    private Drawable nextIcon;
    private Drawable searchIcon;
    private Drawable sendIcon;
    private Drawable doneIcon;
    /**
     * These are references into the key list. Each stays null when the layout has no key with the
     * matching code, and most methods that use them check for that.
     */
    private Keyboard.KeyInfo2 shiftKey, deleteKey, enterKey, spaceKey, iconKey, labelKey, emojiKey, zwjKey;


    public SkinnedKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        this.keyboardType = xmlLayoutResId;
        bindSpecialKeys();
    }

    public SkinnedKeyboard(Context context, int layoutTemplateResId, float skewX) {
        super(context, layoutTemplateResId, skewX);
        this.keyboardType = layoutTemplateResId;
        bindSpecialKeys();
    }


    public SkinnedKeyboard(Context context, int xmlLayoutResId,
                           CharSequence characters, int columns, int horizontalPadding) {
        super(context, xmlLayoutResId, characters, columns, horizontalPadding);
        bindSpecialKeys();
    }

    /**
     * Matches each key on codes[0]: -1 is shift, -55 emoji, -7, -68 or 32 with empty text space,
     * -70 label and 8204 zwj. When several keys share a code, the later one wins unless the scan
     * has already stopped. The early exit is reached only on a key that matches none of these
     * codes, after all five references are set.
     */
    private void bindSpecialKeys() {
        final List<Keyboard.KeyInfo2> keys = getKeys();
        for (Keyboard.KeyInfo2 key : keys) {
            if (key.codes[0] == -1) {
                //shift键
                this.shiftKey = key;

            } else if (key.codes[0] == -55) {
                //emoji key
                this.emojiKey = key;
            } else if (key.codes[0] == -7
                    || (key.codes[0] == 32 && TextUtils.isEmpty(key.text))
                    || key.codes[0] == -68) {
                //space key
                this.spaceKey = key;
            } else if (key.codes[0] == -70) {
                //label key
                this.labelKey = key;
            } else if (key.codes[0] == 8204) {
                this.zwjKey = key;
            } else if (shiftKey != null && spaceKey != null && emojiKey != null
                    && labelKey != null && zwjKey != null) {
                break;
            }
        }
    }

    /**
     * Accepts any value. Only 0, 1 and 2 change the shift icon; other values leave the previous
     * icon on the key.
     */
    public void setShiftState(int shiftState) {
        this.shiftState = shiftState;
        refreshShiftIcon();
    }

    public int getShiftState() {
        return shiftState;
    }

    /**
     * Returns the stored layout id, or 0 for keyboards built with the five-argument constructor.
     */
    public int getKeyboardType() {
        return keyboardType != 0 ? keyboardType : 0;
    }

    /**
     * Every key created here is a TouchOffsetKey. Enter (10), delete (-5) and icon (-13) keys are
     * recorded here instead of in bindSpecialKeys. If a layout repeats one of these codes, the
     * last created key is kept.
     */
    @Override
    protected Keyboard.KeyInfo2 createKey(Resources res, Keyboard.Row parent, int x, int y,
                                          XmlResourceParser parser) {
        Keyboard.KeyInfo2 key = new TouchOffsetKey(res, parent, x, y, parser);
        if (key.codes[0] == 10) {
            enterKey = key;
        }
        if (key.codes[0] == -5) {
            deleteKey = key;
        }

        if (key.codes[0] == -13) {
            //icon key
            iconKey = key;
        }
        return key;
    }

    /**
     * Applies the enter icon for imeOptions without an action label. It has an effect only once
     * enterIcon has been set.
     */
    public void loadKeyboard(Resources res, int imeOptions) {
        updateEnterKey(res, imeOptions, null);
    }


    /**
     * Moves the drawable into popupIcon with its intrinsic size as bounds and clears keyIcon and
     * text, so the key carries only that drawable. A null icon, or a layout without the key,
     * leaves the key unchanged. The space, icon-key, emoji and delete setters follow the same
     * steps.
     */
    public void setZwjIcon(Drawable icon) {
        if (icon != null && zwjKey != null) {
            zwjKey.keyIcon = null;
            zwjKey.popupIcon = icon;
            zwjKey.popupIcon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            zwjKey.text = null;
        }
    }

    public void setSpaceIcon(Drawable icon) {
        if (icon != null && spaceKey != null) {
            spaceKey.keyIcon = null;
            spaceKey.popupIcon = icon;
            spaceKey.popupIcon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            spaceKey.text = null;
        }
    }

    public void setIconKeyIcon(Drawable icon) {
        if (icon != null && iconKey != null) {
            iconKey.keyIcon = null;
            iconKey.popupIcon = icon;
            iconKey.popupIcon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            iconKey.text = null;
        }
    }

    public void setEmojiIcon(Drawable icon) {
        if (icon != null && emojiKey != null) {
            emojiKey.keyIcon = null;
            emojiKey.popupIcon = icon;
            emojiKey.popupIcon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            emojiKey.text = null;
        }
    }

    /**
     * Null is accepted and clears the label key's text.
     */
    public void setLabel(CharSequence label) {
        if (labelKey != null) {
            labelKey.text = label;
        }
    }

    /**
     * Stores the three shift drawables and reapplies the one for the current state.
     */
    public void setShiftIcons(Drawable shiftOff, Drawable shiftTemp, Drawable shiftPerm) {
        shiftOffIcon = shiftOff;
        shiftTempIcon = shiftTemp;
        shiftPermIcon = shiftPerm;
        refreshShiftIcon();
    }

    /**
     * Needs a non-null icon and an enter key in the layout. The icon also becomes the GO and
     * default choice in updateEnterKey.
     */
    public void setEnterIcon(Drawable icon) {
        enterIcon = icon;
        enterKey.keyIcon = null;
        enterKey.popupIcon = icon;
        enterKey.popupIcon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        enterKey.text = null;
    }

    /**
     * The search, send, done and next icons are only stored here; they reach the key through
     * updateEnterKey.
     */
    private void setSearchIcon(Drawable icon) {
        searchIcon = icon;
    }

    private void setSendIcon(Drawable icon) {
        sendIcon = icon;
    }

    private void setDoneIcon(Drawable icon) {
        doneIcon = icon;
    }

    private void setNextIcon(Drawable icon) {
        nextIcon = icon;
    }

    /**
     * Behaves like setEnterIcon, except that keyIcon is left as it is.
     */
    public void applyEnterIcon(Drawable drawable) {
        enterIcon = drawable;
        enterKey.popupIcon = enterIcon;
        enterKey.popupIcon.setBounds(0, 0, enterIcon.getIntrinsicWidth(), enterIcon.getIntrinsicHeight());
        enterKey.text = null;
    }

    public void setDeleteIcon(Drawable icon) {
        if (icon != null && deleteKey != null) {
            deleteKey.keyIcon = null;
            deleteKey.popupIcon = icon;
            deleteKey.popupIcon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            deleteKey.text = null;
        }
    }

    /**
     * Masking with IME_MASK_ACTION and IME_FLAG_NO_ENTER_ACTION keeps the flag in the switch
     * value, so any field with the flag set falls to the default and shows the plain enter icon.
     * Example: IME_ACTION_SEARCH (3) with IME_FLAG_NO_ENTER_ACTION (0x40000000) gives 0x40000003,
     * which matches no case.
     */
    public void updateEnterKey(Resources res, int imeOptions,
                               String imeActionLabel) {
        if (enterKey == null || enterIcon == null) {
            return;
        }
        switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            // GO uses the same plain enter icon as the default case.
            case EditorInfo.IME_ACTION_GO:
                try {
                    enterKey.popupIcon = enterIcon;
                    enterKey.popupIcon.setBounds(0, 0, enterIcon.getIntrinsicWidth(), enterIcon.getIntrinsicHeight());
                    enterKey.text = null;
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                break;
            case EditorInfo.IME_ACTION_NEXT:
                try {
                    // If this variant was never set, popupIcon becomes null and setBounds then
                    // throws. The exception is printed, and text keeps its old value.
                    enterKey.popupIcon = nextIcon;
                    enterKey.popupIcon.setBounds(0, 0, nextIcon.getIntrinsicWidth(), nextIcon.getIntrinsicHeight());
                    enterKey.text = null;
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                try {
                    enterKey.popupIcon = searchIcon;
                    enterKey.popupIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
                    enterKey.text = null;
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }

                break;
            case EditorInfo.IME_ACTION_SEND:
                try {
                    enterKey.popupIcon = sendIcon;
                    enterKey.popupIcon.setBounds(0, 0, sendIcon.getIntrinsicWidth(), sendIcon.getIntrinsicHeight());
                    enterKey.text = null;
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                break;
            case EditorInfo.IME_ACTION_DONE:
                try {
                    enterKey.popupIcon = doneIcon;
                    enterKey.popupIcon.setBounds(0, 0, doneIcon.getIntrinsicWidth(), doneIcon.getIntrinsicHeight());
                    enterKey.text = null;
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                break;
            default:
                try {
                    enterKey.popupIcon = enterIcon;
                    enterKey.popupIcon.setBounds(0, 0, enterIcon.getIntrinsicWidth(), enterIcon.getIntrinsicHeight());
                    enterKey.text = null;
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                break;
        }
    }


    /**
     * Only state 2 counts as caps lock.
     */
    public boolean isCapsLock() {
        return shiftState == 2;
    }

    public int getShiftLevel() {
        return shiftState;
    }

    public void resetShiftState() {
        shiftState = 0;
        refreshShiftIcon();
    }

    /**
     * Sets the state and the shift icon directly, without refreshShiftIcon, so it needs a shift
     * key in the layout.
     */
    public void setCapsLock(boolean capsLock) {
        shiftState = capsLock ? 2 : 0;
        shiftKey.popupIcon = (capsLock ? shiftPermIcon : shiftOffIcon);
    }

    public void refreshShiftIcon() {
        if (shiftKey == null) {
            return;
        }

        switch (shiftState) {
            case 0:
                shiftKey.popupIcon = (shiftOffIcon);
                break;
            case 1:
                shiftKey.popupIcon = (shiftTempIcon);
                break;
            case 2:
                shiftKey.popupIcon = (shiftPermIcon);
                break;
        }
    }


    /**
     * Cycles 0 to 1 to 2 and back to 0; any other stored value also resets to 0.
     */
    public void cycleShiftState() {
        if (shiftState == 0) {
            shiftState = 1;
        } else if (shiftState == 1) {
            shiftState = 2;
        } else {
            shiftState = 0;
        }
        refreshShiftIcon();
    }

    public Keyboard.KeyInfo2 getSpaceKey() {
        return spaceKey;
    }

    /**
     * The enter drawable is loaded first, because send, done and next reuse it when a non-default
     * skin lacks its own file and reDesignActive is false. Otherwise each of them loads its own
     * skin file or built-in drawable. LanguageHelper.refreshKeyboard and the base applySkin run
     * only after all icons are set.
     */
    @Override
    public void applySkin(Context context) {
        // get icon drawables
        Drawable enter = SkinManager.getSkinDrawable(context,
                "ic_key_enter.png", R.drawable.sym_keyboard_return);
        setEnterIcon(enter);

        Drawable search = SkinManager.getSkinDrawable(context,
                "ic_key_search.png", R.drawable.sym_keyboard_search);
        setSearchIcon(search);

        // Example: with a custom skin that has no ic_key_send.png and reDesignActive false, the
        // send variant is the skin's enter drawable rather than the built-in send icon.
        if (!SkinManager.hasSkinFile(context, "ic_key_send.png")
                && SkinManager.getCurrentSkin() != null
                && SkinManager.getCurrentSkin() != SkinManager.defaultSkin
                && !SkinManager.reDesignActive) {
            setSendIcon(enter);
        } else {
            Drawable send = SkinManager.getSkinDrawable(context,
                    "ic_key_send.png", R.drawable.sym_keyboard_send);
            setSendIcon(send);

        }
        if (!SkinManager.hasSkinFile(context, "ic_key_done.png")
                && SkinManager.getCurrentSkin() != null
                && SkinManager.getCurrentSkin() != SkinManager.defaultSkin
                && !SkinManager.reDesignActive) {
            setDoneIcon(enter);
        } else {
            Drawable done = SkinManager.getSkinDrawable(context,
                    "ic_key_done.png", R.drawable.sym_keyboard_done);
            setDoneIcon(done);
        }
        if (!SkinManager.hasSkinFile(context, "ic_key_next.png")
                && SkinManager.getCurrentSkin() != null
                && SkinManager.getCurrentSkin() != SkinManager.defaultSkin
                && !SkinManager.reDesignActive) {
            setNextIcon(enter);
        } else {
            Drawable next = SkinManager.getSkinDrawable(context,
                    "ic_key_next.png", R.drawable.sym_keyboard_next);
            setNextIcon(next);
        }

        Drawable delete = SkinManager.getSkinDrawable(context,
                "ic_key_backspace.png", R.drawable.sym_keyboard_delete_before);
        setDeleteIcon(delete);

        Drawable shiftOff = SkinManager.getSkinDrawable(context,
                "ic_key_shift_before.png", R.drawable.sym_keyboard_shift_before);
        Drawable shiftTemp = SkinManager.getSkinDrawable(context,
                "ic_key_shift_temp.png", R.drawable.sym_keyboard_shift_temp);
        Drawable shiftPerm = SkinManager.getSkinDrawable(context,
                "ic_key_shift_perm.png", R.drawable.sym_keyboard_shift_perm);
        setShiftIcons(shiftOff, shiftTemp, shiftPerm);

        Drawable emoji = SkinManager.getSkinDrawable(context,
                "ic_key_emoji.png", R.drawable.smile);
        setEmojiIcon(emoji);

        Drawable back = SkinManager.getSkinDrawable(context,
                "ic_alt_key_back.png", R.drawable.ic_cancel);
        setIconKeyIcon(back);

        LanguageHelper.refreshKeyboard(this);

		super.applySkin(context);

    }

    /**
     * Computes key height times row count plus one vertical gap between neighbouring rows, which
     * is the stacked height of all rows. Example: 4 rows of 50 px with an 8 px gap give 224.
     */
    @Override
    public int getTotalWidth() {
        return getKeyHeight() * getRows().size() + (getRows().size() - 1) * getVerticalGap();
    }

    /**
     * Resizes every key so that rowCount rows and rowCount - 1 gaps of vGap fill keyboardHeight.
     * It then stores the new key height and calls refreshGrid.
     */
    public void layoutRows(int keyboardHeight, int vGap) {
        int rowCount = getRows().size();
        // The height is computed in double, so row tops use the exact value and truncation does
        // not accumulate. Example: height 250, 4 rows and gap 8 give 56.5; keys get height 56 and
        // row tops 64, 129 and 193.
        double keyHeight = (keyboardHeight - ((rowCount - 1) * vGap)) / (rowCount * 1.0);
        for (int i = 0; i < getRows().size(); i++) {
            List<Keyboard.KeyInfo2> keys = (getRows().get(i)).getKeys();
            for (int j = 0; j < keys.size(); j++) {
                // Row 0 keeps its existing top; only its height changes.
                if (i == 0) {
                    (keys.get(j)).height = (int) keyHeight;
                } else {
                    (keys.get(j)).top = (int) (i * keyHeight + (vGap) * i);
                    (keys.get(j)).height = (int) keyHeight;
                }
            }
        }
        setKeyHeight((int) keyHeight);
        refreshGrid();
    }

    @Override
    public int getVerticalGap() {
        return super.getVerticalGap();
    }

    /**
     * This key type is used for every key created by createKey and changes only hit testing.
     */
    static class TouchOffsetKey extends Keyboard.KeyInfo2 {

        public TouchOffsetKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean hitTest(int touchX, int touchY) {
            // For keys with code -3, the touch is passed to the base test 10 px higher, for
            // example y 105 as 95. This shifts where the key responds 10 px downward.
            return super.hitTest(touchX, this.codes[0] == -3 ? touchY - 10 : touchY);
        }
    }


}

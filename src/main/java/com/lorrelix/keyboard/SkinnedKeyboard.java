/*
 * Keyboard that applies the current skin's per-key settings. applySkin first resets every key,
 * then, when skin key info is enabled, finds each key's entry in the skin's key-info map through a
 * chain of fallbacks and copies its text color, text size, icons and pressed/unpressed background
 * onto the key. Keys without an entry keep their reset values.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.text.TextUtils;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.softkeyboard.skin.KeyInfo;
import com.lorrelix.softkeyboard.skin.SkinApplier;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;

import java.util.List;
import java.util.Map;

public class SkinnedKeyboard extends Keyboard implements SkinApplier {

    public SkinnedKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public SkinnedKeyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
        super(context, xmlLayoutResId, modeId, width, height);
    }

    public SkinnedKeyboard(Context context, int xmlLayoutResId, CharSequence layoutName, int modeId,
                           int width) {
        super(context, xmlLayoutResId, layoutName, modeId, width);
    }

    public SkinnedKeyboard(Context context, int xmlLayoutResId, float kbHeightPercent) {
        super(context, xmlLayoutResId, 0, kbHeightPercent);
    }

    @Override
    public void applySkin(Context context) {
        List<KeyInfo2> keys = getKeys();
        // Resetting comes first so values from an earlier skin are cleared even when key info is
        // disabled.
        for (KeyInfo2 key : keys) {
            key.reset();
        }
        if (!SkinManager.keyInfoEnabled) {
            return;
        }
        Map<String, KeyInfo> keyInfoMap = SkinManager.getCurrentSkin().getKeyInfoMap();
        KeyInfo keyInfo;
        for (KeyInfo2 key : keys) {
            keyInfo = null;

            if (key.getKeyboard() != null) {
                String keyboardName = key.getKeyboard().getName();
                if (!TextUtils.isEmpty(keyboardName)) {
                    // First choice: the key's own keyboard name followed by its first code.
                    keyInfo = keyInfoMap.get(keyboardName + key.codes[0]);
                }

                if (keyInfo == null) {
                    // Otherwise latinKz under area type 2, and the symbol layouts for any code but
                    // -7, borrow the english entry for the same code.
                    if (AreaState.getAreaType() == 2 && "latinKz".equals(keyboardName)) {
                        keyInfo = keyInfoMap.get("english" + key.codes[0]);
                    } else if (("symbolA".equals(keyboardName) || "symbolB".equals(keyboardName) || "symbolANormal".equals(keyboardName)) && key.codes[0] != -7) {
                        keyInfo = keyInfoMap.get("english" + key.codes[0]);
                    }
                }
            }

            // Keys still unmatched fall back to layout-independent names: the key text for codes
            // -10 and -6, fixed names for 123 and 39, and the plain code otherwise.
            if (keyInfo == null) {
                if ((int) key.codes[0] == -10 || (int) key.codes[0] == -6) {
                    keyInfo = keyInfoMap.get(key.text);
                } else if ((int) key.codes[0] == 123) {
                    keyInfo = keyInfoMap.get("leftBrace");
                } else if ((int) key.codes[0] == 39) {
                    keyInfo = keyInfoMap.get("rightSingleQuoteMark");
                } else {
                    keyInfo = keyInfoMap.get(String.valueOf(key.codes[0]));
                }
            }

            // This check uses this keyboard's name, not the key's; on symbol layouts an unmatched
            // modifier key gets a new entry holding only the text color of the 123 entry.
            if (("symbolA".equals(getName()) || "symbolB".equals(getName()) || "symbolANormal".equals(getName())) && keyInfo == null) {
                if (key.isModifier()) {
                    KeyInfo temp = keyInfoMap.get("123");
                    if (temp != null && !TextUtils.isEmpty(temp.getTextColor())) {
                        keyInfo = new KeyInfo();
                        keyInfo.setTextColor(temp.getTextColor());
                    }

                }
            }

            if (keyInfo == null) {
                continue;
            }

            if (keyInfo.getTextColor() != null) {
                // The skin's text color goes into previewText, and its size, when positive, into
                // previewOffset.
                key.previewText = keyInfo.getTextColor();
            }

            if (keyInfo.getTextSize() > 0) {
                key.previewOffset = keyInfo.getTextSize();
            }

            if (!TextUtils.isEmpty(keyInfo.getForeIconName())) {
                String popDrawableName = keyInfo.getForeIconName();
                // A failing load counts as no icon, and latched records whether the fore icon
                // loaded.
                try {
                    key.popupIcon = SkinManager.getSkinDrawable(context, popDrawableName, 0);
                } catch (Exception e) {
                    key.popupIcon = null;
                }
                if (key.popupIcon != null) {
                    key.latched = true;
                } else {
                    key.latched = false;
                }
            }

            // The up icon is read only when popupIcon is set.
            if (key.popupIcon != null) {
                if (!TextUtils.isEmpty(keyInfo.getUpIconName())) {
                    String upDrawableName = keyInfo.getUpIconName();
                    try {
                        key.iconPreview = SkinManager.getSkinDrawable(context, upDrawableName, 0);
                    } catch (Exception e) {
                        key.iconPreview = null;
                    }
                }
            }

            String downDrawableName = keyInfo.getBkgDownIconName();
            String upDrawableName = keyInfo.getBkgUpIconName();
            // A background needs both names; with either missing, or if building the state
            // drawable fails, the key's icon is cleared.
            if (!TextUtils.isEmpty(downDrawableName)
                    && !TextUtils.isEmpty(upDrawableName)) {
                try {
                    key.icon = SkinManager.createStateDrawable(context, new SkinStateSpec<>(
                                    new int[]{android.R.attr.state_pressed},
                                    downDrawableName,
                                    0),
                            new SkinStateSpec<>(new int[0],
                                    upDrawableName,
                                    0));
                } catch (Exception e) {
                    key.icon = null;
                }
            } else {
                key.icon = null;
            }

        }
    }

}

/*
 * Picks the active skin name at startup, then uses it to swap built-in drawable resources and text
 * colors for one bundled skin. initCurrentSkin reads and writes the choice through PrefUtils and
 * keeps it in the static currentSkinName, which getSkinDrawable and getSkinColor read on every
 * call, so it must run before them. Until it runs, the field is null and both lookups return their
 * defaults. Only the name "xiami-ios" has overrides; under any other name the caller's default
 * resource or color is returned.
 */
package com.lorrelix.softkeyboard.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.softkeyboard.R;

public class SkinHelper {
    /**
     * Shared by every caller in the process and set by initCurrentSkin.
     */
    public static String currentSkinName;
    /**
     * With switching enabled, a stored keyboard height of 0 forces "xiami-ios" and saves it,
     * overriding any stored name; 0 is also the value read when no height is stored. Otherwise a
     * non-empty stored name is kept, and an empty one becomes "default" and is saved. With
     * switching disabled, "default" applies for this process only and nothing is written. Example:
     * height 0 with a stored "default" yields "xiami-ios", while height 800 with no stored name
     * yields "default".
     */
    public static void initCurrentSkin(Context context, boolean skinSwitchEnabled) {
        if (skinSwitchEnabled) {
            int height = PrefUtils.getInt(context, "CURRENT_KEYBOARD_HEIGHT_V1", 0);
            currentSkinName = PrefUtils.getString(context, "current_skin_name", "");
            if (height == 0) {
                currentSkinName = "xiami-ios";
                PrefUtils.putString(context, "current_skin_name", currentSkinName);
            } else if (TextUtils.isEmpty(currentSkinName)) {
                currentSkinName = "default";
                PrefUtils.putString(context, "current_skin_name", currentSkinName);
            }
        } else {
            currentSkinName = "default";
        }
    }

    /**
     * Maps a skin asset file name such as "bkg_key_up.png" to a bundled resource by exact string
     * match. Unlisted names, and every name while another skin is active, fall through to
     * defaultResId. Example: with "xiami-ios" active, "ic_emoji.png" loads
     * R.drawable.ic_emoji_ios, while "ic_unknown.png" loads defaultResId.
     */
    public static Drawable getSkinDrawable(Context context, String name, int defaultResId) {
        int resId = defaultResId;
        if ("xiami-ios".equals(currentSkinName)) {
            switch (name) {
                case "bkg_key_down.png":
                    resId = R.drawable.sg_key_down_ios;
                    break;
                case "bkg_key_up.png":
                    resId = R.drawable.sg_key_up_ios;
                    break;
                case "bkg_keyboard.png":
                    resId = R.drawable.sg_inputview_bkg_ios;
                    break;
                case "bkg_preview.png":
                    resId = R.drawable.key_preview_ios;
                    break;
                case "bkg_func_key_down.png":
                    resId = R.drawable.bkg_func_key_down_ios;
                    break;
                case "bkg_func_key_up.png":
                    resId = R.drawable.bkg_func_key_up_ios;
                    break;
                case "bkg_enter_key_down.png":
                    resId = R.drawable.bkg_enter_key_down_ios;
                    break;
                case "bkg_enter_key_up.png":
                    resId = R.drawable.bkg_enter_key_up_ios;
                    break;
                case "ic_settings.png":
                    resId = R.drawable.ic_settings_ios;
                    break;
                case "ic_settings_selected.png":
                    resId = R.drawable.ic_settings_selected_ios;
                    break;
                case "ic_left.png":
                    resId = R.drawable.ic_left_ios;
                    break;
                case "ic_right.png":
                    resId = R.drawable.ic_right_ios;
                    break;
                case "ic_arabic.png":
                    resId = R.drawable.ic_arabic_ios;
                    break;
                case "ic_arabic_selected.png":
                    resId = R.drawable.ic_arabic_selected_ios;
                    break;
                case "ic_english.png":
                    resId = R.drawable.ic_english_ios;
                    break;
                case "ic_english_selected.png":
                    resId = R.drawable.ic_english_selected_ios;
                    break;
                case "ic_french.png":
                    resId = R.drawable.ic_french_ios;
                    break;
                case "ic_french_selected.png":
                    resId = R.drawable.ic_french_selected_ios;
                    break;
                case "ic_close.png":
                    resId = R.drawable.ic_close_ios;
                    break;
                case "ic_emoji.png":
                    resId = R.drawable.ic_emoji_ios;
                    break;
                case "ic_collapse.png":
                    resId = R.drawable.ic_collapse_ios;
                    break;
                case "ic_gif.png":
                    resId = R.drawable.ic_gif_ios;
                    break;
                case "ic_key_backspace.png":
                    resId = R.drawable.ic_key_backspace_ios;
                    break;
                case "ic_key_enter.png":
                    resId = R.drawable.ic_key_enter_ios;
                    break;
                case "ic_key_search.png":
                    resId = R.drawable.ic_key_search_ios;
                    break;
                case "ic_key_send.png":
                    resId = R.drawable.ic_key_send_ios;
                    break;
                case "ic_key_done.png":
                    resId = R.drawable.ic_key_done_ios;
                    break;
                case "ic_key_next.png":
                    resId = R.drawable.ic_key_next_ios;
                    break;
                case "ic_key_shift_before.png":
                    resId = R.drawable.ic_key_shift_before_ios;
                    break;
                case "ic_key_shift_perm.png":
                    resId = R.drawable.ic_key_shift_perm_ios;
                    break;
                case "ic_key_shift_temp.png":
                    resId = R.drawable.ic_key_shift_temp_ios;
                    break;
                case "ic_key_space_arabic.png":
                    resId = R.drawable.ic_key_space_arabic_ios;
                    break;
                case "ic_key_space_dark.png":
                    resId = R.drawable.ic_key_space_dark_ios;
                    break;
                case "ic_key_space_english.png":
                    resId = R.drawable.ic_key_space_english_ios;
                    break;
                case "ic_key_space_french.png":
                    resId = R.drawable.ic_key_space_french_ios;
                    break;
                case "ic_key_space_light.png":
                    resId = R.drawable.ic_key_space_light_ios;
                    break;
                case "bkg_candidates_left.png":
                    resId = R.drawable.bkg_candidates_left_ios;
                    break;
                case "bkg_candidates_mid.png":
                    resId = R.drawable.bkg_candidates_mid_ios;
                    break;
                case "bkg_candidates_pressed.png":
                    resId = R.drawable.bkg_candidates_pressed_ios;
                    break;
                case "bkg_candidates_right.png":
                    resId = R.drawable.bkg_candidates_right_ios;
                    break;
                case "bkg_left.png":
                    resId = R.drawable.bkg_left_ios;
                    break;
                case "bkg_panel_button_selected.png":
                    resId = R.drawable.bkg_panel_button_selected_ios;
                    break;
                case "bkg_panel.png":
                    resId = R.drawable.bkg_panel_ios;
                    break;
                case "bkg_popup.png":
                    resId = R.drawable.bkg_popup_ios;
                    break;
                default:
                    break;
            }
        }
        // Both the mapped id and the default id are loaded through this single call, with a null
        // theme.
        return ResourcesCompat.getDrawable(context.getResources(), resId, null);
    }

    /**
     * Follows the same pattern as getSkinDrawable for text colors. Under "xiami-ios", only the
     * five listed flags change, each to a fixed color parsed from its hex string on every call.
     * Any other flag, or any other skin, returns defaultColor unchanged.
     */
    public static int getSkinColor(String colorFlag, int defaultColor) {
        int result = defaultColor;
        if ("xiami-ios".equals(currentSkinName)) {
            switch (colorFlag) {
                case "color_preview_text":
                    result = Color.parseColor("#ffffff");
                    break;
                case "color_key_text":
                    result = Color.parseColor("#616161");
                    break;
                case "color_key_small_text":
                    result = Color.parseColor("#90969d");
                    break;
                case "color_func_key_text":
                    result = Color.parseColor("#ffffff");
                    break;
                case "color_candidates_text":
                    result = Color.parseColor("#616161");
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}

/*
 * Configures the keyboards and language switching for three languages with ids 3, 7 and 6, shown
 * in the views language_1, language_2 and language_3. buildLanguageList picks the layouts with or
 * without a number row from a saved preference. A set of switch methods maps ids, view ids and
 * names to each other and cycles through the three ids, falling back to id 3 or the name
 * "cyrillic". updateActionIconForState sets delete and enter icons, flipping the default ones
 * horizontally when the skin has no file for the requested icon. onStartInput must run for each
 * editor before enter icons are set, since it fills the static flag that the icon code reads.
 */
package com.lorrelix.ime.language;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.lantarex.ime.InputProcessor;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.keyboard.config.KeyboardInfo;
import com.lorrelix.softkeyboard.SkinnedKeyboard;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageHelper {
    /**
     * Written by onStartInput from the current editor's action and read by
     * updateActionIconForState. It is false until onStartInput first runs and is shared by every
     * caller.
     */
    private static boolean enterActionEnabled;

    /**
     * Id 3 is the fallback whenever an id or view id is not recognized.
     */
    public static int getLatinLanguageId() {
        return 3;
    }

    public static String getDefaultLanguageName() {
        return "cyrillic";
    }


    public static List<KeyboardInfo> buildLanguageList(Context context) {
        // A missing preference counts as no number row. Both branches add the same six entries in
        // the same order, and only the first three layouts differ, so list positions match either
        // way.
        boolean numberRow = PrefUtils.getBoolean(context, "IS_NUMBER_ROW", false);
        List<KeyboardInfo> list = new ArrayList<>();
        // Only the number keyboard takes this width ratio.
        float keyWidth = computeKeyWidthRatio(context);

        if (numberRow) {
            list.add(new KeyboardInfo("cyrillic", "uy", R.xml.keyboard_latin_with_row, 0, "latin"));//西里尔
            list.add(new KeyboardInfo("uzbek", "uy", R.xml.keyboard_uzbek_latin_with_row, 0, "uzbek"));//乌兹别克
            list.add(new KeyboardInfo("russian", "uy", R.xml.keyboard_russian_with_row, 0, "russian"));//俄语
            list.add(new KeyboardInfo("number", "uyLatin", R.xml.keyboard_number, 0, "number", keyWidth));
            list.add(new KeyboardInfo("symbolA", "symbol", R.xml.keyboard_symbol_type_a, 0, "symbol"));
            list.add(new KeyboardInfo("symbolB", "symbol", R.xml.keyboard_symbol_type_b, 0, "symbol"));
        } else {
            list.add(new KeyboardInfo("cyrillic", "uy", R.xml.keyboard_latin, 0, "latin"));
            list.add(new KeyboardInfo("uzbek", "uy", R.xml.keyboard_uzbek_latin, 0, "uzbek"));
            list.add(new KeyboardInfo("russian", "uy", R.xml.keyboard_russian, 0, "russian"));
            list.add(new KeyboardInfo("number", "uyLatin", R.xml.keyboard_number, 0, "number", keyWidth));
            list.add(new KeyboardInfo("symbolA", "symbol", R.xml.keyboard_symbol_type_a, 0, "symbol"));
            list.add(new KeyboardInfo("symbolB", "symbol", R.xml.keyboard_symbol_type_b, 0, "symbol"));
        }
        return list;
    }

    private static float computeKeyWidthRatio(Context context) {
        // Takes the screen width in pixels less 2 dp of padding each side, scales it by a fixed
        // factor and divides by the full width. E.g. 1080 px with each pad at 6 px gives 1068
        // times 0.8305 divided by 1080, about 0.821.
        int padLeft = (int) DensityUtil.dpToPx(context, 2.0F);
        int padRight = (int) DensityUtil.dpToPx(context, 2.0F);
        int keyboardWidth = context.getResources().getDisplayMetrics().widthPixels;
        int availableWidth = keyboardWidth - padLeft - padRight;
        return (float) (availableWidth * 0.8305084611519562 / keyboardWidth);
    }

    public static void applyLanguageIcons(Context context, ImageView first, ImageView second, ImageView third, ImageView fourth) {
        // Each of the first three views gets a drawable showing the selected image in the selected
        // state and the plain one otherwise. Each image is named by a skin file paired with a
        // bundled drawable resource.
        first.setImageDrawable(SkinManager.createStateDrawable(
                context,
                new SkinStateSpec<>(new int[]{android.R.attr.state_selected}, "ic_latin_selected.png", R.drawable.ic_latin_selected),
                new SkinStateSpec<>(new int[0], "ic_latin.png", R.drawable.ic_latin)
        ));

        second.setImageDrawable(SkinManager.createStateDrawable(
                context,
                new SkinStateSpec<>(new int[]{android.R.attr.state_selected}, "ic_latin_uz_selected.png", R.drawable.ic_latin_uzbek_selected),
                new SkinStateSpec<>(new int[0], "ic_latin_uz.png", R.drawable.ic_latin_uzbek)
        ));

        third.setImageDrawable(SkinManager.createStateDrawable(
                context,
                new SkinStateSpec<>(new int[]{android.R.attr.state_selected}, "ic_russian_selected.png", R.drawable.ic_russian_selected),
                new SkinStateSpec<>(new int[0], "ic_russian.png", R.drawable.ic_russian)
        ));

        // The fourth slot is hidden with INVISIBLE, so it still takes its place in the layout.
        fourth.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns 0 for any id other than 3, 7 or 6.
     */
    public static int languageIdToViewId(int languageId) {
        switch (languageId) {
            case 3:
                return R.id.language_1;
            case 7:
                return R.id.language_2;
            case 6:
                return R.id.language_3;
        }
        return 0;
    }

    /**
     * An unknown view id leaves -1, which is replaced by id 3, so -1 is never returned.
     */
    public static int viewIdToLanguageId(int viewId) {
        int languageId = -1;
        switch (viewId) {
            case R.id.language_1:
                languageId = 3;
                break;
            case R.id.language_2:
                languageId = 7;
                break;
            case R.id.language_3:
                languageId = 6;
                break;
        }
        return languageId == -1 ? getLatinLanguageId() : languageId;
    }

    /**
     * Unknown views give an empty string; language_1 maps to "latin" here while id 3 maps to
     * "cyrillic" in languageIdToName.
     */
    public static String viewIdToLanguageName(int viewId) {
        switch (viewId) {
            case R.id.language_1:
                return "latin";
            case R.id.language_2:
                return "uzbek";
            case R.id.language_3:
                return "russian";
        }
        return "";
    }

    public static String languageIdToName(int languageId) {
        String languageName = null;
        switch (languageId) {
            case 3:
                languageName = "cyrillic";
                break;
            case 7:
                languageName = "uzbek";
                break;
            case 6:
                languageName = "russian";
                break;
        }
        // Unknown ids leave the name null, which TextUtils.isEmpty treats as empty, so the default
        // name is returned.
        return TextUtils.isEmpty(languageName) ? getDefaultLanguageName() : languageName;
    }

    /**
     * Going forward runs 3, 6, 7, 3 and going back runs 3, 7, 6, 3; e.g. nextLanguageId(7, true)
     * gives 3. Unknown ids return 3 in both directions.
     */
    public static int nextLanguageId(int currentId, boolean isNext) {
        int id = -1;
        switch (currentId) {
            case 3:
                id = isNext ? 6 : 7;
                break;
            case 7:
                id = isNext ? 3 : 6;
                break;
            case 6:
                id = isNext ? 7 : 3;
                break;
        }
        return id == -1 ? getLatinLanguageId() : id;
    }

    public static void refreshKeyboard(SkinnedKeyboard keyboard) {
        keyboard.refreshShiftIcon();
    }

    public static void updateActionIcon(SkinnedKeyboard keyboard, String skinPath) {
        updateActionIconForState(keyboard, skinPath, false);
    }

    /**
     * Acts only on the two paths compared below. When the skin has no file for the path, it builds
     * the delete icon by flipping the default backspace image, and the enter icon from the return
     * image only while enterActionEnabled is set. When the skin has the file, its own image is set
     * only if force is true; otherwise nothing changes.
     */
    public static void updateActionIconForState(SkinnedKeyboard keyboard, String skinPath, boolean force) {
        if (!SkinManager.hasSkinFile(BaseApp.appContext, skinPath)) {
            if ("ic_key_delete_arabic.png".equals(skinPath)) {
                Drawable mirror;
                // With the redesign active, the flipped image comes from the drawable and is
                // tinted to the skin's key text color; otherwise it comes straight from the skin
                // bitmap with no tint.
                if (SkinManager.reDesignActive) {
                    Drawable defaultDrawable = SkinManager.getSkinDrawable(
                            BaseApp.appContext,
                            "ic_key_backspace.png",
                            R.drawable.sym_keyboard_delete_before
                    );
                    mirror = mirrorDrawable(defaultDrawable);
                    if (mirror != null) {
                        mirror = SkinManager.tintDrawable(mirror, SkinManager.getCurrentSkin().getKeyTextColor());
                    }
                } else {
                    Bitmap bitmap = SkinManager.getSkinBitmap(BaseApp.appContext, "ic_key_backspace.png");
                    mirror = mirrorBitmap(bitmap);
                }
                // A null result, e.g. from a missing bitmap or a drawable that is not a
                // BitmapDrawable, leaves the current icon in place.
                if (mirror != null) {
                    keyboard.setDeleteIcon(mirror);
                }
            }
            if ("ic_key_enter_arabic.png".equals(skinPath) && enterActionEnabled) {
                Drawable mirror;
                if (SkinManager.reDesignActive) {
                    Drawable defaultDrawable = SkinManager.getSkinDrawable(
                            BaseApp.appContext,
                            "ic_key_enter.png",
                            R.drawable.sym_keyboard_return
                    );
                    mirror = mirrorDrawable(defaultDrawable);
                    if (mirror != null) {
                        mirror = SkinManager.tintDrawable(mirror, SkinManager.getCurrentSkin().getKeyTextColor());
                    }
                } else {
                    Bitmap bitmap = SkinManager.getSkinBitmap(BaseApp.appContext, "ic_key_enter.png");
                    mirror = mirrorBitmap(bitmap);
                }
                if (mirror != null) {
                    keyboard.setEnterIcon(mirror);
                }
            }
        } else if (force) {
            // The enter icon here also needs enterActionEnabled; the delete icon below does not.
            if ("ic_key_enter_arabic.png".equals(skinPath) && enterActionEnabled) {
                Drawable drawable = SkinManager.getSkinDrawable(
                        BaseApp.appContext,
                        "ic_key_enter_arabic.png",
                        R.drawable.sym_keyboard_return
                );
                if (drawable != null) {
                    keyboard.setEnterIcon(drawable);
                }
            }

            if ("ic_key_delete_arabic.png".equals(skinPath)) {
                Drawable drawable = SkinManager.getSkinDrawable(
                        BaseApp.appContext,
                        "ic_key_delete_arabic.png",
                        R.drawable.sym_keyboard_delete_after
                );
                if (drawable != null) {
                    keyboard.setDeleteIcon(drawable);
                }
            }
        }
    }

    /**
     * Flips the bitmap horizontally with a scale of -1 on x and filtering on. A null source
     * returns null, and any exception is reported through CrashReport and also gives null.
     */
    public static Drawable mirrorBitmap(Bitmap source) {
        try {
            if (source == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            Resources resources = BaseApp.appContext.getResources();
            return new BitmapDrawable(resources, bitmap);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    public static Drawable mirrorDrawable(Drawable drawable) {
        try {
            // A drawable that is not a BitmapDrawable throws ClassCastException and a null one
            // fails at getBitmap; both are caught and give null without a crash report.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            return mirrorBitmap(bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the matching prediction switch from InputProcessor; any other name, null included,
     * counts as enabled.
     */
    public static boolean isPredictEnabled(String languageName) {
        if ("cyrillic".equals(languageName)) {
            return InputProcessor.isCyrillPredictEnable;
        }
        if ("uzbek".equals(languageName)) {
            return InputProcessor.isLatinPredictEnable;
        }
        if ("russian".equals(languageName)) {
            return InputProcessor.isRussianPredictEnable;
        }
        return true;
    }

    public static void onStartInput(SkinnedKeyboard keyboard, EditorInfo info) {
        // Refreshes the shared enter flag for the new editor; it must run before
        // updateActionIconForState for that editor.
        enterActionEnabled = isDefaultActionKey(info);
    }

    /**
     * Returns false only when the editor's action is send, next, done or search and the skin has
     * its own icon for it. Every other action, a null EditorInfo or an exception gives true. E.g.
     * IME_ACTION_DONE (6) plus IME_FLAG_NO_ENTER_ACTION masks to 0x40000006, matches no branch and
     * returns true.
     */
    public static boolean isDefaultActionKey(EditorInfo ei) {
        try {
            if (ei != null) {
                // the no-enter-action flag is kept, so flagged editors never match an action below
                int imeOptionsActionId = ei.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                if (imeOptionsActionId == EditorInfo.IME_ACTION_SEND) {
                    return !SkinManager.hasSkinFile(BaseApp.appContext, "ic_key_send.png");
                } else if (imeOptionsActionId == EditorInfo.IME_ACTION_NEXT) {
                    return !SkinManager.hasSkinFile(BaseApp.appContext, "ic_key_next.png");
                } else if (imeOptionsActionId == EditorInfo.IME_ACTION_DONE) {
                    return !SkinManager.hasSkinFile(BaseApp.appContext, "ic_key_done.png");
                } else if (imeOptionsActionId == EditorInfo.IME_ACTION_SEARCH) {
                    return !SkinManager.hasSkinFile(BaseApp.appContext, "ic_key_search.png");
                }
                return true;
            }
        } catch (Exception e) {
        }
        return true;
    }
}

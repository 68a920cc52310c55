/*
 * Holds the string keys for skin resources: values ending in .png are image file names, and the
 * color_, key_ and smallTranslate values carry no extension, all as compile-time constants that
 * callers inline, so changing a value requires every caller to be rebuilt.
 */
package com.lorrelix.softkeyboard.skin;

/**
 * Declares only static constants; an instance, made through the implicit public constructor, holds
 * no state.
 */
public class SkinResourceKeys {

    // =====================  images keys   ========================

    public static final String IC_KEY_SEND_PNG = "ic_key_send.png";
    /**
     * Each value is its constant name in lower case with a trailing _PNG turned into .png, a rule
     * every entry follows except the two _2 duplicates and the smallTranslate pair; new entries
     * can follow it too.
     */
    public static final String IC_KEY_BACKSPACE_PNG = "ic_key_backspace.png";
    public static final String IC_KEY_EMOJI_PNG = "ic_key_emoji.png";
    /**
     * Three separate shift images, before, temp and perm, each with its own file name and no
     * _selected form anywhere in this class.
     */
    public static final String IC_KEY_SHIFT_BEFORE_PNG = "ic_key_shift_before.png";
    public static final String IC_KEY_SHIFT_TEMP_PNG = "ic_key_shift_temp.png";
    public static final String IC_KEY_SHIFT_PERM_PNG = "ic_key_shift_perm.png";
    /**
     * Space images come as a light and dark pair here, with per-language forms here and under the
     * space-icon comment further down.
     */
    public static final String IC_KEY_SPACE_LIGHT_PNG = "ic_key_space_light.png";
    public static final String IC_KEY_SPACE_DARK_PNG = "ic_key_space_dark.png";
    public static final String IC_KEY_SPACE_CHINESE_PNG = "ic_key_space_chinese.png";
    public static final String IC_KEY_SPACE_ENGLISH_PNG = "ic_key_space_english.png";
    public static final String IC_KEY_SPACE_LATIN_PNG = "ic_key_space_latin.png";
    public static final String IC_KEY_SPACE_UYGHUR_PNG = "ic_key_space_uyghur.png";
    /**
     * The only image value with no ic_, bkg_ or boom_ prefix, and a different file from
     * BKG_PREVIEW_PNG and BKG_PREVIEW_NIGHT_PNG below.
     */
    public static final String PREVIEW_PNG = "preview.png";

    /**
     * Selected and pressed backgrounds; the plain bkg_panel and bkg_candidates_ images are
     * declared with the other backgrounds further down.
     */
    public static final String BKG_PANEL_BUTTON_SELECTED_PNG = "bkg_panel_button_selected.png";
    public static final String BKG_CANDIDATES_PRESSED_PNG = "bkg_candidates_pressed.png";


    /**
     * Icons that have a selected state pair a plain file with a _selected file; ic_collapse,
     * ic_emoji and ic_lantarex have no _selected key anywhere in this class.
     */
    public static final String IC_COLLAPSE_PNG = "ic_collapse.png";
    public static final String IC_SETTINGS_PNG = "ic_settings.png";
    public static final String IC_SETTINGS_SELECTED_PNG = "ic_settings_selected.png";
    public static final String IC_LAYOUT_PNG = "ic_layout.png";
    public static final String IC_LAYOUT_SELECTED_PNG = "ic_layout_selected.png";
    public static final String IC_EMOJI_PNG = "ic_emoji.png";
    public static final String IC_LANTAREX_PNG = "ic_lantarex.png";
    public static final String IC_ENGLISH_PNG = "ic_english.png";
    public static final String IC_ENGLISH_SELECTED_PNG = "ic_english_selected.png";
    public static final String IC_CHINESE_PNG = "ic_chinese.png";
    public static final String IC_CHINESE_SELECTED_PNG = "ic_chinese_selected.png";
    /**
     * Its selected form, IC_LATIN_SELECTED_PNG, is declared after the symbol icons below, not
     * beside it.
     */
    public static final String IC_LATIN_PNG = "ic_latin.png";

    /**
     * Symbol back, up, down and delete icons; the similarly named KEY_CANDIDATE_BACK, _UP, _DOWN
     * and _BACKSPACE further down are extension-less keys, not images.
     */
    public static final String IC_SYMBOL_BACK_PNG = "ic_symbol_back.png";
    public static final String IC_SYMBOL_UP_PNG = "ic_symbol_up.png";
    public static final String IC_SYMBOL_DOWN_PNG = "ic_symbol_down.png";
    public static final String IC_SYMBOL_DELETE_PNG = "ic_symbol_delete.png";

    /**
     * Completes the Latin pair started by IC_LATIN_PNG above.
     */
    public static final String IC_LATIN_SELECTED_PNG = "ic_latin_selected.png";
    public static final String IC_UYGHUR_PNG = "ic_uyghur.png";
    public static final String IC_UYGHUR_SELECTED_PNG = "ic_uyghur_selected.png";
    public static final String IC_TRANSLATE_PNG = "ic_translate.png";
    public static final String IC_TRANSLATE_SELECTED_PNG = "ic_translate_selected.png";


    /**
     * Another plain and _selected pair, declared apart from the translate pair above.
     */
    public static final String IC_TRANSLITERATE_PNG = "ic_transliterate.png";
    public static final String IC_TRANSLITERATE_SELECTED_PNG = "ic_transliterate_selected.png";

    /**
     * The font helper icons are separate from the COLOR_FONT_HELP_ colors and BKG_FONT_HELP_
     * backgrounds declared near the toolbar keys.
     */
    public static final String IC_FONT_HELPER_PNG = "ic_font_helper.png";
    public static final String IC_FONT_HELPER_SELECTED_PNG = "ic_font_helper_selected.png";
    /**
     * These have no key_ part, so IC_BACKSPACE_PNG and IC_KEY_BACKSPACE_PNG are different files,
     * as are IC_UP_PNG and IC_SYMBOL_UP_PNG.
     */
    public static final String IC_LEFT_PNG = "ic_left.png";
    public static final String IC_RIGHT_PNG = "ic_right.png";
    public static final String IC_CLOSE_PNG = "ic_close.png";
    public static final String IC_UP_PNG = "ic_up.png";
    public static final String IC_DOWN_PNG = "ic_down.png";
    public static final String IC_CANCEL_PNG = "ic_cancel.png";
    public static final String IC_BACKSPACE_PNG = "ic_backspace.png";
    /**
     * Same value as IC_ALT_KEY_BACK_PNG_2 further down: both constants name one file, and changing
     * only one value splits them into two files.
     */
    public static final String IC_ALT_KEY_BACK_PNG = "ic_alt_key_back.png";

    /**
     * The four boom_text_image_ files differ only by suffix; the pair here uses select rather than
     * the _selected suffix the ic_ pairs use.
     */
    public static final String BOOM_TEXT_IMAGE_NORMAL_PNG = "boom_text_image_normal.png";
    public static final String BOOM_TEXT_IMAGE_SELECT_PNG = "boom_text_image_select.png";
    public static final String BOOM_TEXT_IMAGE_ARROW_PNG = "boom_text_image_arrow.png";
    public static final String BOOM_TEXT_IMAGE_CLOSE_PNG = "boom_text_image_close.png";

    /**
     * Each language gets a plain file and a _selected file; the Russian, Arabic, French, Iran,
     * Indonesia and Cyrillic entries also have space-key images further down.
     */
    public static final String IC_RUSSIAN_PNG = "ic_russian.png";
    public static final String IC_RUSSIAN_SELECTED_PNG = "ic_russian_selected.png";
    public static final String IC_ARABIC_PNG = "ic_arabic.png";
    public static final String IC_ARABIC_SELECTED_PNG = "ic_arabic_selected.png";
    public static final String IC_LATIN_UZ_PNG = "ic_latin_uz.png";
    public static final String IC_LATIN_UZ_SELECTED_PNG = "ic_latin_uz_selected.png";

    /**
     * The selected counterpart is IC_IRAN_SELECTED_PNG.
     */
    public static final String IC_IRAN_PNG = "ic_iran.png";
    /**
     * Two lock-state images for the symbol panel, whose values end in locked and unlock.
     */
    public static final String IC_SYMBOL_LOCKED_PNG = "ic_symbol_locked.png";
    public static final String IC_SYMBOL_UNLOCK_PNG = "ic_symbol_unlock.png";


    /**
     * General backgrounds; BKG_PREVIEW_NIGHT_PNG and COLOR_PREVIEW_TEXT_NIGHT are the only _night
     * keys in the class.
     */
    public static final String BKG_KEYBOARD_PNG = "bkg_keyboard.png";
    public static final String BKG_COMPOSING_PNG = "bkg_composing.png";
    public static final String BKG_POPUP_PNG = "bkg_popup.png";
    public static final String BKG_POPUP_KEYBOARD_PNG = "bkg_popup_keyboard.png";
    public static final String BKG_PANEL_PNG = "bkg_panel.png";
    public static final String BKG_PREVIEW_PNG = "bkg_preview.png";
    public static final String BKG_PREVIEW_NIGHT_PNG = "bkg_preview_night.png";
    public static final String BKG_LEFT_PNG = "bkg_left.png";
    /**
     * The candidate background comes as three images, left, mid and right, not as one file.
     */
    public static final String BKG_CANDIDATES_LEFT_PNG = "bkg_candidates_left.png";
    public static final String BKG_CANDIDATES_MID_PNG = "bkg_candidates_mid.png";
    public static final String BKG_CANDIDATES_RIGHT_PNG = "bkg_candidates_right.png";
    public static final String BKG_SYMBOL_BOTTOM_PNG = "bkg_symbol_bottom.png";

    /**
     * Generic key backgrounds for the down and up states; the _t9 forms, BKG_KEY_DOWN_T9_PNG and
     * BKG_KEY_UP_T9_PNG, are declared far apart further down.
     */
    public static final String BKG_KEY_DOWN_PNG = "bkg_key_down.png";
    public static final String BKG_KEY_UP_PNG = "bkg_key_up.png";

    /**
     * Four icons for the enter key, one each for done, next, enter and search; Arabic has its own
     * IC_KEY_ENTER_ARABIC_PNG further down.
     */
    public static final String IC_KEY_DONE_PNG = "ic_key_done.png";
    public static final String IC_KEY_NEXT_PNG = "ic_key_next.png";
    public static final String IC_KEY_ENTER_PNG = "ic_key_enter.png";
    public static final String IC_KEY_SEARCH_PNG = "ic_key_search.png";

    /**
     * View colors: every value from here through COLOR_OP_QUESTION_VIEW ends in _view and, like
     * all color keys, has no extension.
     */
    public static final String COLOR_SYMBOL_VIEW = "color_symbol_view";
    public static final String COLOR_NUMBER_VIEW = "color_number_view";
    public static final String COLOR_ABC_VIEW = "color_abc_view";
    /**
     * The plus, minus, slash, asterisk and hashtag colors match by name the five backgrounds that
     * exist only in _t9 form further down.
     */
    public static final String COLOR_PLUS_VIEW = "color_plus_view";
    public static final String COLOR_MINUS_VIEW = "color_minus_view";
    public static final String COLOR_SLASH_VIEW = "color_slash_view";
    public static final String COLOR_ASTERISK_VIEW = "color_asterisk_view";
    public static final String COLOR_HASHTAG_VIEW = "color_hashtag_view";
    //数字九宫格数字下的小标点
    public static final String COLOR_NUMBER_DOT_VIEW = "color_number_dot_view";
    /**
     * Dot, period, omitted, dot_op and op_question colors; their backgrounds further down spell
     * the names as dot, peroid, omitted, op_dot and op_question.
     */
    public static final String COLOR_DOT_VIEW = "color_dot_view";
    public static final String COLOR_PERIOD_VIEW = "color_period_view";
    public static final String COLOR_OMITTED_VIEW = "color_omitted_view";
    public static final String COLOR_DOT_OP_VIEW = "color_dot_op_view";
    public static final String COLOR_OP_QUESTION_VIEW = "color_op_question_view";
    //数字九宫格清空下的文本
    public static final String COLOR_CLEART_T9 = "color_cleart_t9";
    //符号九宫格文本
    public static final String COLOR_SYMBOL_T9 = "color_symbol_t9";
    /**
     * Uses the _t9 suffix, as the two entries above do, rather than _view.
     */
    public static final String COLOR_NUMBER_T9 = "color_number_t9";
    //手写笔迹相关
    public static final String COLOR_LONG_PRESS_TEXT = "color_long_press_text";
    /**
     * Handwriting has two color keys, one for the background and one for the stroke paint.
     */
    public static final String COLOR_HAND_WRITE_BKG = "color_hand_write_bkg";
    public static final String COLOR_HAND_WRITE_PAINT = "color_hand_write_paint";
    /**
     * Preview text has a day and a night color, matching the BKG_PREVIEW_PNG and
     * BKG_PREVIEW_NIGHT_PNG backgrounds.
     */
    public static final String COLOR_PREVIEW_TEXT = "color_preview_text";
    public static final String COLOR_PREVIEW_TEXT_NIGHT = "color_preview_text_night";
    /**
     * Main and small key text colors.
     */
    public static final String COLOR_KEY_TEXT = "color_key_text";
    public static final String COLOR_KEY_SMALL_TEXT = "color_key_small_text";
    //功能按键文本，如确认
    public static final String COLOR_FUNC_KEY_TEXT = "color_func_key_text";
    //键盘右上角角标
    public static final String COLOR_BADGE_VIEW = "color_badge_view";
    //九宫格翻译点
    public static final String SMALL_TRANSLATE_X = "smallTranslateX";
    /**
     * The two smallTranslate values use camel case with no prefix, unlike every other value here,
     * so lookups must use exactly these spellings.
     */
    public static final String SMALL_TRANSLATE_Y = "smallTranslateY";
    //候选文字
    public static final String COLOR_CANDIDATES_TEXT = "color_candidates_text";
    /**
     * COLOR_CANDIDATES_POPUP_TEXT_2 below holds the same string, so both constants name one color
     * entry.
     */
    public static final String COLOR_CANDIDATES_POPUP_TEXT = "color_candidates_popup_text";
    /**
     * Text color that goes with the BKG_LEFT_PNG background above.
     */
    public static final String COLOR_LEFT_TEXT = "color_left_text";
    //迷你键盘
    public static final String COLOR_MINI_SETTING_TEXT = "color_mini_setting_text";
    /**
     * The mini setting area has one text color here and one background image.
     */
    public static final String BKG_MINI_SETTING_PNG = "bkg_mini_setting.png";

    /**
     * key_ values carry no extension, like the color keys; key_mini_little and key_tool_bar are
     * each followed by their tint colors.
     */
    public static final String KEY_MINI_LITTLE = "key_mini_little";
    public static final String COLOR_MINI_ICON_TINT = "color_mini_icon_tint";
    public static final String COLOR_MINI_RED = "color_mini_red";

    public static final String KEY_TOOL_BAR = "key_tool_bar";
    /**
     * The toolbar tint has a normal color and a _press color.
     */
    public static final String COLOR_TOOL_BAR_TINT = "color_tool_bar_tint";
    public static final String COLOR_TOOL_BAR_TINT_PRESS = "color_tool_bar_tint_press";
    /**
     * Font help title and content each pair a text color with a background image; disable, select
     * and divider exist only as colors.
     */
    public static final String COLOR_FONT_HELP_TITLE = "color_font_help_title";
    public static final String BKG_FONT_HELP_TITLE_PNG = "bkg_font_help_title.png";
    public static final String COLOR_FONT_HELP_CONTENT = "color_font_help_content";
    public static final String BKG_FONT_HELP_CONTENT_PNG = "bkg_font_help_content.png";
    public static final String COLOR_FONT_HELP_DISABLE = "color_font_help_disable";
    public static final String COLOR_FONT_HELP_SELECT = "color_font_help_select";
    public static final String COLOR_FONT_HELP_DIVIDER = "color_font_help_divider";


    /**
     * On the symbol panel, the left and right keys each have a _press form, and each side has a
     * color and a _divide color.
     */
    public static final String KEY_SYMBOL = "key_symbol";
    public static final String KEY_SYMBOL_LEFT = "key_symbol_left";
    public static final String KEY_SYMBOL_LEFT_PRESS = "key_symbol_left_press";
    public static final String KEY_SYMBOL_RIGHT = "key_symbol_right";
    public static final String KEY_SYMBOL_RIGHT_PRESS = "key_symbol_right_press";
    public static final String COLOR_SYMBOL_LEFT = "color_symbol_left";
    public static final String COLOR_SYMBOL_LEFT_DIVIDE = "color_symbol_left_divide";
    public static final String COLOR_SYMBOL_RIGHT = "color_symbol_right";
    public static final String COLOR_SYMBOL_RIGHT_DIVIDE = "color_symbol_right_divide";
    /**
     * The candidate keys follow the symbol panel's left and right pattern plus a middle divider,
     * and only COLOR_CANDIDATE_MID_DIVIDE exists for the middle, with no plain mid color.
     */
    public static final String KEY_CANDIDATES = "key_candidates";
    public static final String COLOR_CANDIDATE_LEFT = "color_candidate_left";
    public static final String COLOR_CANDIDATE_LEFT_DIVIDE = "color_candidate_left_divide";
    /**
     * Holds the same string as COLOR_CANDIDATES_POPUP_TEXT, so both name one entry; changing only
     * one value would separate them.
     */
    public static final String COLOR_CANDIDATES_POPUP_TEXT_2 = "color_candidates_popup_text";
    public static final String COLOR_CANDIDATE_MID_DIVIDE = "color_candidate_mid_divide";
    public static final String COLOR_CANDIDATE_RIGHT = "color_candidate_right";
    public static final String COLOR_CANDIDATE_RIGHT_DIVIDE = "color_candidate_right_divide";
    /**
     * Candidate keys for backspace, up, down and back, as extension-less names rather than images.
     */
    public static final String KEY_CANDIDATE_BACKSPACE = "key_candidate_backspace";
    public static final String KEY_CANDIDATE_UP = "key_candidate_up";
    public static final String KEY_CANDIDATE_DOWN = "key_candidate_down";
    public static final String KEY_CANDIDATE_BACK = "key_candidate_back";

    /**
     * The layout selector key has an icon tint and a text color.
     */
    public static final String KEY_LAYOUT_SELECT = "key_layout_select";
    public static final String COLOR_LAYOUT_ICON_TINT = "color_layout_icon_tint";
    public static final String COLOR_LAYOUT_TEXT = "color_layout_text";

    //用于拇指键盘
    public static final String BKG_KEY_DOWN_T9_PNG = "bkg_key_down_t9.png";
    //伊朗
    public static final String IC_IRAN_SELECTED_PNG = "ic_iran_selected.png";

    /**
     * Indonesia and Cyrillic language pairs, each a plain file and a _selected file, whose space
     * images are declared further down.
     */
    public static final String IC_INDONESIA_PNG = "ic_indonesia.png";
    public static final String IC_INDONESIA_SELECTED_PNG = "ic_indonesia_selected.png";
    public static final String IC_CYRILLIC_PNG = "ic_cyrillic.png";
    public static final String IC_CYRILLIC_SELECTED_PNG = "ic_cyrillic_selected.png";
    //pad阿拉伯文
    public static final String IC_ARABIC_NOT_EXIST_PNG = "ic_arabic_not_exist.png";
    //法文
    public static final String IC_FRENCH_PNG = "ic_french.png";
    /**
     * Completes the French pair; the matching space image follows under the next comment.
     */
    public static final String IC_FRENCH_SELECTED_PNG = "ic_french_selected.png";

    //空格键图标
    public static final String IC_KEY_SPACE_FRENCH_PNG = "ic_key_space_french.png";
    /**
     * Space images for more languages, named ic_key_space_ plus a language part, the same prefix
     * as the light, dark and other language forms near the top.
     */
    public static final String IC_KEY_SPACE_RUSSIAN_PNG = "ic_key_space_russian.png";
    public static final String IC_KEY_SPACE_ARABIC_PNG = "ic_key_space_arabic.png";
    public static final String IC_KEY_SPACE_LATIN_UZBEK_PNG = "ic_key_space_latin_uzbek.png";
    public static final String IC_KEY_SPACE_IRAN_PNG = "ic_key_space_iran.png";

    //印尼
    public static final String IC_KEY_SPACE_INDONESIA_PNG = "ic_key_space_indonesia.png";
    //吉尔吉斯
    public static final String IC_KEY_SPACE_CYRILLIC_PNG = "ic_key_space_cyrillic.png";


    //符号键盘左下角的键盘切换图标
    public static final String IC_ALT_KEY_BACK_PNG_2 = "ic_alt_key_back.png";
    //gif表情
    public static final String IC_GIF_PNG = "ic_gif.png";
    //用于阿拉伯，波斯语等非拉丁文的退格键
    public static final String IC_KEY_DELETE_IRAN_PNG = "ic_key_delete_iran.png";
    /**
     * The Arabic and Iran delete icons are separate files from IC_KEY_BACKSPACE_PNG and
     * IC_BACKSPACE_PNG.
     */
    public static final String IC_KEY_DELETE_ARABIC_PNG = "ic_key_delete_arabic.png";
    //阿拉伯确定键
    public static final String IC_KEY_ENTER_ARABIC_PNG = "ic_key_enter_arabic.png";

    /**
     * Two translate images distinct from the IC_TRANSLATE_PNG and IC_TRANSLATE_SELECTED_PNG pair
     * above.
     */
    public static final String IC_TRANSLATE_NORMAL_PNG = "ic_translate_normal.png";
    public static final String IC_TRANSLATE_SUBMIT_PNG = "ic_translate_submit.png";


    /**
     * Color key for translation progress, kept next to the translate images.
     */
    public static final String COLOR_TRANSLATE_PROGRESS = "color_translate_progress";
    /**
     * Up-state partner of BKG_KEY_DOWN_T9_PNG, which is declared under the thumb-keyboard comment
     * above.
     */
    public static final String BKG_KEY_UP_T9_PNG = "bkg_key_up_t9.png";

    /**
     * Per-key backgrounds follow bkg_ plus the key name, then _key_down or _key_up, with an
     * optional _t9; func, enter, delete, symbol, number, emoji and blank have both forms, while
     * shift and abc have no _t9 form.
     */
    public static final String BKG_FUNC_KEY_DOWN_PNG = "bkg_func_key_down.png";
    public static final String BKG_FUNC_KEY_UP_PNG = "bkg_func_key_up.png";
    public static final String BKG_FUNC_KEY_DOWN_T9_PNG = "bkg_func_key_down_t9.png";
    public static final String BKG_FUNC_KEY_UP_T9_PNG = "bkg_func_key_up_t9.png";
    public static final String BKG_ENTER_KEY_DOWN_PNG = "bkg_enter_key_down.png";
    public static final String BKG_ENTER_KEY_UP_PNG = "bkg_enter_key_up.png";
    public static final String BKG_ENTER_KEY_DOWN_T9_PNG = "bkg_enter_key_down_t9.png";
    public static final String BKG_ENTER_KEY_UP_T9_PNG = "bkg_enter_key_up_t9.png";
    public static final String BKG_SHIFT_KEY_DOWN_PNG = "bkg_shift_key_down.png";
    public static final String BKG_SHIFT_KEY_UP_PNG = "bkg_shift_key_up.png";
    public static final String BKG_ABC_KEY_DOWN_PNG = "bkg_abc_key_down.png";
    public static final String BKG_ABC_KEY_UP_PNG = "bkg_abc_key_up.png";
    public static final String BKG_DELETE_KEY_DOWN_PNG = "bkg_delete_key_down.png";
    public static final String BKG_DELETE_KEY_UP_PNG = "bkg_delete_key_up.png";
    public static final String BKG_DELETE_KEY_DOWN_T9_PNG = "bkg_delete_key_down_t9.png";
    public static final String BKG_DELETE_KEY_UP_T9_PNG = "bkg_delete_key_up_t9.png";
    public static final String BKG_SYMBOL_KEY_DOWN_PNG = "bkg_symbol_key_down.png";
    public static final String BKG_SYMBOL_KEY_UP_PNG = "bkg_symbol_key_up.png";
    public static final String BKG_SYMBOL_KEY_DOWN_T9_PNG = "bkg_symbol_key_down_t9.png";
    public static final String BKG_SYMBOL_KEY_UP_T9_PNG = "bkg_symbol_key_up_t9.png";
    public static final String BKG_NUMBER_KEY_DOWN_PNG = "bkg_number_key_down.png";
    public static final String BKG_NUMBER_KEY_UP_PNG = "bkg_number_key_up.png";
    public static final String BKG_NUMBER_KEY_DOWN_T9_PNG = "bkg_number_key_down_t9.png";
    public static final String BKG_NUMBER_KEY_UP_T9_PNG = "bkg_number_key_up_t9.png";
    public static final String BKG_EMOJI_KEY_DOWN_PNG = "bkg_emoji_key_down.png";
    public static final String BKG_EMOJI_KEY_UP_PNG = "bkg_emoji_key_up.png";
    public static final String BKG_EMOJI_KEY_DOWN_T9_PNG = "bkg_emoji_key_down_t9.png";
    public static final String BKG_EMOJI_KEY_UP_T9_PNG = "bkg_emoji_key_up_t9.png";
    public static final String BKG_BLANK_KEY_DOWN_PNG = "bkg_blank_key_down.png";
    public static final String BKG_BLANK_KEY_UP_PNG = "bkg_blank_key_up.png";
    public static final String BKG_BLANK_KEY_DOWN_T9_PNG = "bkg_blank_key_down_t9.png";
    public static final String BKG_BLANK_KEY_UP_T9_PNG = "bkg_blank_key_up_t9.png";
    /**
     * Plus, minus, asterisk, slash and hashtag exist only in _t9 form, while dot and number_dot
     * below exist only without it.
     */
    public static final String BKG_PLUS_KEY_DOWN_T9_PNG = "bkg_plus_key_down_t9.png";
    public static final String BKG_PLUS_KEY_UP_T9_PNG = "bkg_plus_key_up_t9.png";
    public static final String BKG_MINUS_KEY_DOWN_T9_PNG = "bkg_minus_key_down_t9.png";
    public static final String BKG_MINUS_KEY_UP_T9_PNG = "bkg_minus_key_up_t9.png";
    public static final String BKG_ASTERISK_KEY_DOWN_T9_PNG = "bkg_asterisk_key_down_t9.png";
    public static final String BKG_ASTERISK_KEY_UP_T9_PNG = "bkg_asterisk_key_up_t9.png";
    public static final String BKG_SLASH_KEY_DOWN_T9_PNG = "bkg_slash_key_down_t9.png";
    public static final String BKG_SLASH_KEY_UP_T9_PNG = "bkg_slash_key_up_t9.png";
    public static final String BKG_HASHTAG_KEY_DOWN_T9_PNG = "bkg_hashtag_key_down_t9.png";
    public static final String BKG_HASHTAG_KEY_UP_T9_PNG = "bkg_hashtag_key_up_t9.png";
    public static final String BKG_DOT_KEY_DOWN_PNG = "bkg_dot_key_down.png";
    public static final String BKG_DOT_KEY_UP_PNG = "bkg_dot_key_up.png";
    public static final String BKG_NUMBER_DOT_KEY_DOWN_PNG = "bkg_number_dot_key_down.png";
    public static final String BKG_NUMBER_DOT_KEY_UP_PNG = "bkg_number_dot_key_up.png";


    /**
     * Numberspace and clear exist only in _t9 form.
     */
    public static final String BKG_NUMBERSPACE_KEY_DOWN_T9_PNG = "bkg_numberspace_key_down_t9.png";
    public static final String BKG_NUMBERSPACE_KEY_UP_T9_PNG = "bkg_numberspace_key_up_t9.png";
    public static final String BKG_CLEAR_KEY_DOWN_T9_PNG = "bkg_clear_key_down_t9.png";
    public static final String BKG_CLEAR_KEY_UP_T9_PNG = "bkg_clear_key_up_t9.png";
    /**
     * Peroid, omitted, op_dot and op_question exist only without _t9; their color keys use period
     * and dot_op, so one name cannot be built from the other.
     */
    public static final String BKG_PEROID_KEY_DOWN_PNG = "bkg_peroid_key_down.png";
    public static final String BKG_PEROID_KEY_UP_PNG = "bkg_peroid_key_up.png";
    public static final String BKG_OMITTED_KEY_DOWN_PNG = "bkg_omitted_key_down.png";
    public static final String BKG_OMITTED_KEY_UP_PNG = "bkg_omitted_key_up.png";
    public static final String BKG_OP_DOT_KEY_DOWN_PNG = "bkg_op_dot_key_down.png";
    public static final String BKG_OP_DOT_KEY_UP_PNG = "bkg_op_dot_key_up.png";
    /**
     * The last down and up pair, matched by name to COLOR_OP_QUESTION_VIEW above.
     */
    public static final String BKG_OP_QUESTION_KEY_DOWN_PNG = "bkg_op_question_key_down.png";
    public static final String BKG_OP_QUESTION_KEY_UP_PNG = "bkg_op_question_key_up.png";

}

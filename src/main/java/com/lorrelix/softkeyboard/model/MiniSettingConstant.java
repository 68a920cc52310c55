/*
 * Holds distinct int type codes for mini-setting entries. Each is a compile-time constant, so code
 * that compares or switches on a type value can name these codes instead of writing the numbers.
 */
package com.lorrelix.softkeyboard.model;

public class MiniSettingConstant {

    public static final int TYPE_KEYBOARD_HEIGHT = 0;

    public static final int TYPE_SKIN = 1;

    public static final int TYPE_MUSIC = 2;

    public static final int TYPE_SHARE = 3;

    public static final int TYPE_FONT = 4;

    public static final int TYPE_NIGHT_MODE = 5;

    public static final int TYPE_PASTE_BOARD = 6;

    /**
     * The codes do not run without gaps: 7 and 13 are not used here. An array sized by the number
     * of constants, or a loop from 0 upward, would not line up with them.
     */
    public static final int TYPE_TEXT_SIZE = 8;

    public static final int TYPE_FEEDBACK = 9;

    public static final int TYPE_CURSOR = 10;

    public static final int TYPE_TRANSLATE = 11;

    public static final int TYPE_SETTING = 12;

    public static final int TYPE_QUICK_TEXT = 14;

    public static final int TYPE_ENGINE_PREDICT = 15;

    public static final int TYPE_HELP_TEXT = 16;

    public static final int TYPE_AUTO_CAPS = 17;

    public static final int TYPE_NUMBER_ROW = 18;

    public static final int TYPE_LOCATION = 19;

    public static final int TYPE_TOOLS = 20;

    public static final int TYPE_KEYBOARD_CHANGE = 21;

    public static final int TYPE_FACEBOOK = 22;

    public static final int TYPE_TO_KZ_HELP = 23;//点击"哈萨克"图标跳转帮助页图标

    public static final int TYPE_KZ_LATIN_ROW_NUMBER = 24;//拉丁字母第一行数字

    public static final int TYPE_PREVIEW = 25;

    public static final int TYPE_FONT_HELPER = 26;

}

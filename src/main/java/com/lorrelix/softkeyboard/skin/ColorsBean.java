/*
 * Serializable bean of skin colors. Each color is a String field with a matching getter and setter
 * that does no parsing or checking, so values are stored and read back exactly as given, and a
 * color never set reads as null. Field names match key strings used elsewhere, such as the
 * color_font_help_* keys that the font list requests.
 */
package com.lorrelix.softkeyboard.skin;

import java.io.Serializable;

public class ColorsBean implements Serializable {

    /**
     * Fixed serialization id. Changing it makes Java serialization reject instances written before
     * the change with an InvalidClassException. Adding fields keeps old data readable, with the
     * new fields read back as null, while a renamed field also comes back null.
     */
    private static final long serialVersionUID = 1765588085155333859L;

    /**
     * Normal preview text color, kept separate from color_preview_text_night, so setting one
     * leaves the other unchanged.
     */
    private String color_preview_text;

    private String color_func_key_text;//键盘功能键数字颜色

    private String color_key_small_text;//键帽辅助文字颜色

    private String color_candidates_text;//候选词栏文字颜色

    private String color_key_text;//键帽文字颜色

    private String color_symbol_view;//标点键盘文字

    private String color_asterisk_view;//点点标符号 *

    private String color_badge_view;//徽章

    /**
     * Candidate popup text color, held apart from color_candidates_text so that the two can
     * differ.
     */
    private String color_candidates_popup_text;

    private String color_dot_view;//点点标符号 .

    private String color_dot_op_view;//点点标符号 "

    private String color_cleart_t9;//清除**

    private String color_hashtag_view;//点点标符号 ##

    private String color_number_view;//数字标符

    private String color_number_dot_view;//点点标符号 ,

    private String color_plus_view;//点点标符号 +

    private String color_number_t9;//数字九键 数字标符

    private String color_symbol_t9;//数字九键 键帽符号

    private String color_minus_view;//点点标符号 -

    private String color_preview_text_night;//候选词预览颜色, 夜间模式

    private String color_abc_view;//标点键盘文字abc

    private String color_op_question_view;//点点标符号 '?

    private String color_period_view;//点点标符号 .?

    private String color_slash_view;//点点标符号 /

    private String color_hand_write_bkg;//手写背景色

    private String color_hand_write_paint;//手写笔绘制圆圈颜色

    private String color_mini_setting_text;//底部图标颜色

    private String color_tool_bar_tint;//工具栏图标颜色

    private String color_tool_bar_tint_press;//工具栏按下时图标颜色

    private String color_left_text;//左侧边栏文字颜色

    private String color_symbol_left;//左侧边栏背景色

    private String color_symbol_left_divide;//左侧边栏分割线颜色

    private String color_symbol_right;//右侧边栏背景色

    private String color_symbol_right_divide;//右侧边栏分割线颜色

    private String color_candidate_left;//候选区左侧边栏背景色

    private String color_candidate_left_divide;//候选区左侧边栏分割线颜色

    private String color_candidate_right;//候选区右侧边栏背景色

    private String color_candidate_right_divide;//候选区右侧边栏分割线颜色

    private String color_candidate_mid_divide;//候选区候选词分割线颜色

    private String color_layout_text;//键盘布局切换文字颜色

    private String color_layout_icon_tint;//键盘布局切换图标选中时颜色

    /**
     * The color_font_help_* fields share their names with the keys the font list requests through
     * SkinManager.getSkinColor; content, disable, select and divider are requested there, while
     * title is not.
     */
    private String color_font_help_title;//字体设置分类标题颜色

    private String color_font_help_content;//字体设置文字和图标正常态颜色

    private String color_font_help_select;//字体设置下列表项选中时背景色

    private String color_font_help_disable;//字体设置不可用文字颜色

    private String color_font_help_divider;//字体设置分割线颜色

    private String color_translate_progress;//翻译栏loading图颜色

    private String color_mini_icon_tint;//键盘加设置图标颜色

    private String color_mini_red;//键盘设置红点颜色

    /**
     * Has no inline note. Like the other fields it is an unparsed string that stays null until
     * setColor_omitted_view is called.
     */
    private String color_omitted_view;

    /**
     * The accessors below are not in field order. Each getter returns its field as stored, and
     * each setter overwrites it, accepting null or any text.
     */
    public String getColor_translate_progress() {
        return color_translate_progress;
    }

    public void setColor_translate_progress(String color_translate_progress) {
        this.color_translate_progress = color_translate_progress;
    }

    /**
     * The font-help accessors from here to the content pair are named after the same keys the font
     * list requests, so renaming a field here loses that name match.
     */
    public String getColor_font_help_divider() {
        return color_font_help_divider;
    }

    public void setColor_font_help_divider(String color_font_help_divider) {
        this.color_font_help_divider = color_font_help_divider;
    }

    public String getColor_font_help_disable() {
        return color_font_help_disable;
    }

    public void setColor_font_help_disable(String color_font_help_disable) {
        this.color_font_help_disable = color_font_help_disable;
    }

    public String getColor_font_help_select() {
        return color_font_help_select;
    }

    public void setColor_font_help_select(String color_font_help_select) {
        this.color_font_help_select = color_font_help_select;
    }

    public String getColor_font_help_title() {
        return color_font_help_title;
    }

    public void setColor_font_help_title(String color_font_help_title) {
        this.color_font_help_title = color_font_help_title;
    }

    public String getColor_font_help_content() {
        return color_font_help_content;
    }

    public void setColor_font_help_content(String color_font_help_content) {
        this.color_font_help_content = color_font_help_content;
    }

    /**
     * The toolbar tint has separate normal and pressed values. Nothing here derives one from the
     * other, so an unset pressed color stays null even when the normal one is set.
     */
    public String getColor_tool_bar_tint_press() {
        return color_tool_bar_tint_press;
    }

    public void setColor_tool_bar_tint_press(String color_tool_bar_tint_press) {
        this.color_tool_bar_tint_press = color_tool_bar_tint_press;
    }

    public String getColor_tool_bar_tint() {
        return color_tool_bar_tint;
    }

    public void setColor_tool_bar_tint(String color_tool_bar_tint) {
        this.color_tool_bar_tint = color_tool_bar_tint;
    }

    /**
     * The night-mode preview color is independent of the normal one, and no getter here falls back
     * from one to the other.
     */
    public String getColor_preview_text_night() {
        return color_preview_text_night;
    }

    public void setColor_preview_text_night(String color_preview_text_night) {
        this.color_preview_text_night = color_preview_text_night;
    }

    public String getColor_abc_view() {
        return color_abc_view;
    }

    public void setColor_abc_view(String color_abc_view) {
        this.color_abc_view = color_abc_view;
    }

    public String getColor_asterisk_view() {
        return color_asterisk_view;
    }

    public void setColor_asterisk_view(String color_asterisk_view) {
        this.color_asterisk_view = color_asterisk_view;
    }

    public String getColor_badge_view() {
        return color_badge_view;
    }

    public void setColor_badge_view(String color_badge_view) {
        this.color_badge_view = color_badge_view;
    }

    public String getColor_candidates_popup_text() {
        return color_candidates_popup_text;
    }

    public void setColor_candidates_popup_text(String color_candidates_popup_text) {
        this.color_candidates_popup_text = color_candidates_popup_text;
    }

    public String getColor_candidates_text() {
        return color_candidates_text;
    }

    public void setColor_candidates_text(String color_candidates_text) {
        this.color_candidates_text = color_candidates_text;
    }

    /**
     * The name is spelled cleart in the field, getter and setter alike, and any data or code keyed
     * on this name has to use that exact spelling.
     */
    public String getColor_cleart_t9() {
        return color_cleart_t9;
    }

    public void setColor_cleart_t9(String color_cleart_t9) {
        this.color_cleart_t9 = color_cleart_t9;
    }

    public String getColor_dot_op_view() {
        return color_dot_op_view;
    }

    public void setColor_dot_op_view(String color_dot_op_view) {
        this.color_dot_op_view = color_dot_op_view;
    }

    public String getColor_dot_view() {
        return color_dot_view;
    }

    public void setColor_dot_view(String color_dot_view) {
        this.color_dot_view = color_dot_view;
    }

    public String getColor_func_key_text() {
        return color_func_key_text;
    }

    public void setColor_func_key_text(String color_func_key_text) {
        this.color_func_key_text = color_func_key_text;
    }

    public String getColor_hashtag_view() {
        return color_hashtag_view;
    }

    public void setColor_hashtag_view(String color_hashtag_view) {
        this.color_hashtag_view = color_hashtag_view;
    }

    public String getColor_key_small_text() {
        return color_key_small_text;
    }

    public void setColor_key_small_text(String color_key_small_text) {
        this.color_key_small_text = color_key_small_text;
    }

    public String getColor_key_text() {
        return color_key_text;
    }

    public void setColor_key_text(String color_key_text) {
        this.color_key_text = color_key_text;
    }

    public String getColor_left_text() {
        return color_left_text;
    }

    public void setColor_left_text(String color_left_text) {
        this.color_left_text = color_left_text;
    }

    public String getColor_minus_view() {
        return color_minus_view;
    }

    public void setColor_minus_view(String color_minus_view) {
        this.color_minus_view = color_minus_view;
    }

    public String getColor_number_dot_view() {
        return color_number_dot_view;
    }

    public void setColor_number_dot_view(String color_number_dot_view) {
        this.color_number_dot_view = color_number_dot_view;
    }

    public String getColor_number_t9() {
        return color_number_t9;
    }

    public void setColor_number_t9(String color_number_t9) {
        this.color_number_t9 = color_number_t9;
    }

    public String getColor_number_view() {
        return color_number_view;
    }

    public void setColor_number_view(String color_number_view) {
        this.color_number_view = color_number_view;
    }

    public String getColor_omitted_view() {
        return color_omitted_view;
    }

    public void setColor_omitted_view(String color_omitted_view) {
        this.color_omitted_view = color_omitted_view;
    }

    public String getColor_op_question_view() {
        return color_op_question_view;
    }

    public void setColor_op_question_view(String color_op_question_view) {
        this.color_op_question_view = color_op_question_view;
    }

    public String getColor_period_view() {
        return color_period_view;
    }

    public void setColor_period_view(String color_period_view) {
        this.color_period_view = color_period_view;
    }

    public String getColor_plus_view() {
        return color_plus_view;
    }

    public void setColor_plus_view(String color_plus_view) {
        this.color_plus_view = color_plus_view;
    }

    public String getColor_preview_text() {
        return color_preview_text;
    }

    public void setColor_preview_text(String color_preview_text) {
        this.color_preview_text = color_preview_text;
    }

    public String getColor_slash_view() {
        return color_slash_view;
    }

    public void setColor_slash_view(String color_slash_view) {
        this.color_slash_view = color_slash_view;
    }

    public String getColor_symbol_t9() {
        return color_symbol_t9;
    }

    public void setColor_symbol_t9(String color_symbol_t9) {
        this.color_symbol_t9 = color_symbol_t9;
    }

    public String getColor_symbol_view() {
        return color_symbol_view;
    }

    public void setColor_symbol_view(String color_symbol_view) {
        this.color_symbol_view = color_symbol_view;
    }

    /**
     * Handwriting background and pen colors are set independently; either can be null while the
     * other holds a value.
     */
    public String getColor_hand_write_bkg() {
        return color_hand_write_bkg;
    }

    public void setColor_hand_write_bkg(String color_hand_write_bkg) {
        this.color_hand_write_bkg = color_hand_write_bkg;
    }

    public String getColor_hand_write_paint() {
        return color_hand_write_paint;
    }

    public void setColor_hand_write_paint(String color_hand_write_paint) {
        this.color_hand_write_paint = color_hand_write_paint;
    }

    public String getColor_mini_setting_text() {
        return color_mini_setting_text;
    }

    public void setColor_mini_setting_text(String color_mini_setting_text) {
        this.color_mini_setting_text = color_mini_setting_text;
    }

    /**
     * The symbol side bars use four separate strings, a background and a divider color for each
     * side, none derived from another.
     */
    public String getColor_symbol_left() {
        return color_symbol_left;
    }

    public void setColor_symbol_left(String color_symbol_left) {
        this.color_symbol_left = color_symbol_left;
    }

    public String getColor_symbol_left_divide() {
        return color_symbol_left_divide;
    }

    public void setColor_symbol_left_divide(String color_symbol_left_divide) {
        this.color_symbol_left_divide = color_symbol_left_divide;
    }

    public String getColor_symbol_right() {
        return color_symbol_right;
    }

    public void setColor_symbol_right(String color_symbol_right) {
        this.color_symbol_right = color_symbol_right;
    }

    public String getColor_symbol_right_divide() {
        return color_symbol_right_divide;
    }

    public void setColor_symbol_right_divide(String color_symbol_right_divide) {
        this.color_symbol_right_divide = color_symbol_right_divide;
    }

    /**
     * The candidate area has five fields: backgrounds and dividers for the left and right bars,
     * plus color_candidate_mid_divide, which has no left or right counterpart.
     */
    public String getColor_candidate_left() {
        return color_candidate_left;
    }

    public void setColor_candidate_left(String color_candidate_left) {
        this.color_candidate_left = color_candidate_left;
    }

    public String getColor_candidate_left_divide() {
        return color_candidate_left_divide;
    }

    public void setColor_candidate_left_divide(String color_candidate_left_divide) {
        this.color_candidate_left_divide = color_candidate_left_divide;
    }

    public String getColor_candidate_mid_divide() {
        return color_candidate_mid_divide;
    }

    public void setColor_candidate_mid_divide(String color_candidate_mid_divide) {
        this.color_candidate_mid_divide = color_candidate_mid_divide;
    }

    public String getColor_candidate_right() {
        return color_candidate_right;
    }

    public void setColor_candidate_right(String color_candidate_right) {
        this.color_candidate_right = color_candidate_right;
    }

    public String getColor_candidate_right_divide() {
        return color_candidate_right_divide;
    }

    public void setColor_candidate_right_divide(String color_candidate_right_divide) {
        this.color_candidate_right_divide = color_candidate_right_divide;
    }

    public String getColor_layout_icon_tint() {
        return color_layout_icon_tint;
    }

    public void setColor_layout_icon_tint(String color_layout_icon_tint) {
        this.color_layout_icon_tint = color_layout_icon_tint;
    }

    public String getColor_layout_text() {
        return color_layout_text;
    }

    public void setColor_layout_text(String color_layout_text) {
        this.color_layout_text = color_layout_text;
    }

    /**
     * Icon tint and red marker color are plain strings. The red flag in MiniSettingItem holds only
     * whether a marker shows, not its color.
     */
    public String getColor_mini_icon_tint() {
        return color_mini_icon_tint;
    }

    public void setColor_mini_icon_tint(String color_mini_icon_tint) {
        this.color_mini_icon_tint = color_mini_icon_tint;
    }

    public String getColor_mini_red() {
        return color_mini_red;
    }

    public void setColor_mini_red(String color_mini_red) {
        this.color_mini_red = color_mini_red;
    }
}

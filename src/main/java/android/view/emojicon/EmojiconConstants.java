/*
 * Holds string constants naming the Emoji category, the page-click and combo events, and a combo
 * red-point key.
 */
package android.view.emojicon;

public class EmojiconConstants {
    public static final String CATEGORY_EMOJI = "Emoji";
    public static final String EVENT_PAGE_CLICK = "page_click";
    public static final String EVENT_COMBO = "combo";
    public static final String KEY_COMBO_RED_POINT = "sp_combo_red_point";
}

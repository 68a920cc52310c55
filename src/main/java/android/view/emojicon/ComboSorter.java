/*
 * Keeps one process-wide most-recently-used list of combo names and reorders combo lists so
 * recently used combos come first. pushCombo records a use, and sortCombos applies that order to a
 * list. saveCombos and loadCombos persist the names through EmojiPrefs as one separator-joined
 * string. All callers share the static recentCombos list.
 */
package android.view.emojicon;

import android.text.TextUtils;
import android.view.emojicon.bean.ComboInfo;

import java.util.LinkedList;
import java.util.List;

public class ComboSorter {

    private static final String SEPARATOR = "###";
    private static final String COMBO_SORT_KEY = "comboSort";
    /**
     * Newest name at index 0; after pushCombo each name appears only once.
     */
    private static List<String> recentCombos = new LinkedList<>();

    public static List<ComboInfo> sortCombos(List<ComboInfo> combos) {
        try {
            // Null and empty inputs are returned as they are.
            if (combos == null || combos.size() == 0) {
                return combos;
            }
            List<ComboInfo> result = new LinkedList<>();
            result.addAll(combos);
            // Walks from the oldest name to the newest, moving each match to index 0, so the
            // newest ends up first. Example: recent [B, A] and combos [A, B, C]: A moves first,
            // giving [A, B, C], then B, giving [B, A, C]. Combos with no recent name keep their
            // relative order after these.
            for (int i = recentCombos.size() - 1; i >= 0; i--) {
                String recent = recentCombos.get(i);
                if (TextUtils.isEmpty(recent)) continue;

                for (ComboInfo item : combos) {
                    if (recent.equals(item.enDes)) {
                        result.remove(item);
                        result.add(0, item);
                        break;
                    }
                }
            }
            return result;
        } catch (Exception ignored) {
            // Any failure returns the input list unchanged.
            return combos;
        }
    }

    public static void pushCombo(String enDes) {
        // Removing first keeps each name once, so a repeated use just moves it to the front.
        recentCombos.remove(enDes);
        recentCombos.add(0, enDes);
    }

    public static void saveCombos() {
        try {
            StringBuilder builder = new StringBuilder();
            for (String combo : recentCombos) {
                if (TextUtils.isEmpty(combo)) continue;
                builder.append(combo).append(SEPARATOR);
            }
            // Trims the trailing separator: [a, b] builds "a###b###" and is saved as "a###b". When
            // there is no non-empty name the index is -1 and nothing is written, so any stored
            // value stays in place.
            int index = builder.lastIndexOf(SEPARATOR);
            if (index > 0) {
                builder.delete(index, builder.length());
                EmojiPrefs.saveString(COMBO_SORT_KEY, builder.toString());
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public static void loadCombos() {
        try {
            String comboStr = EmojiPrefs.getString2(COMBO_SORT_KEY, "");
            // split treats the separator as a regex, and it has no special characters; a stored
            // empty string yields one empty entry, which is skipped. Names are appended after any
            // already in memory, keeping the stored newest-first order.
            String[] combos = comboStr.split(SEPARATOR);
            if (combos != null && combos.length > 0) {
                for (String item : combos) {
                    if (!TextUtils.isEmpty(item)) {
                        recentCombos.add(item);
                    }
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

}

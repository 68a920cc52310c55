/*
 * Loads the symbol emoji list once from a resource and removes area-specific entries each time the
 * list is requested. Type 2 removes the same three entries as type 1 plus one more, and type 4
 * removes a single different entry.
 */
package android.view.emojicon.emoji;

import android.content.Context;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class SymbolEmojis {
    public List<Emojicon> emojicons = new ArrayList<Emojicon>();
    public List<String> names = new ArrayList<>();
    private static SymbolEmojis instance;

    private SymbolEmojis(Context context) {
        String array[] = context.getResources().getStringArray(R.array.symbols);
        for (int i = 0; i < array.length; i++) {
            emojicons.add(Emojicon.fromString(array[i]));
            names.add(array[i]);
        }
    }

    /**
     * Lazily created and not synchronized; only the first call's context is used.
     */
    public static SymbolEmojis getInstance(Context context) {
        if (instance == null) {
            instance = new SymbolEmojis(context);
        }
        return instance;
    }
    /**
     * Removes entries from the shared list in place, so the removals persist; calling again is
     * harmless because removing absent entries changes nothing.
     */
    public List<Emojicon> getEmojicons() {
        int areaType = AreaState.getAreaType();
        if (areaType == 1 ) {
            emojicons.remove(Emojicon.fromString("1f6d0"));
            emojicons.remove(Emojicon.fromString("1f549"));
            emojicons.remove(Emojicon.fromString("262a_fe0f"));
        }else if (areaType == 2 ) {
            emojicons.remove(Emojicon.fromString("1f4a2"));
            emojicons.remove(Emojicon.fromString("1f6d0"));
            emojicons.remove(Emojicon.fromString("1f549"));
            emojicons.remove(Emojicon.fromString("262a_fe0f"));
        } else if (areaType == 4){
            emojicons.remove(Emojicon.fromString("1f54e"));
        }
        return emojicons;
    }

}

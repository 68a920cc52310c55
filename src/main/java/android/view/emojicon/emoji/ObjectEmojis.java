/*
 * Loads the object emoji list once from a resource, then edits it by area type each time it is
 * requested. Types 1 and 2 drop two entries and put one extra emoji first, and type 3 drops one
 * entry.
 */
package android.view.emojicon.emoji;

import android.content.Context;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class ObjectEmojis {
    public List<Emojicon> emojicons = new ArrayList<Emojicon>();
    public List<String> names = new ArrayList<>();
    private static ObjectEmojis instance;

    private ObjectEmojis(Context context) {
        String array[] = context.getResources().getStringArray(R.array.objects);
        for (int i = 0; i < array.length; i++) {
            emojicons.add(Emojicon.fromString(array[i]));
            names.add(array[i]);
        }
    }

    /**
     * Lazily created and not synchronized; only the first call's context is used.
     */
    public static ObjectEmojis getInstance(Context context) {
        if (instance == null) {
            instance = new ObjectEmojis(context);
        }
        return instance;
    }
    /**
     * Edits the shared list in place and returns it, so the changes persist for all later callers.
     */
    public List<Emojicon> getEmojicons() {
        int areaType = AreaState.getAreaType();
        if (areaType == 1 ) {
            emojicons.remove(Emojicon.fromString("1f9ff"));
            emojicons.remove(Emojicon.fromString("26b0_fe0f"));
            Emojicon korea = Emojicon.fromString("1f1e8_1f1f3");
            // The contains check keeps repeat calls from adding korea again, so it appears at
            // index 0 only once.
            if (!emojicons.contains(korea)){
                emojicons.add(0,korea);
            }

        }else if (areaType == 2 ) {
            emojicons.remove(Emojicon.fromString("1f9ff"));
            emojicons.remove(Emojicon.fromString("26b0_fe0f"));
            Emojicon korea = Emojicon.fromString("1f1e8_1f1f3");
            if (!emojicons.contains(korea)){
                emojicons.add(0, korea);
            }
        } else if (areaType == 3){
            emojicons.remove(Emojicon.fromString("26b0_fe0f"));
        }
        return emojicons;
    }

}

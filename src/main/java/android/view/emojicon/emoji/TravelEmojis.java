/*
 * Loads the travel emoji list once from a resource and removes area-specific entries each time it
 * is requested. Type 1 drops four entries, and type 2 drops those same four plus two more.
 */
package android.view.emojicon.emoji;

import android.content.Context;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class TravelEmojis {
    public List<Emojicon> emojicons = new ArrayList<Emojicon>();
    public List<String> names = new ArrayList<>();
    private static TravelEmojis instance;

    private TravelEmojis(Context context) {
        String array[] = context.getResources().getStringArray(R.array.travels);
        for (int i = 0; i < array.length; i++) {
            emojicons.add(Emojicon.fromString(array[i]));
            names.add(array[i]);
        }
    }

    /**
     * Lazily created and not synchronized; only the first call's context is used.
     */
    public static TravelEmojis getInstance(Context context) {
        if (instance == null) {
            instance = new TravelEmojis(context);
        }
        return instance;
    }
    /**
     * Removals change the shared list in place, so they persist for later callers, whatever area
     * type those callers see.
     */
    public List<Emojicon> getEmojicons() {
        int areaType = AreaState.getAreaType();
        if (areaType == 1 ) {
            emojicons.remove(Emojicon.fromString("1f54b"));
            emojicons.remove(Emojicon.fromString("1f54c"));
            emojicons.remove(Emojicon.fromString("1f54d"));
            emojicons.remove(Emojicon.fromString("26ea"));
        }else if (areaType == 2 ) {
            emojicons.remove(Emojicon.fromString("1f5fd"));
            emojicons.remove(Emojicon.fromString("1f54b"));
            emojicons.remove(Emojicon.fromString("1f54c"));
            emojicons.remove(Emojicon.fromString("1f54d"));
            emojicons.remove(Emojicon.fromString("26ea"));
            emojicons.remove(Emojicon.fromString("2693"));
        }
        return emojicons;
    }

}

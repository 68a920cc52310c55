/*
 * Loads the food emoji list once from a string-array resource and returns that same list on every
 * request.
 */
package android.view.emojicon.emoji;

import android.content.Context;

import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class FoodEmojis {
    public List<Emojicon> emojicons = new ArrayList<Emojicon>();
    public List<String> names = new ArrayList<>();
    private static FoodEmojis instance;

    /**
     * Parses each resource string into an Emojicon and keeps the raw string in names at the same
     * index.
     */
    private FoodEmojis(Context context) {
        String array[] = context.getResources().getStringArray(R.array.foods);
        for (int i = 0; i < array.length; i++) {
            emojicons.add(Emojicon.fromString(array[i]));
            names.add(array[i]);
        }
    }

    /**
     * Lazily created and not synchronized; only the first call's context is used.
     */
    public static FoodEmojis getInstance(Context context) {
        if (instance == null) {
            instance = new FoodEmojis(context);
        }
        return instance;
    }
    public List<Emojicon> getEmojicons() {
        return emojicons;
    }

}

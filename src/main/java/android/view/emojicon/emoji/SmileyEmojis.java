/*
 * Loads the smiley emoji list once from the happy string-array resource and always returns that
 * same list unchanged.
 */
package android.view.emojicon.emoji;

import android.content.Context;

import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示表情
 */
public class SmileyEmojis {
    public List<Emojicon> emojicons = new ArrayList<Emojicon>();
    public List<String> names = new ArrayList<>();
    private static SmileyEmojis instance;

    /**
     * Parses each resource string into an Emojicon and keeps the raw string in names at the same
     * index.
     */
    private SmileyEmojis(Context context) {
        String array[] = context.getResources().getStringArray(R.array.happy);
        for (int i = 0; i < array.length; i++) {
            emojicons.add(Emojicon.fromString(array[i]));
            names.add(array[i]);
        }
    }

    /**
     * Lazily created and not synchronized; only the context from the first call reads resources.
     */
    public static SmileyEmojis getInstance(Context context) {
        if (instance == null) {
            instance = new SmileyEmojis(context);
        }
        return instance;
    }
    public List<Emojicon> getEmojicons() {
        return emojicons;
    }
}

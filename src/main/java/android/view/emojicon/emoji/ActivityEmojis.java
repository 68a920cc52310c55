/*
 * Loads the activity emoji list once from a string-array resource, and for area type 2 drops two
 * entries each time the list is requested.
 */
package android.view.emojicon.emoji;

import android.content.Context;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityEmojis {
    private List<Emojicon> emojicons = new ArrayList<Emojicon>();
    public List<String> names = new ArrayList<>();
    private static ActivityEmojis instance;

    private  ActivityEmojis(Context context) {
        String array[] = context.getResources().getStringArray(R.array.activitys);
        for (int i = 0; i < array.length; i++) {
            emojicons.add(Emojicon.fromString(array[i]));
            names.add(array[i]);
        }
    }

    /**
     * Lazily created and not synchronized; only the context passed on the first call is used to
     * read resources.
     */
    public static ActivityEmojis getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityEmojis(context);
        }
        return instance;
    }

    /**
     * Edits the shared list in place and returns it, so removals persist for every later caller;
     * repeat calls do nothing more, because removing an absent item only returns false.
     */
    public List<Emojicon> getEmojicons() {
        int areaType = AreaState.getAreaType();
        if (areaType == 2) {
            emojicons.remove(Emojicon.fromString("1f9d8"));
            emojicons.remove(Emojicon.fromString("26f3"));
        }
        return emojicons;
    }

}

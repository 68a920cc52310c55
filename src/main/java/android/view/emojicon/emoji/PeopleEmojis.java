/*
 * Loads the people emoji list once from a string-array resource and removes area-specific entries
 * from it on each request. Area types 1 and 2 drop the same nineteen entries, area type 4 drops
 * thirteen others, and every other type returns the list as loaded. Because the list is a shared
 * singleton, a removal lasts for the rest of the instance's life, even if the area type later
 * changes.
 */
package android.view.emojicon.emoji;

import android.content.Context;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class PeopleEmojis {
    public List<Emojicon> emojicons = new ArrayList<Emojicon>();
    public List<String> names = new ArrayList<>();
    private static PeopleEmojis instance;

    /**
     * Each resource string is parsed into an Emojicon and kept raw in names at the same index; the
     * removals below change only emojicons, so the two lists can differ in length afterwards.
     */
    private PeopleEmojis(Context context) {
        String array[] = context.getResources().getStringArray(R.array.people);
        for (int i = 0; i < array.length; i++) {
            emojicons.add(Emojicon.fromString(array[i]));
            names.add(array[i]);
        }
    }

    /**
     * Lazily created and not synchronized; only the context from the first call is used to read
     * resources.
     */
    public static PeopleEmojis getInstance(Context context) {
        if (instance == null) {
            instance = new PeopleEmojis(context);
        }
        return instance;
    }
    /**
     * Returns the live list after any removals. A repeat call is harmless, because List.remove on
     * an absent entry only returns false, and when an entry appears twice each call drops just its
     * first match.
     */
    public List<Emojicon> getEmojicons() {
        int areaType = AreaState.getAreaType();
        if (areaType == 1 ){
            emojicons.remove(Emojicon.fromString("1f9d5"));
            emojicons.remove(Emojicon.fromString("1f9d4"));
            emojicons.remove(Emojicon.fromString("1f9d9_200d_2642_fe0f"));
            emojicons.remove(Emojicon.fromString("1f9d9_200d_2640_fe0f"));
            emojicons.remove(Emojicon.fromString("1f9de_200d_2640_fe0f"));
            emojicons.remove(Emojicon.fromString("1f9de_200d_2642_fe0f"));
            emojicons.remove(Emojicon.fromString("1f47a"));
            emojicons.remove(Emojicon.fromString("1f64f"));
            emojicons.remove(Emojicon.fromString("1f385"));
            emojicons.remove(Emojicon.fromString("1f936"));
            emojicons.remove(Emojicon.fromString("1f478"));
            emojicons.remove(Emojicon.fromString("1f479"));
            emojicons.remove(Emojicon.fromString("1f932"));
            emojicons.remove(Emojicon.fromString("1f934"));
            emojicons.remove(Emojicon.fromString("1f473"));
            emojicons.remove(Emojicon.fromString("1f473_200d_2640_fe0f"));
            emojicons.remove(Emojicon.fromString("1f473_200d_2642_fe0f"));
            emojicons.remove(Emojicon.fromString("1f468_200d_1f680"));
            emojicons.remove(Emojicon.fromString("1f469_200d_1f680"));

        } else if (areaType == 2){
            emojicons.remove(Emojicon.fromString("1f9d5"));
            emojicons.remove(Emojicon.fromString("1f9d4"));
            emojicons.remove(Emojicon.fromString("1f9d9_200d_2642_fe0f"));
            emojicons.remove(Emojicon.fromString("1f9d9_200d_2640_fe0f"));
            emojicons.remove(Emojicon.fromString("1f9de_200d_2640_fe0f"));
            emojicons.remove(Emojicon.fromString("1f9de_200d_2642_fe0f"));
            emojicons.remove(Emojicon.fromString("1f47a"));
            emojicons.remove(Emojicon.fromString("1f64f"));
            emojicons.remove(Emojicon.fromString("1f385"));
            emojicons.remove(Emojicon.fromString("1f936"));
            emojicons.remove(Emojicon.fromString("1f478"));
            emojicons.remove(Emojicon.fromString("1f479"));
            emojicons.remove(Emojicon.fromString("1f932"));
            emojicons.remove(Emojicon.fromString("1f934"));
            emojicons.remove(Emojicon.fromString("1f473"));
            emojicons.remove(Emojicon.fromString("1f473_200d_2640_fe0f"));
            emojicons.remove(Emojicon.fromString("1f473_200d_2642_fe0f"));
            emojicons.remove(Emojicon.fromString("1f468_200d_1f680"));
            emojicons.remove(Emojicon.fromString("1f469_200d_1f680"));
        } else if (areaType == 4){
            emojicons.remove(Emojicon.fromString("1f46c"));
            emojicons.remove(Emojicon.fromString("1f46d"));
            emojicons.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f466"));
            emojicons.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f466_200d_1f466"));
            emojicons.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f467"));
            emojicons.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f467_200d_1f466"));
            emojicons.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f467_200d_1f467"));
            emojicons.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f466"));
            emojicons.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f466_200d_1f466"));
            emojicons.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f467"));
            emojicons.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f467_200d_1f466"));
            emojicons.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f467_200d_1f467"));
            emojicons.remove(Emojicon.fromString("1f491"));
        }
        return emojicons;
    }

}

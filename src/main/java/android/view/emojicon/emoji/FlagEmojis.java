/*
 * Keeps the flag emoji list, loaded once from a resource, and on each getEmojicons call moves a
 * group of flags chosen by area type near the front of that shared list. Area types 5 and 11 get a
 * fixed group whose first flag is picked by the area name. Types 3, 4, 6 and 9 get a single flag,
 * and other types get no group. The group is removed from the list before it is inserted, so
 * repeat calls move entries instead of adding copies. Types 1 and 2 leave the list as loaded.
 */
package android.view.emojicon.emoji;

import android.content.Context;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.areatype.AreaState;
import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FlagEmojis {
    private List<Emojicon> emojicons = new ArrayList<Emojicon>();
    public List<String> names = new ArrayList<>();
    private static FlagEmojis instance;

    private  FlagEmojis(Context context) {
        String array[] = context.getResources().getStringArray(R.array.flags);
        for (int i = 0; i < array.length; i++) {
            emojicons.add(Emojicon.fromString(array[i]));
            names.add(array[i]);
        }
    }

    /**
     * Lazily created and not synchronized; only the context from the first call is used.
     */
    public static FlagEmojis getInstance(Context context) {
        if (instance == null) {
            instance = new FlagEmojis(context);
        }
        return instance;
    }

    /**
     * Reorders the live singleton list and returns it, not a copy.
     */
    public List<Emojicon> getEmojicons() {
        List<Emojicon> areaEmojis = null;
        int areaType = AreaState.getAreaType();
            try {
                if (areaType == 5 || areaType == 11) {
                    // Wrapped in a new ArrayList because the code below removes from it and
                    // inserts into it, and a list from Arrays.asList alone rejects both.
                    areaEmojis = new ArrayList<>(Arrays.asList(Emojicon.fromString("1f1ea_1f1ec"),
                            Emojicon.fromString("1f1f8_1f1e6"), Emojicon.fromString("1f1ee_1f1f6"),
                            Emojicon.fromString("1f1fe_1f1ea"), Emojicon.fromString("1f1ef_1f1f4"),
                            Emojicon.fromString("1f1e6_1f1ea"), Emojicon.fromString("1f1f4_1f1f2"),
                            Emojicon.fromString("1f1f6_1f1e6"), Emojicon.fromString("1f1f8_1f1fe"),
                            Emojicon.fromString("1f1f8_1f1e9"), Emojicon.fromString("1f1f5_1f1f8"),
                            Emojicon.fromString("1f1f1_1f1e7"), Emojicon.fromString("1f1f2_1f1e6"),
                            Emojicon.fromString("1f1e9_1f1ff"), Emojicon.fromString("1f1e7_1f1ed"),
                            Emojicon.fromString("1f1e9_1f1ef"), Emojicon.fromString("1f1f0_1f1fc"),
                            Emojicon.fromString("1f1f1_1f1fe"), Emojicon.fromString("1f1f2_1f1f7"),
                            Emojicon.fromString("1f1f9_1f1f3"), Emojicon.fromString("1f1f0_1f1f2"),
                            Emojicon.fromString("1f1f8_1f1f4")));
                    // The area name picks which flag of the group goes first; names not listed
                    // fall to the default case.
                    String areaName = AreaState.getAreaName();
                    String target = "";
                    switch (areaName) {
                        case "com.lorrelix.softkeyboard.sa":
                            target = "1f1f8_1f1e6";
                            break;
                        case "com.lorrelix.softkeyboard.uae":
                            target = "1f1e6_1f1ea";
                            break;
                        case "com.lorrelix.softkeyboard.dz":
                            target = "1f1e9_1f1ff";
                            break;
                        case "com.lorrelix.softkeyboard.ly":
                            target = "1f1f1_1f1fe";
                            break;
                        case "com.lorrelix.softkeyboard.ma":
                            target = "1f1f2_1f1e6";
                            break;
                        case "com.lorrelix.softkeyboard.tn":
                            target = "1f1f9_1f1f3";
                            break;
                        case "com.lorrelix.softkeyboard.qatar":
                            target = "1f1f6_1f1e6";
                            break;
                        case "com.lorrelix.softkeyboard.oman":
                            target = "1f1f4_1f1f2";
                            break;
                        case "com.lorrelix.softkeyboard.iraq":
                            target = "1f1ee_1f1f6";
                            break;
                        case "com.lorrelix.softkeyboard.saudi":
                            target = "1f1ea_1f1ec";
                            break;
                        case "com.lorrelix.softkeyboard.ye":
                            target = "1f1fe_1f1ea";
                            break;
                        default:
                            break;
                    }
                    Emojicon targetEmojicon = Emojicon.fromString(target);
                    // Entries are matched by their getEmoji text. Breaking right after the removal
                    // ends the for-each loop before its iterator sees the changed list, which
                    // would otherwise throw ConcurrentModificationException.
                    for (Emojicon emojicon : areaEmojis) {
                        if (emojicon.getEmoji().equals(targetEmojicon.getEmoji())){
                            areaEmojis.remove(emojicon);
                            break;
                        }
                    }
                    // The target goes to index 0 whether or not it was found. When it was found,
                    // the group keeps its size, with one entry removed and the same one added back
                    // at the front.
                    areaEmojis.add(0,targetEmojicon);
                } else if (areaType == 4) {
                    // singletonList is fixed-size, which is enough here because the group is only
                    // read below.
                    areaEmojis = Collections.singletonList(Emojicon.fromString("1f1ee_1f1f7"));
                } else if (areaType == 3) {
                    areaEmojis = Collections.singletonList(Emojicon.fromString("1f1f0_1f1ff"));
                } else if (areaType == 6) {
                    areaEmojis = Collections.singletonList(Emojicon.fromString("1f1fa_1f1ff"));
                } else if (areaType == 9) {
                    areaEmojis = Collections.singletonList(Emojicon.fromString("1f1f9_1f1f7"));
                }
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);
            }
        // Skipped when the loaded list is empty, for area types 1 and 2, and when no group was
        // chosen, which leaves areaEmojis null.
        if (!emojicons.isEmpty() && areaType != 1 && areaType != 2 && areaEmojis != null) {
            // Removing each group entry first stops a second call from inserting duplicates;
            // List.remove drops only the first equal match.
            for (Emojicon emojicon : areaEmojis) {
                emojicons.remove(emojicon);

            }
            // Above API 22 the group is inserted after the first four entries, and otherwise it
            // goes first. The insert needs at least four entries left after the removals, or
            // addAll throws IndexOutOfBoundsException. Example: a list of 10 holding the single
            // flag becomes 9 after removal, and the flag lands back at index 4.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                emojicons.addAll(4,areaEmojis);

            }else {
                emojicons.addAll(0, areaEmojis);
            }
        }
        return emojicons;
    }


}

/*
 * Builds the emoji keyboard's category pages and their tab views, using the area type from
 * AreaState to pick the page order and whether a flag page exists. Each category singleton's
 * getEmojicons list is wrapped in a new EmojiconGridView2 and appended to the caller's views list.
 * The returned array is sized to views and filled so that index i is the tab for views entry i.
 * Tab slots 0 and 1 (recent and combo) get no page here, so the caller must already have put two
 * pages in views. Every tab gets a string tag, and an unused flag tab is hidden rather than
 * removed.
 */
package android.view.emojicon.drawables;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.emojicon.EmojiconClickHandler;
import android.view.emojicon.EmojiconGridView2;
import android.view.emojicon.EmojiconsView;
import android.view.emojicon.emoji.ActivityEmojis;
import android.view.emojicon.emoji.AnimalEmojis;
import android.view.emojicon.emoji.Emojicon;
import android.view.emojicon.emoji.FlagEmojis;
import android.view.emojicon.emoji.FoodEmojis;
import android.view.emojicon.emoji.ObjectEmojis;
import android.view.emojicon.emoji.PeopleEmojis;
import android.view.emojicon.emoji.SmileyEmojis;
import android.view.emojicon.emoji.SymbolEmojis;
import android.view.emojicon.emoji.TravelEmojis;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder for buildTabs; it has no fields.
 */
public class EmojiconTabs {
    /**
     * Appends pages to views and returns the tab views, looked up in parent by id. In both
     * branches getEmojicons is called on every category before any grid is built, so each
     * category's area-based edits to its shared list are done before the list reaches a page.
     * Whether the flag list is empty decides both the page count and the tab layout, so the same
     * check guards both steps.
     */
    public static View[] buildTabs(Context ctx, EmojiconClickHandler onEmojiconClickedListener, EmojiconsView mEmojiView, @NonNull ArrayList<EmojiconGridView2> views, View parent ) {
        View[] tab_tvs;
        int areaType = AreaState.getAreaType();
        // Area types 5 and 11 put object before activity, with the flag page between them; every
        // other area type uses the else-branch order.
        if (areaType == 5 || areaType == 11) {
            List<Emojicon> actEmojicons = ActivityEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> foodEmojicons = FoodEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> flagEmojicons = FlagEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> peopleEmojicons = PeopleEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> smileEmojicons = SmileyEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> animalEmojicons = AnimalEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> travelEmojicons = TravelEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> objEmojicons = ObjectEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> symbolEmojicons = SymbolEmojis.getInstance(ctx).getEmojicons();
            // Pages start at views index 2 in this order: people, smiley, animal, food, object,
            // flag (only when there are flags), activity, symbol, travel.
            views.add(new EmojiconGridView2(ctx, peopleEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, smileEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, animalEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, foodEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, objEmojicons, onEmojiconClickedListener, mEmojiView));
            if (!flagEmojicons.isEmpty()){
                views.add(new EmojiconGridView2(ctx, flagEmojicons, onEmojiconClickedListener, mEmojiView));
            }
            views.add(new EmojiconGridView2(ctx, actEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, symbolEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, travelEmojicons, onEmojiconClickedListener, mEmojiView));
            // Sized from views after the appends. With the two leading pages and a flag page this
            // is 11 slots (2 + 9); without flags it is 10, so index 10 is written only in the flag
            // case.
            tab_tvs = new View[views.size()];
            // Tab slots from 2 onward must follow the append order above; slot 3, tagged heart,
            // stands over the smiley page at views index 3.
            tab_tvs[0] = parent.findViewById(R.id.emojis_tab_0_recents);
            tab_tvs[0].setTag("recent");
            tab_tvs[1] = parent.findViewById(R.id.emojis_tab_0_combo);
            tab_tvs[1].setTag("combo");
            tab_tvs[2] = parent.findViewById(R.id.emojis_tab_1_people);
            tab_tvs[2].setTag("people");
            tab_tvs[3] = parent.findViewById(R.id.emojis_tab_9_heart);
            tab_tvs[3].setTag("heart");
            tab_tvs[4] = parent.findViewById(R.id.emojis_tab_2_animal);
            tab_tvs[4].setTag("animal");
            tab_tvs[5] = parent.findViewById(R.id.emojis_tab_3_food);
            tab_tvs[5].setTag("food");
            tab_tvs[6] = parent.findViewById(R.id.emojis_tab_6_object);
            tab_tvs[6].setTag("object");
            // Uses the same emptiness check as the append above, so tabs and pages keep the same
            // count; without flags, each later tab shifts down one slot.
            if (!flagEmojicons.isEmpty()){
                tab_tvs[7] = parent.findViewById(R.id.emojis_tab_8_flag);
                tab_tvs[7].setTag("flag");
                tab_tvs[8] = parent.findViewById(R.id.emojis_tab_4_activity);
                tab_tvs[8].setTag("activity");
                tab_tvs[9] = parent.findViewById(R.id.emojis_tab_7_symbol);
                tab_tvs[9].setTag("symbol");
                tab_tvs[10] = parent.findViewById(R.id.emojis_tab_5_travel);
                tab_tvs[10].setTag("travel");
            }else {
                tab_tvs[7] = parent.findViewById(R.id.emojis_tab_4_activity);
                tab_tvs[7].setTag("activity");
                tab_tvs[8] = parent.findViewById(R.id.emojis_tab_7_symbol);
                tab_tvs[8].setTag("symbol");
                tab_tvs[9] = parent.findViewById(R.id.emojis_tab_5_travel);
                tab_tvs[9].setTag("travel");
                // The flag tab is still looked up here, only so it can be hidden, because no slot
                // holds it.
                parent.findViewById(R.id.emojis_tab_8_flag).setVisibility(View.GONE);
            }

        } else {
            // Calls getEmojicons in the same order as the branch above, so the list edits happen
            // the same way in either layout.
            List<Emojicon> actEmojicons = ActivityEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> foodEmojicons = FoodEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> flagEmojicons = FlagEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> peopleEmojicons = PeopleEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> smileEmojicons = SmileyEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> animalEmojicons = AnimalEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> travelEmojicons = TravelEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> objEmojicons = ObjectEmojis.getInstance(ctx).getEmojicons();
            List<Emojicon> symbolEmojicons = SymbolEmojis.getInstance(ctx).getEmojicons();
            views.add(new EmojiconGridView2(ctx, peopleEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, smileEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, animalEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, foodEmojicons, onEmojiconClickedListener, mEmojiView));
            // In this layout activity and travel come before object and symbol, and the flag page,
            // if any, is last, so it never shifts the other indexes.
            views.add(new EmojiconGridView2(ctx, actEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, travelEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, objEmojicons, onEmojiconClickedListener, mEmojiView));
            views.add(new EmojiconGridView2(ctx, symbolEmojicons, onEmojiconClickedListener, mEmojiView));
            // Area types 1 and 2 never get a flag page, even when the flag list is non-empty;
            // FlagEmojis also leaves its list unreordered for these two types.
            if (areaType != 2 && areaType != 1 && !flagEmojicons.isEmpty()) {
                views.add(new EmojiconGridView2(ctx, flagEmojicons, onEmojiconClickedListener, mEmojiView));
            }

            // Ten slots without the flag page and eleven with it, counting the two leading pages.
            tab_tvs = new View[views.size()];
            tab_tvs[0] = parent.findViewById(R.id.emojis_tab_0_recents);
            tab_tvs[0].setTag("recent");
            tab_tvs[1] = parent.findViewById(R.id.emojis_tab_0_combo);
            tab_tvs[1].setTag("combo");
            tab_tvs[2] = parent.findViewById(R.id.emojis_tab_1_people);
            tab_tvs[2].setTag("people");
            tab_tvs[3] = parent.findViewById(R.id.emojis_tab_9_heart);
            tab_tvs[3].setTag("heart");
            tab_tvs[4] = parent.findViewById(R.id.emojis_tab_2_animal);
            tab_tvs[4].setTag("animal");
            tab_tvs[5] = parent.findViewById(R.id.emojis_tab_3_food);
            tab_tvs[5].setTag("food");
            tab_tvs[6] = parent.findViewById(R.id.emojis_tab_4_activity);
            tab_tvs[6].setTag("activity");
            tab_tvs[7] = parent.findViewById(R.id.emojis_tab_5_travel);
            tab_tvs[7].setTag("travel");
            tab_tvs[8] = parent.findViewById(R.id.emojis_tab_6_object);
            tab_tvs[8].setTag("object");
            tab_tvs[9] = parent.findViewById(R.id.emojis_tab_7_symbol);
            tab_tvs[9].setTag("symbol");
            // Must use the same condition as the append above, so slot 10 exists exactly when it
            // is written.
            if (areaType != 2 && areaType != 1 && !flagEmojicons.isEmpty()) {
                tab_tvs[10] = parent.findViewById(R.id.emojis_tab_8_flag);
                tab_tvs[10].setTag("flag");
            }
            // The exact negation of the condition above, so the flag tab is hidden whenever no
            // flag page was added.
            if (areaType == 2 || areaType == 1 || flagEmojicons.isEmpty()) {
                parent.findViewById(R.id.emojis_tab_8_flag).setVisibility(View.GONE);
            }
        }
        return tab_tvs;
    }
}

/*
 * Shows recently used emoji. After the parent constructor builds the grid, the same RecyclerView
 * is given an adapter backed by the recents manager. Taps give feedback, notify the combo
 * listener, save the click flag and re-sort the tapped emoji, without calling the stored handler.
 * handleEmojiconClick pushes an emoji into recents, so this object can act as another grid's
 * handler.
 */
package android.view.emojicon;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;
import com.lorrelix.sound.SoundManager;

import java.util.List;

public class EmojiconRecentsGridView extends EmojiconGridView2 implements EmojiconClickHandler {

    EmojiconsAdapter recentsAdapter;

    public EmojiconRecentsGridView(Context context, List<Emojicon> emojicons, EmojiconClickHandler listener, EmojiconsView emojiconsView) {
        super(context, emojicons, listener, emojiconsView);
        final EmojiconRecentsManager recentsManager = EmojiconRecentsManager.getInstance(rootView.getContext());
        recentsAdapter = new EmojiconsAdapter(rootView.getContext(), recentsManager);
        recentsAdapter.setClickListener(new OnEmojiconClickListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                SoundManager.getInstance().giveFeedback();
                if (EmojiconRecentsGridView.this.emojiconsView.comboListener != null) {
                    EmojiconRecentsGridView.this.emojiconsView.comboListener.onEmojiconClicked(emojicon);
                }
                EmojiPrefs.saveBoolean("IS_CLICK", true);
                if (recentsManager != null) {
                    recentsManager.reSortEmoji(emojicon);
                }

            }
        });


        // The parent's RecyclerView field is private, so the view is looked up again. Setting a
        // new GridLayoutManager and the recents adapter replaces what the parent constructor
        // installed.
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.Emoji_RecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 8));
        recyclerView.setAdapter(recentsAdapter);

    }


    @Override
    public void refresh() {
        // The inherited adapter is no longer attached, so only the recents adapter is notified.
        recentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleEmojiconClick(Context context, Emojicon emojicon) {
        EmojiconRecentsManager.getInstance(context).push(emojicon);

    }


}

/*
 * Inflates the emoji grid layout and fills its RecyclerView with the given list, or with the
 * people set when the list is null. Each tap gives sound feedback, notifies the owning view's
 * combo listener, forwards the emoji to the supplied handler, then stores a click flag. refresh
 * redraws the adapter. scrollToTop first scrolls forward past the visible rows, then a callback
 * registered on the layout manager scrolls back to position 0.
 */
package android.view.emojicon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.emojicon.emoji.Emojicon;
import android.view.emojicon.emoji.PeopleEmojis;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.emojicon.R;
import com.lorrelix.sound.SoundManager;

import java.util.List;

public class EmojiconGridView2 {
    EmojiconClickHandler listener;
    private SpeedGridLayoutManager layoutManager;
    private EmojiconsAdapter adapter;
    public View rootView;
    List<Emojicon> emojicons;
    EmojiconsView emojiconsView;

    /**
     * Leaves every field null, so refresh and scrollToTop need an instance built by the
     * four-argument constructor.
     */
    public EmojiconGridView2() {

    }

    private RecyclerView recyclerView;

    public EmojiconGridView2(Context context, List<Emojicon> emojicons, EmojiconClickHandler listener, EmojiconsView emojiconsView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.emojiconsView = emojiconsView;
        rootView = inflater.inflate(R.layout.emojicon_grid, null);
        SoundManager.getInstance().disableFeedback(rootView);
        setListener(listener);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.Emoji_RecyclerView);

        this.emojicons = emojicons;
        // The fallback is stored back into the field, so the adapter below gets the people list
        // instead of null.
        if (emojicons == null) {
            this.emojicons = PeopleEmojis.getInstance(context).getEmojicons();
        }
        adapter = new EmojiconsAdapter(rootView.getContext(), this.emojicons);
        adapter.setClickListener(new OnEmojiconClickListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                SoundManager.getInstance().giveFeedback();
                // emojiconsView is read at tap time and must be non-null by then; only its
                // comboListener is null-checked.
                if (EmojiconGridView2.this.emojiconsView.comboListener != null) {
                    EmojiconGridView2.this.emojiconsView.comboListener.onEmojiconClicked(emojicon);
                }
                if (EmojiconGridView2.this.listener != null) {
                    EmojiconGridView2.this.listener.handleEmojiconClick(rootView.getContext(), emojicon);
                }
                EmojiPrefs.saveBoolean("IS_CLICK", true);
            }
        });
        layoutManager = new SpeedGridLayoutManager(context, 8);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    private void setListener(EmojiconClickHandler listener) {
        this.listener = listener;
    }


    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToTop() {
        // Any exception, such as a missing dimension resource, is printed and the scroll is
        // abandoned.
        try {
            float itemHeight = recyclerView.getContext().getResources()
                    .getDimension(R.dimen.emoji_height);
            float recyclerHeight = recyclerView.getHeight();

            float lines = recyclerHeight / itemHeight;
            layoutManager.setSpeedFactor(30);
            // Targets the item one screen of rows past the visible area, at 8 items per row.
            // Example: a 400-pixel view with 50-pixel items gives lines = 8, so the target is
            // position 8 * 9 = 72.
            recyclerView.smoothScrollToPosition((int) (8 * (lines + 1)));
            layoutManager.setScrollCallback(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    recyclerView.smoothScrollToPosition(0);
                    return false;
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public interface OnEmojiconClickListener {
        public void onEmojiconClicked(Emojicon emojicon);
    }

}

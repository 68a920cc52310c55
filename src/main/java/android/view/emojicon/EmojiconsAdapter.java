/*
 * RecyclerView adapter that shows each Emojicon as text in an inflated item view. Tapping an item
 * first reports the emojicon to the click listener, then plays a short scale pulse on the icon.
 * The list is kept by reference, and position maps straight to list index.
 */
package android.view.emojicon;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;
import com.lorrelix.sound.SoundManager;

import java.util.Arrays;
import java.util.List;

class EmojiconsAdapter extends RecyclerView.Adapter<SingleIconViewHolder> {
    /**
     * Must be set before any item is tapped, since the click handler calls it without a null
     * check.
     */
    EmojiconGridView2.OnEmojiconClickListener clickListener;
    private List<Emojicon> emojicons;
    private Context context;

    public EmojiconsAdapter(Context context, List<Emojicon> emojicons) {
        this.emojicons = emojicons;
        this.context = context;
    }

    public EmojiconsAdapter(Context context, Emojicon[] data) {
        // Arrays.asList gives a fixed-size list backed by the array.
        this(context, Arrays.asList(data));
    }

    public void setClickListener(EmojiconGridView2.OnEmojiconClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SingleIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item layout's root layout params are not applied.
        View view = View.inflate(context, R.layout.emojicon_item, null);
        SoundManager.getInstance().disableFeedback(view);
        return new SingleIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SingleIconViewHolder holder, int position) {
        final Emojicon emojicon = emojicons.get(position);
        holder.icon.setText(emojicon.getEmoji());
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is delivered before the animation; animation errors are caught and
                // printed, so they never affect delivery.
                clickListener.onEmojiconClicked(emojicon);
                try {
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Scales from 1 to 1.2 and back on both axes over 100 ms, with both animators
                    // started together.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.icon, "scaleX", 1f, 1.2f, 1f);
                    objectAnimator.setDuration(100);
                    ObjectAnimator bjectAnimator2 = ObjectAnimator.ofFloat(holder.icon, "scaleY", 1f, 1.2f, 1f);
                    bjectAnimator2.setDuration(100);
                    animatorSet.playTogether(objectAnimator, bjectAnimator2);
                    animatorSet.start();
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return emojicons == null ? 0 : emojicons.size();
    }
}
